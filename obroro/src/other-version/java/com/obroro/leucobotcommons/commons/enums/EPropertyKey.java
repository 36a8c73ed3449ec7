/*
 * Names each configuration setting and gives the text kept as its default. Every default is a
 * String, including flags ("false", "off"), numbers ("22", "5") and a URL. JProperties.setSettings
 * reads every key and converts the values it needs as booleans, longs or JSON.
 */
package com.obroro.leucobotcommons.commons.enums;

import java.util.stream.Stream;

public enum EPropertyKey {

    REMOTE_BACKUP("false"),
    BACKUP_TYPE("SSH"),
    BACKUP_SERVER_HOST("localhost"),
    BACKUP_SERVER_PORT("22"),
    BACKUP_SERVER_USER("user"),
    BACKUP_SERVER_PASSWORD("password"),
    BACKUP_SERVER_PATH("/"),

    GUEST_CENTER_INTEGRATION("false"),
    GUEST_CENTER_CONNECTION_SECURE("false"),
    GUEST_CENTER_HOST("localhost:8080"),

    LOG_LEVEL("INFO"),
    SERVER_HOST("http://localhost:8686/leucobot"),
    BOT_MESSENGER(""),
    BOT_ID(""),
    BOT_TOKEN(""),
    BOT_CHAT_TOKEN(""),

    HOTEL_NAME("hotel"),
    MULTI_LANGUAGE("false"),

    ATTEND_IDEAL("5"),
    ATTEND_LIMIT("10"),

    CHECKIN_TITLE("Olá,"),
    CHECKIN_DESCRIPTION("Seja muito bem-vindo e aproveite ao máximo nossas opções."),
    CHECKIN_TIME("10"),
    CHECKIN_STATUS("off"),

    CHECKOUT_TITLE("Vi que você acabou de realizar o checkout!"),
    CHECKOUT_DESCRIPTION("Ajude-nos a melhorar nossos serviços. Poderia responder uma rápida pesquisa?"),
    CHECKOUT_TIME("10"),
    CHECKOUT_STATUS("off"),

    SIP_INTEGRATION("false"),
    SIP_HOST("localhost:5060"),
    SIP_USER(""),
    SIP_PASSWORD(""),

    PHONES("");


    EPropertyKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    private final String defaultValue;


    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Matches name() exactly and case-sensitively, returning null for an unknown or null name
     * where Enum.valueOf would throw. getEnum("LOG_LEVEL") gives LOG_LEVEL, and
     * getEnum("log_level") gives null.
     */
    public static EPropertyKey getEnum(String name) {
        return Stream.of(EPropertyKey.values()).filter(e -> e.name().equals(name)).findFirst().orElse(null);
    }


}
