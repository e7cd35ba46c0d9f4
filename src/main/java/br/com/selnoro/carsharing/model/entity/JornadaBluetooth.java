/*
 * Holds the data for one journey: a numeric id, a MAC address string, the keyAES and keyIV
 * strings, and the return station, date, time and service code. Each field is read and written
 * through plain getters and setters that do no checks. The class declares no constructor, so it is
 * built empty and filled field by field. Until a field is set, idJornada is 0 and every String
 * field is null.
 */
package br.com.selnoro.carsharing.model.entity;

public class JornadaBluetooth {

    private long idJornada;
    private String macAddress;
    private String keyAES;
    private String keyIV;

    private String estacaoDevolucao;
    private String dataDevolucao;
    private String horaDevolucao;
    private String serviceCode;

    public String getDataDevolucao() {
        return dataDevolucao;
    }

    public void setDataDevolucao(String dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }

    public String getEstacaoDevolucao() {
        return estacaoDevolucao;
    }

    public void setEstacaoDevolucao(String estacaoDevolucao) {
        this.estacaoDevolucao = estacaoDevolucao;
    }

    public String getHoraDevolucao() {
        return horaDevolucao;
    }

    public void setHoraDevolucao(String horaDevolucao) {
        this.horaDevolucao = horaDevolucao;
    }

    /**
     * Accessor names use IDJornada and MACAddress casing, while the fields are named idJornada and
     * macAddress.
     */
    public long getIDJornada() {
        return idJornada;
    }

    public void setIDJornada(long IDJornada) {
        this.idJornada = IDJornada;
    }

    public String getKeyAES() {
        return keyAES;
    }

    public void setKeyAES(String keyAES) {
        this.keyAES = keyAES;
    }

    public String getKeyIV() {
        return keyIV;
    }

    public void setKeyIV(String KeyIV) {
        this.keyIV = KeyIV;
    }

    public String getMACAddress() {
        return macAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.macAddress = MACAddress;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
