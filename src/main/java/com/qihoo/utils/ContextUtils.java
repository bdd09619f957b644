/*
 * Holds process-wide Context references in static fields: setContexts stores the application and
 * current contexts together under the class lock, and the getters read them back without locking.
 * Until setContexts runs both are null, so getString and getResources, which go through the
 * current context, would fail.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.res.Resources;

public class ContextUtils {
    public static Context sContext;
    public static Context sAppContext;
    public static int activityCount;
    public static int popupActivityCount;

    public ContextUtils() {
    }

    public static Context getContext() {
        return getCurrentContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context getCurrentContext() {
        return sContext;
    }

    public static String getString(int resId) {
        return getCurrentContext().getString(resId);
    }

    public static void setContexts(Context appContext, Context context) {
        synchronized (ContextUtils.class) {
            sAppContext = appContext;
            sContext = context;
        }
    }

    public static Resources getResources() {
        return getCurrentContext().getResources();
    }
}
