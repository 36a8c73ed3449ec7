/*
 * Call categories, each with a unique numeric code from 1 to 4 and a microsAbbr that EPMS.MICROS
 * writes after |SO in its charging record.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum ECallType implements IEnumValue {

    LOCAL(1, "L"), INTERNATIONAL(2, "I"), CELL_PHONE(3, "C"), INTER_URBAN(4, "D");

    private final int value;
    private final String microsAbbr;

    ECallType(int value, String microsAbbr) {
        this.value = value;
        this.microsAbbr = microsAbbr;
    }

    /**
     * Linear scan by code; any code outside 1 to 4 yields null.
     */
    public static ECallType valueOf(int value) {
        return Stream.of(ECallType.values()).filter((e) -> e.value == value).findAny().orElse(null);
    }

    @Override
    public int getValue() {
        return value;
    }

    public String getMicrosAbbr() {
        return microsAbbr;
    }
}
