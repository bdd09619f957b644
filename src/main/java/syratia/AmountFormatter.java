/*
 * Static helpers for yuan amounts held as floats.
 */
package syratia;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Formats a money amount in yuan for display, with two decimals (e.g. 90.56), and converts it to
 * cents.
 */
public class AmountFormatter {

    public static String format(float amount) {
        // Locale.US forces a dot as the decimal separator whatever the device locale; %.2f rounds
        // to two places, so 3.0f shows as 3.00.
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Cents, truncated from the float's decimal form, so 0.29f gives 29 (not 28 as
     * {@code (int) (0.29f * 100)} does) and 1.239f gives 123.
     */
    public static int toCents(float amount) {
        return new BigDecimal(Float.toString(amount)).movePointRight(2).intValue();
    }
}
