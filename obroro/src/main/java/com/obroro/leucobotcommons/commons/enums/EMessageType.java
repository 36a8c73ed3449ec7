/*
 * Holds the bot message kinds as the integers stored for them. Only MESSAGE exists.
 */
package com.obroro.leucobotcommons.commons.enums;

/**
 * Kind of a bot message (bot_message message type); a staff reply is a plain MESSAGE.
 */
public enum EMessageType {

    MESSAGE(1);

    private final Integer value;

    EMessageType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
