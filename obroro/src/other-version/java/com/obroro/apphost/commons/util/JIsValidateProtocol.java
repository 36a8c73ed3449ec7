/*
 * Small field checks: whether a yyyy-MM-dd date is today or later, whether a string is blank
 * according to JStringUtils, and whether a string contains a digit.
 */
package com.obroro.apphost.commons.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JIsValidateProtocol {

    public static boolean isDateValid(String date) {

        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime local = DateTime.parse(date, formatter);

        // The date is compared with the start of today in the default zone, so today's date counts
        // as valid; malformed text makes the parse throw IllegalArgumentException.
        return !local.isBefore(LocalDate.now().toDateTimeAtStartOfDay());
    }

    public static boolean isNullOrEmpty(String field) {

        return JStringUtils.isBlank(field);
    }

    public static boolean stringContainsNumber(String field) {

        // matches must cover the whole string, hence .* on both sides; \d covers only ASCII 0 to
        // 9.
        return field.matches(".*\\d.*");
    }
}
