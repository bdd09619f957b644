/*
 * Warms up the web view engine once per process. The first init posts a throwaway WebView to the
 * main thread, built from the application context, and destroys it at once; later calls return
 * immediately.
 */
package com.sdk.ad.base.proxy.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Starts the web view engine ahead of the first ad page, so that page opens without the engine's
 * start-up delay.
 */
public class WebViewLauncher {

    private static boolean launched;

    public static synchronized void init(Context context) {
        if (launched) {
            return;
        }
        launched = true;
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> new WebView(appContext).destroy());
    }
}
