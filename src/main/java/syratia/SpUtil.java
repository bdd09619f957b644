/*
 * Static helpers over one private preferences file, always opened through the application context.
 * Reads go straight to the file, while writes go through one lazily created editor that all
 * callers share.
 */
package syratia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's own preferences file. {@link #getEditor} hands out one shared editor, so several
 * puts can be committed by a single apply.
 */
public class SpUtil {

    private static final String FILE = "ad_sdk_prefs";

    /**
     * Shared by all callers, so whatever one caller has put is committed by the next apply from
     * anyone.
     */
    private static SharedPreferences.Editor editor;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first calls cannot create two editors.
     */
    public static synchronized SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = prefs(context).edit();
        }
        return editor;
    }

    /**
     * Reads see only applied values; a putInt made with apply false is not visible here until some
     * apply runs.
     */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * With apply false the value waits in the shared editor until the next apply.
     */
    public static void putInt(Context context, String key, int value, boolean apply) {
        SharedPreferences.Editor e = getEditor(context).putInt(key, value);
        if (apply) {
            e.apply();
        }
    }

    public static void putLong(Context context, String key, long value) {
        // This apply also commits any puts still waiting from putInt.
        getEditor(context).putLong(key, value).apply();
    }
}
