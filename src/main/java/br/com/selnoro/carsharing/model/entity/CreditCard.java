/*
 * Card data typed by the user, held as plain fields with getters and setters. The number, dates
 * and security code are strings, so leading zeros, such as in a month of 05, survive. The brand is
 * an int code.
 */
package br.com.selnoro.carsharing.model.entity;

/**
 * A credit card as typed in the card form, sent to the gateway when saved.
 */
public class CreditCard {

    private int flagCode;
    private String number;
    private String monthExpiration;
    private String yearExpiration;
    /**
     * A separate field: setting the month and year does not fill it.
     */
    private String expirationDate;
    private String securityCode;
    private String userName;

    public int getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(int flagCode) {
        this.flagCode = flagCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMonthExpiration(String monthExpiration) {
        this.monthExpiration = monthExpiration;
    }

    public void setYearExpiration(String yearExpiration) {
        this.yearExpiration = yearExpiration;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
