/*
 * Parses trimmed text as a double, with 0 for null or non-numeric text; the text "NaN" gives NaN.
 */
package com.qihoo.utils;

public class NumberUtil {

    /**
     * The number in text, or 0 when text is not a number.
     */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
