/*
 * Holds one pass: its current balance, journey type, creation and validity date-times, type
 * description, numeric id, status and pass type. All of these except the id are kept as strings
 * exactly as given. The only constructor takes all eight values, so the caller populates every
 * instance fully at creation, and setters allow later changes field by field.
 */
package br.com.selnoro.carsharing.model.entity;

public class Passe {

    private String saldoAtual;
    private String tipoJornada;
    private String dataHoraCriacao;
    private String dataHoraValidade;
    private String descTipo;
    private long idPasse;
    private String status;
    private String tipoPasse;

    /**
     * Assigns strictly by position. Seven parameters are String, so passing dataHoraCriacao and
     * dataHoraValidade in swapped order still compiles and stores each in the other's field.
     */
    public Passe(String saldoAtual, String tipoJornada, String dataHoraCriacao, String dataHoraValidade, String descTipo, long idPasse, String status, String tipoPasse){
        this.saldoAtual = saldoAtual;
        this.tipoJornada = tipoJornada;
        this.dataHoraCriacao = dataHoraCriacao;
        this.dataHoraValidade = dataHoraValidade;
        this.descTipo = descTipo;
        this.idPasse = idPasse;
        this.status = status;
        this.tipoPasse = tipoPasse;
    }

    /**
     * saldoAtual is a String, so any arithmetic on the balance requires the caller to parse it
     * first.
     */
    public String getSaldoAtual() {
        return saldoAtual;
    }

    public void setSaldoAtual(String saldoAtual) {
        this.saldoAtual = saldoAtual;
    }

    public String getTipoJornada() {
        return tipoJornada;
    }

    public void setTipoJornada(String tipoJornada) {
        this.tipoJornada = tipoJornada;
    }

    public String getDataHoraCriacao() {
        return dataHoraCriacao;
    }

    public void setDataHoraCriacao(String dataHoraCriacao) {
        this.dataHoraCriacao = dataHoraCriacao;
    }

    public String getDataHoraValidade() {
        return dataHoraValidade;
    }

    public void setDataHoraValidade(String dataHoraValidade) {
        this.dataHoraValidade = dataHoraValidade;
    }

    public String getDescTipo() {
        return descTipo;
    }

    public void setDescTipo(String descTipo) {
        this.descTipo = descTipo;
    }

    public long getIdPasse() {
        return idPasse;
    }

    public void setIdPasse(long idPasse) {
        this.idPasse = idPasse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipoPasse() {
        return tipoPasse;
    }

    public void setTipoPasse(String tipoPasse) {
        this.tipoPasse = tipoPasse;
    }
}
