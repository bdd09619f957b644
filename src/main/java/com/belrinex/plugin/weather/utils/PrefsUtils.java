/*
 * Reads and writes typed values in the "weather_data" SharedPreferences file through the
 * application context from ContextUtils. The runtime type of the default or value (String,
 * Integer, Boolean, Float, Long) picks the matching getter or putter. Writes are finished by
 * EditorCompat, which calls Editor.apply by reflection and falls back to commit.
 */
package com.belrinex.plugin.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo.utils.ContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {
    /**
     * Always reads "weather_data", never the default preferences.
     */
    public static Object getPref(String key, Object defValue) {
        return getPrefOrDefault(key, defValue, false);
    }

    public static Object getPrefOrDefault(String key, Object defValue, boolean defaultPrefs) {
        Context context = ContextUtils.getAppContext();

        SharedPreferences prefs;

        if (defaultPrefs) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences("weather_data", Context.MODE_PRIVATE);
        }

        // The default's type picks the getter, so it must match the stored type: getPref("k", 0)
        // on a key saved as a String makes getInt throw ClassCastException. A null default, or
        // another type such as Double, returns null without reading.
        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else {
            return null;
        }
    }

    /**
     * Writes only to "weather_data", even for keys read with defaultPrefs set to true.
     */
    public static void putPref(String key, Object value) {
        Context context = ContextUtils.getAppContext();

        SharedPreferences prefs = context.getSharedPreferences("weather_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are saved as their toString(), so a Double 1.5 is stored as the String
            // "1.5" and must be read back with a String default. A null value throws
            // NullPointerException here.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used. Null means Editor has no public apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply returns without waiting for the disk write.
                    applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // After a reflection failure, control falls through to commit, so the edit is
                // still saved.
                e.printStackTrace();
            }
            // Fall back to a synchronous commit when apply is unavailable or failed
            editor.commit();
        }
    }

}
