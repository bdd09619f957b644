/*
 * Reads Android system properties through reflection on android.os.SystemProperties, calling its
 * getInt or getBoolean with the key and the caller's default. Both methods go through
 * PatchProxy.proxy first and return the caller's default if the class or method cannot be found or
 * the call throws.
 */
package com.qihoo.antispam.device;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

public class SystemPropertyUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SystemPropertyUtils() {
        super();
    }

    public static int getSystemPropertyInt(String key, int defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, Integer.valueOf(defaultValue)}, null, SystemPropertyUtils.changeQuickRedirect, true, 395, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if(result.isSupported) {
            return ((Integer)result.result).intValue();
        }

        try {
            Class propertiesClass = Class.forName("android.os.SystemProperties");
            // The Class object is passed as the receiver, which Method.invoke disregards when the
            // target is static; the default is forwarded to the platform method and is also
            // returned here if reflection fails.
            return ((Integer)propertiesClass.getMethod("getInt", String.class, Integer.TYPE).invoke(propertiesClass, key, Integer.valueOf(defaultValue))).intValue();
        }
        catch(Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }

    public static boolean getSystemPropertyBool(String key, boolean defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, Boolean.valueOf(defaultValue)}, null, SystemPropertyUtils.changeQuickRedirect, true, 396, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }

        try {
            Class propertiesClass = Class.forName("android.os.SystemProperties");
            // Same reflection path as getSystemPropertyInt, using getBoolean and boxing the
            // default as a Boolean for the call.
            return ((Boolean)propertiesClass.getMethod("getBoolean", String.class, Boolean.TYPE).invoke(propertiesClass, key, Boolean.valueOf(defaultValue))).booleanValue();
        }
        catch(Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }
}
