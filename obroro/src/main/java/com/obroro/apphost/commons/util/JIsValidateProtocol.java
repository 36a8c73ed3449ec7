/*
 * Input checks: a date must parse and must not fall before the start of today; two further tests
 * look for blank text and for digits.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JErrors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class JIsValidateProtocol {

    public static JErrors isDateValid(String date) {
        try {
            DateTime local = JDateUtils.parseValidDateTime(date);

            // The cutoff is midnight at the start of today in the default time zone, so any time
            // today passes. The same message is passed whether or not the check succeeds.
            return new JErrors(!local.isBefore(LocalDate.now().toDateTimeAtStartOfDay()), "Data infromada é uma data anterior a data atual do sistema!");
        } catch (Exception e) {
            // Any exception, including one from a null parse result, gives false with that
            // exception's message.
            return new JErrors(false, e.getLocalizedMessage());
        }
    }

    public static boolean isNullOrEmpty(String field) {
        return JStringUtils.isBlank(field);
    }

    public static boolean stringContainsNumber(String field) {
        // True when at least one digit appears anywhere, as in "Room 12A"; a null field throws
        // NullPointerException.
        return field.matches(".*\\d.*");
    }
}
