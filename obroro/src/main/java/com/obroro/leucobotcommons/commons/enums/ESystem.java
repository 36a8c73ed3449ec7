/*
 * Names the systems at either end of a tracked event. Each one is stored as an int and turned back
 * into a constant by valueOf(int).
 */
package com.obroro.leucobotcommons.commons.enums;

import java.util.stream.Stream;

/**
 * The systems an event tracker entry comes from and goes to. The value is what the origin and
 * destination columns store, so values must stay unique and must not change.
 */
public enum ESystem {

    UNKNOWN(0),
    WEB(1),
    BACKEND(2),
    GUEST_CENTER(3);

    private final int value;

    ESystem(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String). A value with no constant gives UNKNOWN.
     */
    public static ESystem valueOf(int value) {
        // A linear scan of the four constants. For example, valueOf(3) gives GUEST_CENTER, and
        // valueOf(-1) gives UNKNOWN.
        return Stream.of(ESystem.values()).filter(e -> e.getValue() == value).findFirst().orElse(UNKNOWN);
    }
}
