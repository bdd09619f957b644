/*
 * Converts between dp and pixels using a Context's display density, and reads full display metrics
 * from the window manager of ContextUtils's current context.
 */
package com.qihoo.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class DensityUtil {
    public static int dpToPx(Context mContext, float dp) {
        float density = 0.0F;

        try {
            density = mContext.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // A null context or any other failure gives 0 instead of an exception.
            return 0;
        }

        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dp * density + 0.5F);
    }

    /**
     * dp to px with the application's display density.
     */
    public static int dpToPx(float dp) {
        // Needs ContextUtils.setContexts to have run; with a null application context the result
        // is 0.
        return dpToPx(ContextUtils.getAppContext(), dp);
    }

    public static Map<String, Integer> getScreenSize() {
        Map<String, Integer> size = new HashMap();
        DisplayMetrics dm = getRealMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The keys are exactly "heigh" and "width", so callers must use those spellings.
        size.put("heigh", height);
        size.put("width", width);
        return size;
    }

    public static DisplayMetrics getRealMetrics() {
        Display display = ((WindowManager) ContextUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // On API 17 and above the metrics cover the full display, including system bars; older
        // versions fall back to the usable area.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }

    public static float getDensity() {
        Display display = ((WindowManager) ContextUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.density;
    }

    public static int pxToDp(Context mContext, float pxValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 28 px at density 2.75 is about 10.18, giving 10.
        return (int) (pxValue / scale + 0.5f);
    }
}
