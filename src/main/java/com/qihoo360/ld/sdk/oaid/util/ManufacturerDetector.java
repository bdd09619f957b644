/*
 * Maps the device maker to the OAID provider to use. findProvider lower-cases Build.MANUFACTURER
 * and matches it against fixed names, grouping sister brands under one provider. When no name
 * matches, it falls back to the ro.build.uiversion system property to catch 360UI phones that
 * report another maker. getSystemProperty reads that property by reflection and folds every
 * failure into the default.
 */
package com.qihoo360.ld.sdk.oaid.util;

import android.content.Context;
import android.os.Build;

import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.provider.MeizuProvider;
import com.qihoo360.ld.sdk.oaid.provider.NubiaProvider;
import com.qihoo360.ld.sdk.oaid.provider.OppoProvider;
import com.qihoo360.ld.sdk.oaid.provider.QikuProvider;
import com.qihoo360.ld.sdk.oaid.provider.VivoProvider;
import com.qihoo360.ld.sdk.oaid.provider.XiaomiProvider;
import com.qihoo360.ld.sdk.oaid.provider.ZteProvider;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells which vendor made the device and picks that vendor's OAID provider.
 */
public final class ManufacturerDetector {

    private ManufacturerDetector() {
    }

    /** A system property, or {@code defaultValue} when it is unset or can't be read. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure to find or invoke it returns defaultValue.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            // An empty value also yields defaultValue, so callers cannot tell an unset property
            // from an empty one.
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The OAID provider of the device's vendor (by {@link Build#MANUFACTURER}, and the 360 UI
     * version for Qiku phones), or null for a vendor without one.
     */
    public static RejectionHandler findProvider(Context context) {
        // Locale.ROOT keeps lower-casing independent of the device locale, so "Xiaomi" becomes
        // "xiaomi" even under a Turkish locale. A null maker becomes "" and falls through to the
        // default branch.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (maker) {
            case "xiaomi":
            case "redmi":
            case "blackshark":
                return new XiaomiProvider(context);
            case "vivo":
                return new VivoProvider(context);
            case "oppo":
            case "realme":
            case "oneplus":
                return new OppoProvider(context);
            case "meizu":
                return new MeizuProvider(context);
            case "nubia":
                return new NubiaProvider(context);
            case "zte":
                return new ZteProvider(context);
            case "360":
            case "qiku":
                return new QikuProvider();
            default:
                // Only the default branch reads the property. For example, maker "foo" with a
                // uiversion containing "360UI" gets QikuProvider, and anything else gets null.
                // When the property is unset, the empty default makes contains false.
                if (getSystemProperty("ro.build.uiversion", "").contains("360UI")) {
                    return new QikuProvider();
                }
                return null;
        }
    }
}
