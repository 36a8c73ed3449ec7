/*
 * Static helper that turns text into a fixed-width lower-case hex MD5 digest, for comparing stored
 * password hashes.
 */
package com.obroro.leucobotmodel.model.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for stored secrets (the _user.password column holds md5Hash of the password).
 */
public final class JDigestUtils {

    /**
     * Private so the helper is never instantiated.
     */
    private JDigestUtils() {
    }

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, e.g. "admin" gives
     * "21232f297a57a5a743894a0e4a801fc3". A null text gives null.
     */
    public static String md5Hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Sized for two hex digits per digest byte, 32 characters for MD5's 16 bytes.
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so byte -1 prints "ff" rather than a
                // negative value; %02x pads small values, so 10 prints "0a" and every byte gives
                // exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
