/*
 * Pairs lowercase Portuguese month names with two-digit month strings from "01" to "12", looked up
 * by exact name.
 */
package br.com.selnoro.carsharing.util;

public enum CreditCardMonthEnum {

    /**
     * Each constant is named exactly as its description, so name() and monthDescription agree;
     * março is a non-ASCII identifier.
     */
    janeiro("janeiro", "01"),
    fevereiro("fevereiro", "02"),
    março("março", "03"),
    abril("abril", "04"),
    maio("maio", "05"),
    junho("junho", "06"),
    julho("julho", "07"),
    agosto("agosto", "08"),
    setembro("setembro", "09"),
    outubro("outubro", "10"),
    novembro("novembro", "11"),
    dezembro("dezembro", "12");

    private final String monthDescription;
    private final String monthNumber;

    CreditCardMonthEnum(String monthDescription, String monthNumber) {
        this.monthDescription = monthDescription;
        this.monthNumber = monthNumber;
    }

    public String getCreditCardMonthDescription() {
        return monthDescription;
    }

    public String getCreditCardMonthNumber() {
        return monthNumber;
    }

    /**
     * The match is exact and case-sensitive: "Março", "marco" and null all give null, which
     * callers must handle.
     */
    public static CreditCardMonthEnum fromDescription(String mes) {
        for (CreditCardMonthEnum ccme : values()) {
            if (ccme.monthDescription.equals(mes)) {
                return ccme;
            }
        }
        return null;
    }
}
