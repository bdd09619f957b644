/*
 * Converts dip to pixels using the device's scaledDensity, snapped up to 1, 1.5, 2 or 3. Adding
 * 0.5 before the int cast rounds to the nearest pixel.
 */
package syratia;

import android.content.Context;

public class DensityUtils {


    public static int dipToPx(Context context, float dipValue) {

        return (int) (dipValue * getScaledDensity(context) + 0.5f);

    }

    private static float getScaledDensity(Context context) {
        float d = context.getResources().getDisplayMetrics().scaledDensity;
        return clampDensity(d);
    }

    private static float clampDensity(float scaledDensity) {
        // Values above 3 pass through unchanged. For example, 1.3 becomes 1.5, so 10 dip gives
        // (int)(15 + 0.5) = 15.
        if (scaledDensity <= 1) {
            scaledDensity = 1;
        } else if (scaledDensity <= 1.5) {
            scaledDensity = (float) 1.5;
        } else if (scaledDensity <= 2) {
            scaledDensity = 2;
        } else if (scaledDensity <= 3) {
            scaledDensity = 3;
        }
        return scaledDensity;
    }

}
