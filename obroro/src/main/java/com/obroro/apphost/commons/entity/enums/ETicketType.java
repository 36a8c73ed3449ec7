/*
 * Maps a call direction to an int code and to two text abbreviations, one per CDR layout, and
 * offers a reverse lookup for each of the three keys. Every lookup returns null when nothing
 * matches.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ETicketType implements IEnumValue {
    ORIGINATED(1, "O", "SAIDA"),
    RECEIVED(2, "R", "ENTRADA"),
    INTERNAL(3, "I", "INTERNA");

    private final int value;
    private final String cmNetAbbr;
    private final String asteriskAbbr;

    ETicketType(int value, String cmNetAbbr, String asteriskAbbr) {
        this.value = value;
        this.cmNetAbbr = cmNetAbbr;
        this.asteriskAbbr = asteriskAbbr;
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by int code; an unknown code such as 4
     * returns null.
     */
    public static ETicketType valueOf(int value) {
        return Stream
                .of(values())
                .filter(e -> e.value == value)
                .findAny()
                .orElse(null);
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public String getCmNetAbbr() {
        return cmNetAbbr;
    }

    public String getAsteriskAbbr() {
        return asteriskAbbr;
    }

    /**
     * Compares with equals against the stored abbreviation, so the match is case-sensitive: "o" or
     * null gives null, not ORIGINATED.
     */
    public static ETicketType valueOfType(String value) {
        return Stream
                .of(values())
                .filter(e -> e.cmNetAbbr.equals(value))
                .findAny()
                .orElse(null);
    }

    /**
     * Works the same way on the second abbreviation, for example "ENTRADA" gives RECEIVED.
     */
    public static ETicketType valueOfTypeAsterisk(String value) {
        return Stream
                .of(values())
                .filter(e -> e.asteriskAbbr.equals(value))
                .findAny()
                .orElse(null);
    }
}
