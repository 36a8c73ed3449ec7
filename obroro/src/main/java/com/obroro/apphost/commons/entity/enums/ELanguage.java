/*
 * Supported languages, each with a numeric code and three string forms (isionAbbr, displayAbbr,
 * asteriskAbbr), plus lookups that return the constant for a code or string form.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ELanguage implements IEnumValue {

    /**
     * Codes skip 4, so valueOf(4) returns null like any other unknown code.
     */
    PORTUGUESE(1, "P", "PT", "pt_BR"), ENGLISH(2, "E", "EN", "en"), SPANISH(3, "S", "ES", "es"), GERMAN(5, "G", "GE", "ge"), ITALIAN(6, "I", "IT", "it"), FRENCH(7, "F", "FR", "fr");

    private final int value;
    private final String isionAbbr;
    private final String displayAbbr;
    private final String asteriskAbbr;

    /**
     * The abbr parameter is stored as isionAbbr.
     */
    ELanguage(int value, String abbr, String displayAbbr, String asteriskAbbr) {
        this.value = value;
        this.isionAbbr = abbr;
        this.displayAbbr = displayAbbr;
        this.asteriskAbbr = asteriskAbbr;
    }

    @Override
    public int getValue() {
        return value;
    }

    public String getIsionAbbr() {
        return isionAbbr;
    }

    public String getDisplayAbbr() {
        return displayAbbr;
    }

    public String getAsteriskAbbr() {
        return asteriskAbbr;
    }

    public static ELanguage valueOf(int value) {
        return Stream.of(ELanguage.values()).filter((e) -> e.getValue() == value).findAny().orElse(null);
    }

    /**
     * Exact, case-sensitive match; a null or unknown argument gives null because String.equals
     * returns false for null.
     */
    public static ELanguage valueOfIsionAbbr(String value) {
        return Stream.of(ELanguage.values()).filter((e) -> e.isionAbbr.equals(value)).findAny().orElse(null);
    }

    /**
     * Matching is on the whole string, so pt_BR finds PORTUGUESE while pt returns null.
     */
    public static ELanguage valueOfAsteriskAbbr(String value) {
        return Stream.of(ELanguage.values()).filter((e) -> e.asteriskAbbr.equals(value)).findAny().orElse(null);
    }

}
