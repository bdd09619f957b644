/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and writes the 16 digest bytes as 32
 * lower-case hex digits.
 */
package com.qihoo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; an empty or null input gives "".
     */
    public static String md5(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The mask after the shift undoes sign extension. A byte of -1 (0xFF) shifts to -1
                // and masks to 15, so both digits are 'f'; Character.forDigit gives lower-case
                // letters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch only satisfies the
            // checked exception.
            return "";
        }
    }
}
