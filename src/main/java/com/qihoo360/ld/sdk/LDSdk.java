/*
 * A static entry point holding the application context, the config and the latest OAID record, all
 * shared by every caller. init must run first, because until it sets appContext every getter
 * returns "". Each id getter checks the config, reads the value through DeviceInfo and passes it
 * through recorded(), which writes an API-use record for each read. The OAID is loaded from
 * preferences at init and then refreshed by an asynchronous provider request; a successful answer
 * replaces oaidInfo and the stored value.
 */
package com.qihoo360.ld.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.ld.sdk.db.LdDatabaseHelper;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.ManufacturerDetector;
import com.qihoo360.ld.sdk.util.DeviceInfo;
import com.qihoo360.ld.sdk.util.Logger;

/**
 * Entry of the device-id SDK: the device's ids as the config allows them, each read written to the
 * API-use record ({@code ldsdk.db}), and the OAID from the vendor's id service, kept once read.
 */
public class LDSdk {

    /**
     * Name of the preferences file that holds the stored OAID.
     */
    private static final String PREFS = "ld_sdk";

    private static final String KEY_OAID = "oaid";

    /**
     * Null until init, which makes it the started flag for the getters.
     */
    private static Context appContext;

    /**
     * A default config exists before init, so the getters can read it without null checks.
     */
    private static LDConfig config = new LDConfig();

    /**
     * Volatile, and this class always replaces it whole rather than changing its fields, so a
     * reader sees either the old record or the new one.
     */
    private static volatile DeviceIdInfo3 oaidInfo = new DeviceIdInfo3();

    private LDSdk() {
    }

    /**
     * Starts the SDK: opens the record database (dropping records older than a year) and asks
     * the vendor's id service for the OAID.
     */
    public static synchronized void init(Context context, LDConfig ldConfig) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        config = ldConfig == null ? new LDConfig() : ldConfig;
        // A database failure is logged and init carries on.
        try {
            LdDatabaseHelper.init(appContext);
        } catch (Exception e) {
            Logger.error("LdDatabaseHelper.init", e);
        }
        DeviceIdInfo3 info = new DeviceIdInfo3();
        // The OAID stored by an earlier run is served at once. An empty value leaves isSupported
        // false until the provider answers.
        info.OAID = prefs().getString(KEY_OAID, "");
        info.isSupported = !TextUtils.isEmpty(info.OAID);
        oaidInfo = info;
        // Runs asynchronously, so getOAID returns the stored value, or "", until the answer
        // arrives.
        requestOaid();
    }

    /** The IMEI, or "" (not started, safe mode, or not readable). */
    public static String getDeviceId() {
        if (appContext == null || config.isEnableSafeMode()) {
            return "";
        }
        // Even an empty IMEI goes through recorded(), so every read is logged.
        return recorded(IDType.IMEI, DeviceInfo.getDeviceId2(appContext));
    }

    /** The Android ID, or "" when the config does not allow it. */
    public static String getAndroidId() {
        // disableAndroidIdAlways always wins. In safe mode the Android ID is given only when
        // enableAndroidIdInSafeMode is set.
        if (appContext == null || config.isDisableAndroidIdAlways()
                || (config.isEnableSafeMode() && !config.isEnableAndroidIdInSafeMode())) {
            return "";
        }
        return recorded(IDType.ANDROID_ID, DeviceInfo.getAndroidId(appContext));
    }

    /** The serial number, or "" (not started, safe mode, or not readable). */
    public static String getSerial() {
        if (appContext == null || config.isEnableSafeMode()) {
            return "";
        }
        return recorded(IDType.SERNO, DeviceInfo.getSerialNumber());
    }

    /** The OAID read so far, or "". */
    public static String getOAID() {
        if (appContext == null || !oaidAllowed()) {
            return "";
        }
        // Read once into a local, because the provider callback may replace oaidInfo meanwhile.
        String oaid = oaidInfo.OAID;
        return recorded(IDType.OAID, oaid == null ? "" : oaid);
    }

    private static boolean oaidAllowed() {
        // For example, safe mode on with the safe-mode OAID switch off gives false, and so does
        // disableOAID whatever the mode.
        return !config.isDisableOAID() && (!config.isEnableSafeMode() || config.isEnableOaidInSafeMode());
    }

    /** Asks the vendor's id service for the OAID; a found one is kept in the preferences. */
    private static void requestOaid() {
        if (!oaidAllowed()) {
            return;
        }
        RejectionHandler provider = ManufacturerDetector.findProvider(appContext);
        // A device with no provider, or one the provider doesn't support, keeps whatever value was
        // stored.
        if (provider == null || !provider.isSupported()) {
            Logger.log("no OAID provider for this device");
            return;
        }
        provider.getOaid(new OAIDResultListener() {
            @Override
            public void onSuccess(String oaid) {
                DeviceIdInfo3 info = new DeviceIdInfo3();
                info.OAID = oaid;
                info.isSupported = true;
                // from is set to 1 here, unlike the record built at init.
                info.from = 1;
                oaidInfo = info;
                // apply() writes in the background; the next init reads this value.
                prefs().edit().putString(KEY_OAID, oaid).apply();
            }

            @Override
            public void onFailure(int code, Exception e) {
                // A failure leaves the current record, so a stored OAID stays in use.
                Logger.log("OAID failure " + code, e);
            }
        });
    }

    private static String recorded(IDType type, String value) {
        String result = value == null ? "" : value;
        // Each read writes a record with an empty value and then updates it with the result.
        long id = DeviceInfo.recordUseApi(appContext, config, type, "");
        DeviceInfo.updateUseApiRecord(appContext, config, id, result);
        return result;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
