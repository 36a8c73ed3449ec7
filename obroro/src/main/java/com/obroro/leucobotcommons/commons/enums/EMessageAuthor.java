/*
 * Tags a request's last message with its writer. The stored Integer is 1 for a system user and 2
 * for a guest.
 */
package com.obroro.leucobotcommons.commons.enums;

/**
 * Who wrote the last message of a request: a system user (USER) or the guest (GUEST). The value
 * goes into JBotUsersRequest.tempWhoSentLastMessage and the request tables' JSON.
 */
public enum EMessageAuthor {

    USER(1),
    GUEST(2);

    private final Integer value;

    EMessageAuthor(Integer value) {
        this.value = value;
    }

    /**
     * Always the same Integer instance per constant, so a value stored from here compares equal
     * with == as well.
     */
    public Integer getValue() {
        return value;
    }
}
