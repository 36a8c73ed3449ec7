/*
 * Null-tolerant string comparison. For example, equalsWithNulls(null, "") gives false and
 * equalsWithNulls(null, null) gives true.
 */
package com.obroro.leucobotcommons.commons.util;

/**
 * Small string helpers.
 */
public final class JStringUtils {

    private JStringUtils() {
    }

    /**
     * True when both are null or both hold the same text (case-sensitive).
     */
    public static boolean equalsWithNulls(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
