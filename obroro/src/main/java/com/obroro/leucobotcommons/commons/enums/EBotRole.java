/*
 * Lists the bot roles, each pairing a fixed Long id with a display label, and maps an id back to
 * its role.
 */
package com.obroro.leucobotcommons.commons.enums;

import java.util.stream.Stream;

public enum EBotRole {

    HOSTED(1L, "Hospedado"),
    MONTHLY(2L, "Mensalista"),
    OWNER(3L, "Proprietário"),
    PASSANT(4L, "Passante"),
    EMPLOYEE(5L, "Funcionário"),
    MANAGER(6L, "Gerência");

    private final Long id;
    private final String name;

    EBotRole(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first role whose id equals the argument, so an unknown or null id gives null.
     * This overloads the built-in valueOf(String).
     */
    public static EBotRole valueOf(Long id) {
        return Stream.of(EBotRole.values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
    }
}
