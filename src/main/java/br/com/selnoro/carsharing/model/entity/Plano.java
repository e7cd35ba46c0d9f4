/*
 * Holds one plan offer: its pass cost, type description, plan id, language and pass type. These
 * are set together by the single five-argument constructor and can then be read or changed through
 * getters and setters.
 */
package br.com.selnoro.carsharing.model.entity;

public class Plano {

    private String custoPasse;
    private String descTipo;
    private long idPassePlano;
    private String language;
    private String tipoPasse;

    /**
     * No no-arg constructor exists, so code that builds a Plano must supply all five values in
     * this order; the cost stays a String.
     */
    public Plano(String custoPasse, String descTipo, long idPassePlano, String language, String tipoPasse){
        this.custoPasse = custoPasse;
        this.descTipo = descTipo;
        this.idPassePlano = idPassePlano;
        this.language = language;
        this.tipoPasse = tipoPasse;
    }

    public String getCustoPasse() {
        return custoPasse;
    }

    public void setCustoPasse(String custoPasse) {
        this.custoPasse = custoPasse;
    }

    public String getDescTipo() {
        return descTipo;
    }

    public void setDescTipo(String descTipo) {
        this.descTipo = descTipo;
    }

    public long getIdPassePlano() {
        return idPassePlano;
    }

    public void setIdPassePlano(long idPassePlano) {
        this.idPassePlano = idPassePlano;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTipoPasse() {
        return tipoPasse;
    }

    public void setTipoPasse(String tipoPasse) {
        this.tipoPasse = tipoPasse;
    }
}
