/*
 * One purchase row; the date and value are kept as text, not parsed, and there are no setters.
 */
package br.com.selnoro.carsharing.model.entity;

/**
 * One purchase of the "listHistoricoCompra" reply.
 */
public class Payment {

    private String buyDate;
    private String description;
    private String value;

    public String getBuyDate() {
        return buyDate;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
