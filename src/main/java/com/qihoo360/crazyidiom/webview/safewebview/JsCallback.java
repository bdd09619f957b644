/*
 * A static helper that runs a named global script function in a web view; a null view is ignored.
 */
package com.qihoo360.crazyidiom.webview.safewebview;

import android.webkit.WebView;

/**
 * Calls a function of the page's script.
 */
public final class JsCallback {

    private JsCallback() {
    }

    /**
     * Runs the page's global function of the given name with no arguments.
     */
    public static void invoke(WebView webView, String function) {
        if (webView == null) {
            return;
        }
        // The name goes into the script as given; for example, "onBack" runs
        // "javascript:onBack()". The result is not returned.
        webView.evaluateJavascript("javascript:" + function + "()", null);
    }
}
