/*
 * Decides whether the app is in the foreground. It finds, among the running processes the
 * ActivityManager lists, the one named exactly like the package and checks that process's
 * importance.
 */
package com.qihoo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Platform checks that differ between Android versions.
 */
public final class AndroidUtilsCompat {

    private AndroidUtilsCompat() {
    }

    /**
     * Whether this app's process is the one the user sees now.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named like the package is checked, and the first match decides;
            // other processes of the app are not considered.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
