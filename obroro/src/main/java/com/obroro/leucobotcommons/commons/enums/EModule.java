/*
 * Names the program modules for event tracking. Each one is stored as an int and read back through
 * valueOf(int).
 */
package com.obroro.leucobotcommons.commons.enums;

import java.util.stream.Stream;

/**
 * Module of the program an event tracker entry belongs to. The value is what the event_module
 * column stores, so values must stay unique and must not change.
 */
public enum EModule {

    UNKNOWN(0),
    ERROR(1),
    REGISTER(2),
    SETTING(3);

    private final int value;

    EModule(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String). A value with no constant gives UNKNOWN, so a stored
     * row always reads back.
     */
    public static EModule valueOf(int value) {
        // Scans every constant on each call. For example, valueOf(3) gives SETTING, and valueOf(9)
        // matches nothing and falls back to UNKNOWN.
        return Stream.of(EModule.values()).filter(e -> e.getValue() == value).findFirst().orElse(UNKNOWN);
    }
}
