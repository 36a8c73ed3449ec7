/*
 * Turns epoch milliseconds into display text with Joda-Time.
 */
package com.obroro.leucobotcommons.commons.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Formats epoch milliseconds as text in the server's time zone.
 */
public final class JTimeUtils {

    public static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm";

    private JTimeUtils() {
    }

    /**
     * "dd/MM/yyyy HH:mm", e.g. "25/12/2020 14:10". A null time gives "".
     */
    public static String toDateTimeString(Long millis) {
        if (millis == null) {
            return "";
        }
        return toPattern(millis, DATE_TIME_PATTERN);
    }

    /**
     * Formats the time with a Joda-Time pattern such as "dd/MM/yyyy HH:mm".
     */
    public static String toPattern(long millis, String pattern) {
        // new DateTime(millis) uses the JVM's default zone, and the pattern is parsed anew on each
        // call. For example, 0 in UTC prints as "01/01/1970 00:00".
        return DateTimeFormat.forPattern(pattern).print(new DateTime(millis));
    }
}
