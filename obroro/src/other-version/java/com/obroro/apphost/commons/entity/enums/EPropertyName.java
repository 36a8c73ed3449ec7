/*
 * Configuration keys, each with a default value held as a string; getEnum finds a key by its exact
 * name and returns null otherwise.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.util.JPasswordUtils;

import java.util.stream.Stream;

public enum EPropertyName
{
	CTI_HOST("localhost"),
	CTI_PORT("80"),
	CTI_USER("srvap"),
	CTI_PASSWORD("1234"),
	CTI_VERSION(""),
	CTI_VOIP_MODULE_PORT("5060"),
        /**
         * These defaults are other enums' name() values, so EPBXType.getEnum, ELanguage's valueOf
         * and EPMS.getEnum can turn them back into constants.
         */
        PBX_TYPE(EPBXType.DISABLED.name()),
	SYSTEM_LANGUAGE(ELanguage.PORTUGUESE.name()),
	LOG_LEVEL("INFO"),
	ASTERISK_TEMPLATE_DIR("/etc/asterisk/sampleco/templates"),
	ASTERISK_CONF_DIR("/etc/asterisk/sampleco"),
	ASTERISK_SOUNDS_DIR("/var/lib/asterisk/sounds"),
        ASTERISK_ENABLED("false"),
	PMS(EPMS.NONE.name()),
	ALARM_CODE("##"),
	PMS_IS_CONNECTED_INTO_INTEGRATOR("false"),
	SAY_DATE_TIME_ON_ALARM_WAKEUP("true"),
	BASE_NUMBER("000000-0000"),
	LOCAL_CALL_COST("0.0"),
	DDD_CALL_COST("0.0"),
	CELLPHONE_CALL_COST("0.0"),
	INTERNATIONAL_CALL_COST("0.0"),

	/**
	 * Computed once, when this enum is initialized, by JPasswordUtils.hashPassword; an exception
	 * there would make the whole enum fail to load.
	 */
	ADMIN_PASSWORD(JPasswordUtils.hashPassword("master")),
    SMTP_HOST(""),
    SMTP_PORT("587"),
    SMTP_USERNAME(""),
    SMTP_PASSWORD(""),
    PASSWORD_RECOVERY_EMAIL(""),
    APACHE_SECURE("false");

	private final String defaultValue;

	EPropertyName(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public static EPropertyName getEnum(String name)
	{
		return Stream.of(values()).filter((e) -> e.name().equals(name)).findFirst().orElse(null);
	}
}
