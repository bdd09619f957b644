/*
 * Wraps one private SharedPreferences file, named by the caller, with a single Editor that the
 * constructor creates and that put and clear reuse. Each write is committed synchronously, and
 * failures are printed rather than thrown, including those caused by a constructor that left the
 * fields null.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.Map;

public class PrefsStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        try {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = prefs.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses the typed putter from the value's runtime class; any other type is stored as its
     * toString text, e.g. a Double 1.5 is saved as the string "1.5", and a null value throws there
     * so nothing is committed.
     */
    public void put(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 398,
                new Class[]{String.class, Object.class}, void.class).isSupported) {
            return;
        }
        try {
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
            }else {
                editor.putString(key, value.toString());
            }
            // commit writes synchronously and also flushes any edits still pending on the shared
            // editor.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map getAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 403, new Class[0],
                Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        try {
            // null signals a failure, such as prefs never having been created.
            return prefs.getAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 401, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // Removes every key in this one file, then commits.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
