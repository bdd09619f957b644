package syratia;

import java.util.Locale;

/**
 * Formats a money amount in yuan for display, with two decimals (e.g. 90.56).
 */
public class AmountFormatter {

    public static String format(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
