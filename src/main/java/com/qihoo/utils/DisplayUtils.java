/*
 * Converts between dp and pixels in three ways: a rounding conversion that uses metrics cached
 * from the first context seen, a truncating TypedValue conversion, and a reverse conversion that
 * returns an unrounded float.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {
    public static DisplayMetrics sDisplayMetrics;

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics2(context);
        float px = dp * metrics.density;
        return (int) (px + 0.5f);
    }

    public static int dipToPx(Context context, float dpi) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float from applyDimension is cast, which truncates: 10 dp at density 2.75 gives 27,
        // where dpToPx gives 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, metrics);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // The metrics are fetched once and kept in a static field, so later calls ignore the
        // metrics of the context they pass.
        if (sDisplayMetrics == null) {
            Resources resources = context.getResources();
            sDisplayMetrics = resources.getDisplayMetrics();
        }
        return sDisplayMetrics;
    }

    public static float pxToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / metrics.density;
    }
}
