/*
 * Room status constants with codes 1 to 3; valueOf(int) maps a code back to its constant and
 * returns null for any other code.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum EUHStatus implements IEnumValue {

    VAGO(1), OCUPADO(2), BLOQUEADO(3);

    private final int value;

    EUHStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public static EUHStatus valueOf(int value) {
        return Stream.of(EUHStatus.values()).filter((e) -> e.value == value).findAny().orElse(null);
    }
}
