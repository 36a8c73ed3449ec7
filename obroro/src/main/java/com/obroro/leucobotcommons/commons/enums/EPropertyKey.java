/*
 * Lists the configuration keys the program knows. Each key is paired with a default value kept as
 * a String, whatever kind of value it stands for, such as flags, ports, counts, colors or message
 * texts. getEnum turns a key name back into its constant, and getDefaultValue supplies the value
 * that constant was built with.
 */
package com.obroro.leucobotcommons.commons.enums;

import java.util.stream.Stream;

public enum EPropertyKey {

    // BACKUP
    REMOTE_BACKUP("false"),

    // BACKUP
    BACKUP_TYPE("SSH"),

    // BACKUP
    BACKUP_SERVER_HOST("localhost"),

    // BACKUP
    BACKUP_SERVER_PORT("22"),

    // BACKUP
    BACKUP_SERVER_USER("user"),

    // BACKUP
    BACKUP_SERVER_PASSWORD("password"),

    // BACKUP
    BACKUP_SERVER_PATH("/"),

    // INTEGRATION
    GUEST_CENTER_INTEGRATION("false"),

    // INTEGRATION
    GUEST_CENTER_CONNECTION_SECURE("false"),

    // INTEGRATION
    GUEST_CENTER_HOST("localhost:8080"),

    // LOG
    LOG_LEVEL("INFO"),

    // SERVER HOST
    SERVER_HOST("http://localhost:8686/leucobot"),

    // BOT MESSENGER
    BOT_MESSENGER(""),

    // BOT
    BOT_ID(""),

    // BOT
    BOT_TOKEN(""),

    // BOT CHAT
    BOT_CHAT_TOKEN(""),

    // BOT
    BOT_REDIRECT_BLOCK_ID(""),

    HOTEL_NAME("hotel"),

    // BOT
    MULTI_LANGUAGE("false"),

    // ATTEND TIME
    ATTEND_IDEAL("5"),

    // ATTEND TIME
    ATTEND_LIMIT("10"),

    // CHECK-OUT TIME
    DEFAULT_CHECKOUT_TIME("14:10"),

    /**
     * Check-in and check-out texts come in Spanish, English and Portuguese variants, like the
     * language fields of JBotFaq. Numeric and status defaults such as these are plain strings too.
     */
    CHECKIN_MESSAGE_TIME("10"),

    CHECKIN_MESSAGE_STATUS("off"),

    CHECKIN_MESSAGE_SPANISH("Sea muy bienvenido y aproveche al máximo nuestras opciones."),

    CHECKIN_MESSAGE_ENGLISH("Welcome and make the most of our options."),

    CHECKIN_MESSAGE_PORTUGUESE("Seja muito bem-vindo e aproveite ao máximo nossas opções."),

    CHECKOUT_SURVEY_TIME("10"),

    CHECKOUT_SURVEY_STATUS("off"),

    CHECKOUT_SURVEY_SPANISH("He visto que acaba de salir de nuestro hotel.\nAyúdanos a mejorar nuestros servicios. Usted podría contestar una búsqueda rápida?"),

    CHECKOUT_SURVEY_ENGLISH("I saw that you just checked out of our hotel.\nHelp us improve our services. Could you answer a quick survey?"),

    CHECKOUT_SURVEY_PORTUGUESE("Vi que acabou de realizar o check-out.\nAjude-nos a melhorar nossos serviços. Poderia responder uma rápida pesquisa?"),

    CHECKOUT_MESSAGE_STATUS("off"),

    CHECKOUT_MESSAGE_SPANISH("Recibimos la confirmación de su check-out.\nDeseamos un excelente retorno y espero velos pronto.\n\nSi necesitas algo es sólo llamarme. Ex: 'hablar con alguien'.\n¡Hasta pronto! \uD83D\uDE09"),

    CHECKOUT_MESSAGE_ENGLISH("We received confirmation of your check-out.\nWe wish a great return and hope to see you soon.\n\nIf you need anything, just call me. Ex: 'talk to someone'.\nSee you! \uD83D\uDE09"),

    CHECKOUT_MESSAGE_PORTUGUESE("Recebemos a confirmação do seu check-out.\nDesejamos um excelente retorno e espero velos em breve.\n\nCaso precise de algo é só me chamar. Ex: 'falar com alguém'.\nAté breve! \uD83D\uDE09"),

    // INTEGRATION
    SIP_INTEGRATION("false"),

    // INTEGRATION
    SIP_HOST("localhost:5060"),

    // INTEGRATION
    SIP_USER(""),

    // INTEGRATION
    SIP_PASSWORD(""),

    PHONES(""),

    WIZARD_WELCOME_MESSAGE("Olá, Bem vindo ao concierge virtual!"),

    WIZARD_CHANNEL_MESSAGE("Olá, Bem vindo ao concierge virtual!"),

    WIZARD_UPPER_COLOR("#028bff"),

    WIZARD_BOTTOM_COLOR("#78bdf9"),

    CART_PAYMENT_CHECKOUT("true"),

    CART_PAYMENT_MONEY("true"),

    CART_PAYMENT_CREDIT("true"),

    CART_PAYMENT_DEBIT("true"),

    CART_DELIVERY(""),


    ;


    private final String defaultValue;
    /**
     * Every constant passes a literal, so getDefaultValue never returns null.
     */
    EPropertyKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Matches name() exactly and case-sensitively, and returns null instead of throwing as valueOf
     * does. getEnum("LOG_LEVEL") gives LOG_LEVEL, while "log_level" or null gives null.
     */
    public static EPropertyKey getEnum(String value) {
        return Stream.of(EPropertyKey.values()).filter(e -> e.name().equals(value)).findFirst().orElse(null);
    }

}
