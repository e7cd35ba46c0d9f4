/*
 * Gson model for one entry of travel history. Each field carries @SerializedName, so JSON keys
 * such as IdJornada, TempoUso or DataHoraRetirada fill the Portuguese-named fields. Every value,
 * including ids, coordinates, times and cost, is held as a String exactly as received, and the
 * getters and setters only store and return it. Gson fills fields directly, so the setters matter
 * only to code that builds or edits entries itself.
 */
package br.com.selnoro.carsharing.model.entity;

import com.google.gson.annotations.SerializedName;

public class TravelHistory {

    /**
     * Unlike the other fields, globalId is public, so code can set it directly without calling
     * setGlobalId. Its JSON key globalId is lowercase, while the other keys start with a capital.
     */
    @SerializedName("globalId")
    public String globalId;


    @SerializedName("Status")
    private String status;

    /**
     * Ids are Strings; a JSON number is still accepted and stored as its text, for example 42
     * becomes "42".
     */
    @SerializedName("IdJornada")
    private String idJornada;

    @SerializedName("IdPasse")
    private String idPasse;

    /**
     * TempoUso is kept as text, so its units and format are whatever the JSON sends.
     */
    @SerializedName("TempoUso")
    private String tempoUso;

    /**
     * Longitude is declared before latitude here, but Gson matches by key, so field order does not
     * affect parsing.
     */
    @SerializedName("LongEstacaoOrigem")
    private String longEstacaoOrigem;

    @SerializedName("LatEstacaoOrigem")
    private String latEstacaoOrigem;

    @SerializedName("LongEstacaoDestino")
    private String longEstacaoDestino;

    @SerializedName("LatEstacaoDestino")
    private String latEstacaoDestino;

    @SerializedName("EstacaoRetirada")
    private String estacaoRetirada;

    @SerializedName("EstacaoDevolucao")
    private String estacaoDevolucao;

    @SerializedName("DataHoraRetirada")
    private String dataHoraRetirada;

    @SerializedName("DataHoraDevolucao")
    private String dataHoraDevolucao;

    @SerializedName("Placa")
    private String placa;

    /**
     * Cost stays a String as sent, leaving formatting and arithmetic to callers; a missing Custo
     * key leaves it null.
     */
    @SerializedName("Custo")
    private String custo;

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getTempoUso() {
        return tempoUso;
    }

    public void setTempoUso(String tempoUso) {
        this.tempoUso = tempoUso;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getLongEstacaoOrigem() {
        return longEstacaoOrigem;
    }

    public void setLongEstacaoOrigem(String longEstacaoOrigem) {
        this.longEstacaoOrigem = longEstacaoOrigem;
    }

    public String getLongEstacaoDestino() {
        return longEstacaoDestino;
    }

    public void setLongEstacaoDestino(String longEstacaoDestino) {
        this.longEstacaoDestino = longEstacaoDestino;
    }

    public String getLatEstacaoOrigem() {
        return latEstacaoOrigem;
    }

    public void setLatEstacaoOrigem(String latEstacaoOrigem) {
        this.latEstacaoOrigem = latEstacaoOrigem;
    }

    public String getLatEstacaoDestino() {
        return latEstacaoDestino;
    }

    public void setLatEstacaoDestino(String latEstacaoDestino) {
        this.latEstacaoDestino = latEstacaoDestino;
    }

    public String getIdPasse() {
        return idPasse;
    }

    public void setIdPasse(String idPasse) {
        this.idPasse = idPasse;
    }

    public String getIdJornada() {
        return idJornada;
    }

    public void setIdJornada(String idJornada) {
        this.idJornada = idJornada;
    }

    public String getEstacaoRetirada() {
        return estacaoRetirada;
    }

    public void setEstacaoRetirada(String estacaoRetirada) {
        this.estacaoRetirada = estacaoRetirada;
    }

    public String getEstacaoDevolucao() {
        return estacaoDevolucao;
    }

    public void setEstacaoDevolucao(String estacaoDevolucao) {
        this.estacaoDevolucao = estacaoDevolucao;
    }

    public String getDataHoraRetirada() {
        return dataHoraRetirada;
    }

    public void setDataHoraRetirada(String dataHoraRetirada) {
        this.dataHoraRetirada = dataHoraRetirada;
    }

    public String getDataHoraDevolucao() {
        return dataHoraDevolucao;
    }

    public void setDataHoraDevolucao(String dataHoraDevolucao) {
        this.dataHoraDevolucao = dataHoraDevolucao;
    }

    public String getCusto() {
        return custo;
    }

    public void setCusto(String custo) {
        this.custo = custo;
    }
}
