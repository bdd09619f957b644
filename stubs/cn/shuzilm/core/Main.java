// Stand-in for the device-check SDK cn.shuzilm.core, which no registry serves. The query id is a
// digest of the app's own inputs (app key, package, the device info and channel the app passes,
// the Android ID), made off the main thread; the check itself is the app's HTTP query with it.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Entry of the device-check SDK.
 */
public class Main {

    private static volatile String appKey;

    private Main() {
    }

    /** Starts the SDK for the app key. */
    public static void init(Context context, String key) {
        appKey = key;
    }

    /**
     * Makes the device's query id and hands it to {@code listener} on a worker thread; the id is ""
     * before {@link #init}.
     */
    public static void getQueryID(final Context context, final String deviceInfo, final String channel,
                                  final int protocol, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.handler(queryId(context, deviceInfo, channel, protocol));
            }
        }, "shuzilm-query").start();
    }

    private static String queryId(Context context, String deviceInfo, String channel, int protocol) {
        String key = appKey;
        if (key == null) {
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String source = key + '|' + context.getPackageName() + '|' + deviceInfo + '|' + channel + '|'
                    + protocol + '|' + androidId;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
