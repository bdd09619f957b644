/*
 * Every read loads the file's whole map through getAll() and checks the stored value's class
 * against the default's before the unchecked cast. Every write goes through one editor saved with
 * apply(). get and put pair up by type, so a value put stores as a String comes back only when the
 * default is a String.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences helpers. The short forms read and write the app's default file
 * {@link #DEFAULT_FILE} through {@link ContextUtils#getAppContext()}; the *File forms name the file
 * and the context.
 *
 * <p>A read gives the stored value only when it has the type of the default passed in (String,
 * Integer, Long, Float, Boolean or Set); a missing key, a value of another type or a null context
 * gives the default.
 */
public class PrefsUtil {

    public static final String DEFAULT_FILE = "crazyidiom_prefs";

    public static <T> T get(String key, T defValue) {
        return getFromFile(DEFAULT_FILE, ContextUtils.getAppContext(), key, defValue);
    }

    public static <T> T get(Context context, String key, T defValue) {
        return getFromFile(DEFAULT_FILE, context, key, defValue);
    }

    public static void put(String key, Object value) {
        putToFile(DEFAULT_FILE, ContextUtils.getAppContext(), key, value);
    }

    public static void put(Context context, String key, Object value) {
        putToFile(DEFAULT_FILE, context, key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFromFile(String file, Context context, String key, T defValue) {
        if (context == null) {
            return defValue;
        }
        Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
        // With a null default there is nothing to compare against, so any stored value is
        // returned, and the cast to T can fail with ClassCastException where the caller uses the
        // result.
        if (value == null || (defValue != null && !sameType(value, defValue))) {
            return defValue;
        }
        return (T) value;
    }

    private static boolean sameType(Object value, Object defValue) {
        // Sets are matched by interface because the Set the preferences return need not be of the
        // default's class.
        if (defValue instanceof Set) {
            return value instanceof Set;
        }
        // The classes must match exactly, with no widening: an Integer stored under a key read
        // with the default 0L gives 0L.
        return defValue.getClass() == value.getClass();
    }

    /**
     * Writes asynchronously. A null value removes the key; a value of a type SharedPreferences
     * cannot hold is stored as its toString().
     */
    @SuppressWarnings("unchecked")
    public static void putToFile(String file, Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            // The cast is unchecked, so the set's elements must be Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // E.g. a Double 2.5 is stored as the String "2.5", so a later get with a Double
            // default gives the default, and one with a String default gives "2.5".
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes the file later, so a get right after
        // this call already sees the new value.
        editor.apply();
    }
}
