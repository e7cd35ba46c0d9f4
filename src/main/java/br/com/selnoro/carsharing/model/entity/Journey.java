/*
 * Gson model of one journey as it arrives in JSON. @SerializedName maps Portuguese keys such as
 * NumeroBicicleta or IdJornada onto English-named fields, while fields without it are matched by
 * their own names under Gson's default naming. Values are kept as received, mostly as strings,
 * including coordinates, times and ids, so callers must parse them. It implements Serializable, so
 * a whole instance can be passed where Java serialization is used. No serialVersionUID is
 * declared, so one is derived from the class shape and changes whenever fields change.
 */
package br.com.selnoro.carsharing.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Journey implements Serializable {

    @SerializedName("NumeroBicicleta")
    private String bikeNumber;

    private boolean hasAlarm;

    /**
     * Coordinates are strings that callers must parse, and an absent key leaves null, not 0.
     */
    @SerializedName("LatEstacaoOrigem")
    private String latStationOrign;

    @SerializedName("LongEstacaoOrigem")
    private String longStationOrign;

    @SerializedName("LatEstacaoDestino")
    private String latStationDevolution;

    @SerializedName("LongEstacaoDestino")
    private String longStationDevolution;

    @SerializedName("DataHoraAlarme")
    private String alarmTime;

    @SerializedName("DataHoraServidor")
    private String serverTime;

    /**
     * Kept as a String: Gson's string adapter also accepts a JSON number and stores its text, so
     * 123 becomes "123".
     */
    @SerializedName("IdJornada")
    private String journeyId;

    @SerializedName("IdPasse")
    private String ticketId;

    @SerializedName("Classificacao")
    private String rating;

    /**
     * Primitive boolean, so a missing PodeClassificar key reads as false.
     */
    @SerializedName("PodeClassificar")
    private boolean canRate;

    @SerializedName("DataHoraRetirada")
    private String pickUpTime;

    @SerializedName("EstacaoRetirada")
    private String pickUpStation;

    @SerializedName("DataHoraDevolucao")
    private String timeDevolution;

    @SerializedName("EstacaoDevolucao")
    private String stationDevolution;

    @SerializedName("TempoUso")
    private String useTime;

    @SerializedName("Status")
    private String status;

    /**
     * The JSON key is StatusJornada while the field is idStatus. As a primitive int it is 0 when
     * the key is absent, which callers cannot tell apart from a 0 that was actually sent.
     */
    @SerializedName("StatusJornada")
    private int idStatus;

    @SerializedName("TipoVeiculo")
    private String vehicleType;

    @SerializedName("Msg")
    private String message;
    private String numeroEmergencia;
    private String placa;
    /**
     * Wrapper types leave these fields null when the key is missing, which keeps "not sent"
     * distinct from 0 or false.
     */
    private Integer SOC;
    private Integer tempoJornada;
    private Boolean tempoTolerancia;

    private Integer tempoLimiteTolerancia;

    public String getNumeroEmergencia() {
        return numeroEmergencia;
    }

    public void setNumeroEmergencia(String numeroEmergencia) {
        this.numeroEmergencia = numeroEmergencia;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public Integer getSOC() {
        return SOC;
    }

    /**
     * The parameter sOC differs from the field SOC only in case, so the assignment needs no this.
     */
    public void setSOC(Integer sOC) {
        SOC = sOC;
    }

    public Integer getTempoJornada() {
        return tempoJornada;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTempoJornada(Integer tempoJornada) {
        this.tempoJornada = tempoJornada;
    }

    /**
     * Returns a Boolean that may be null; unboxing it in an if statement or to a boolean throws
     * NullPointerException.
     */
    public Boolean getTempoTolerancia() {
        return tempoTolerancia;
    }

    public void setTempoTolerancia(Boolean tempoTolerancia) {
        this.tempoTolerancia = tempoTolerancia;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getBikeNumber() {
        return bikeNumber;
    }

    public void setBikeNumber(String bikeNumber) {
        this.bikeNumber = bikeNumber;
    }

    /**
     * The bean-style name isHasAlarm comes from the field hasAlarm. Gson ignores accessors and
     * reads fields directly.
     */
    public boolean isHasAlarm() {
        return hasAlarm;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public String getLatStationOrign() {
        return latStationOrign;
    }

    public void setLatStationOrign(String latStationOrign) {
        this.latStationOrign = latStationOrign;
    }

    public String getLongStationOrign() {
        return longStationOrign;
    }

    public void setLongStationOrign(String longStationOrign) {
        this.longStationOrign = longStationOrign;
    }

    public String getLatStationDevolution() {
        return latStationDevolution;
    }

    public void setLatStationDevolution(String latStationDevolution) {
        this.latStationDevolution = latStationDevolution;
    }

    public String getLongStationDevolution() {
        return longStationDevolution;
    }

    public void setLongStationDevolution(String longStationDevolution) {
        this.longStationDevolution = longStationDevolution;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getTicketId() { return ticketId; }

    public void setTicketId(String ticketId) { this.ticketId = ticketId; }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getPickUpStation() {
        return pickUpStation;
    }

    public void setPickUpStation(String pickUpStation) {
        this.pickUpStation = pickUpStation;
    }

    public String getTimeDevolution() {
        return timeDevolution;
    }

    public void setTimeDevolution(String timeDevolution) {
        this.timeDevolution = timeDevolution;
    }

    public String getStationDevolution() {
        return stationDevolution;
    }

    public void setStationDevolution(String stationDevolution) {
        this.stationDevolution = stationDevolution;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * The setter comes before its getter here; both simply store and return the Integer, null
     * included.
     */
    public void setTempoLimiteTolerancia(Integer tempoLimiteTolerancia) {
        this.tempoLimiteTolerancia = tempoLimiteTolerancia;
    }

    public Integer getTempoLimiteTolerancia() {
        return this.tempoLimiteTolerancia;
    }
}
