/*
 * Holds the activity and web view behind the page's "Bridge" object through weak references, so
 * binding never keeps them alive. release() clears both along with the active flag.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The "Bridge" object the page's script sees. While it is active the page handles the back key.
 */
public class JsSignBridge {

    /**
     * Set while a page has taken over the back key.
     */
    public boolean active;

    /**
     * Null before bind and after release, and the referent may be gone, so both need checking.
     */
    private WeakReference<Activity> activity;
    private WeakReference<WebView> webView;

    public void bind(Activity activity, WebView webView) {
        this.activity = new WeakReference<>(activity);
        this.webView = new WeakReference<>(webView);
    }

    public void release() {
        active = false;
        activity = null;
        webView = null;
    }
}
