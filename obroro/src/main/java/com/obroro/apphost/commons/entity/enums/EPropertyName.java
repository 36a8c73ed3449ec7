/*
 * Lists configuration keys, each holding the text used as its default value. getDefaultValue
 * returns that text, and getEnum maps a key name back to its constant.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.util.JPasswordUtils;

import java.util.stream.Stream;

public enum EPropertyName {

    CTI_HOST("localhost"),
    CTI_PORT("80"),
    CTI_USER("srvap"),
    CTI_PASSWORD("1234"),
    CTI_VERSION(""),
    CTI_VOIP_MODULE_PORT("5065"),
    /**
     * Defaults that refer to another enum store that constant's name(), so the same enum's valueOf
     * can read them back.
     */
    PBX_TYPE(EPBXType.NONE.name()),
    SYSTEM_LANGUAGE(ELanguage.PORTUGUESE.name()),
    LOG_LEVEL("INFO"),
    ASTERISK_TEMPLATE_DIR("/etc/asterisk/examplevendor/templates"),
    ASTERISK_CONF_DIR("/etc/asterisk/examplevendor"),
    ASTERISK_SOUNDS_DIR("/var/lib/asterisk/sounds"),
    ASTERISK_ENABLED("false"),
    PMS(EPMS.NONE.name()),
    PMS_SESSION_ID("NONE"),
    PBX_SESSION_ID("NONE"),
    TODO_SESSION_ID("NONE"),
    ALARM_CODE("##"),
    PMS_IS_CONNECTED_INTO_INTEGRATOR("false"),
    SAY_DATE_TIME_ON_ALARM_WAKEUP("true"),
    BASE_NUMBER("000000-0000"),
    LOCAL_CALL_COST("0.0"),
    DDD_CALL_COST("0.0"),
    CELLPHONE_CALL_COST("0.0"),
    INTERNATIONAL_CALL_COST("0.0"),
    /**
     * JPasswordUtils.hashPassword runs once, while this enum's constants are initialised, so this
     * default is the hashed text and not the plain word.
     */
    ADMIN_PASSWORD(JPasswordUtils.hashPassword("master")),
    SMTP_HOST(""),
    SMTP_PORT("587"),
    SMTP_USERNAME(""),
    SMTP_PASSWORD(""),
    PASSWORD_RECOVERY_EMAIL(""),
    APACHE_SECURE("false"),
    HOST_EXTERNAL(""),
    HOST_LOCAL("127.0.0.0/24");

    private final String defaultValue;

    EPropertyName(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * Matches the exact, case-sensitive constant name. It returns null when nothing matches or
     * name is null, where valueOf(String) would throw instead.
     */
    public static EPropertyName getEnum(String name) {
        return Stream.of(values()).filter(e -> e.name().equals(name)).findFirst().orElse(null);
    }
}
