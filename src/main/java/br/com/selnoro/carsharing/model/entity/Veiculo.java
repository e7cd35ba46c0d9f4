/*
 * Plain data holder for one vehicle, filled either all at once by the full constructor or field by
 * field through the empty constructor and setters. Every field, including the years and the
 * battery level, is a String, so callers parse any number themselves.
 */
package br.com.selnoro.carsharing.model.entity;

public class Veiculo {

    /**
     * The two years are kept as text exactly as they were given, so no range or format is checked
     * here.
     */
    private String anoFabricacao;
    private String anoModelo;
    private String cor;

    private String idVeiculo;
    private String marca;
    private String modelo;
    private String placa;

    /**
     * Define o status do Veiculo
     */
    private String statusOnline;

    /**
     * Define a Situação do veículo
     */
    private String statusOperacao;
    private String tipoVeiculo;
    private String posicao;

    /**
     * Nível da bateria do veiculo
     */
    private String nivelBateria;

    /**
     * Msg referente ao nível da bateria do carro
     */
    private String mensagemAutonomia;

    /*Construtor da Classe Veiculo*/
    public Veiculo(String anoFabricacao, String anoModelo, String cor, String idVeiculo,
                   String marca, String modelo, String placa, String statusOnline, String statusOperacao,
                   String tipoVeiculo, String posicao, String nivelBateria) {

        // Copies the twelve arguments one to one in parameter order; any argument passed as null
        // leaves its field null. mensagemAutonomia is not among the parameters, so it stays null
        // until setMensagemAutonomia is called.
        this.anoFabricacao = anoFabricacao;
        this.anoModelo = anoModelo;
        this.cor = cor;
        this.idVeiculo = idVeiculo;
        this.marca = marca;
        this.modelo = modelo;
        this.placa = placa;
        this.statusOnline = statusOnline;
        this.statusOperacao = statusOperacao;
        this.tipoVeiculo = tipoVeiculo;
        this.posicao = posicao;
        this.nivelBateria = nivelBateria;
    }

    /**
     * Leaves every field null, so code that builds a vehicle this way must call the setters for
     * each value it later reads.
     */
    public Veiculo() {
    }

    public String getAnoFabricacao() {
        return anoFabricacao;
    }

    public void setAnoFabricacao(String anoFabricacao) {
        this.anoFabricacao = anoFabricacao;
    }

    public String getAnoModelo() {
        return anoModelo;
    }

    public void setAnoModelo(String anoModelo) {
        this.anoModelo = anoModelo;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getIdVeiculo() {
        return idVeiculo;
    }

    public void setIdVeiculo(String idVeiculo) {
        this.idVeiculo = idVeiculo;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getStatusOnline() {
        return statusOnline;
    }

    public void setStatusOnline(String statusOnline) {
        this.statusOnline = statusOnline;
    }

    public String getStatusOperacao() {
        return statusOperacao;
    }

    public void setStatusOperacao(String statusOperacao) {
        this.statusOperacao = statusOperacao;
    }

    public String getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(String tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    /**
     * The battery level is returned as the stored text, so a caller needing a number must parse it
     * and handle null.
     */
    public String getNivelBateria() {
        return nivelBateria;
    }

    public void setNivelBateria(String nivelBateria) {
        this.nivelBateria = nivelBateria;
    }

    /**
     * mensagemAutonomia is the only field that can be filled after construction through a setter
     * alone, since no constructor takes it.
     */
    public void setMensagemAutonomia(String mensagemAutonomia) {
        this.mensagemAutonomia = mensagemAutonomia;
    }

    public String getMensagemAutonomia() {
        return mensagemAutonomia;
    }
}
