/*
 * isEnabled is true from API 24 (Android 7.0) on and false below, so it is true on API 26 and
 * false on API 23.
 */
package syratia;

import android.os.Build;

/**
 * Whether files handed to other apps need a content:// URI: from Android 7 on a file:// URI is
 * refused.
 */
public class FileProviderSwitch {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
