/*
 * Two callbacks a CustomWebView host implements: one reports a failed load with its code and url,
 * the other decides whether a url loads.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Load errors of a CustomWebView, and the chance to take over a link before it loads.
 */
public interface WebErrorListener {

    void onLoadError(CustomWebView webView, int errorCode, String description, String failingUrl);

    /**
     * Returns true when the listener handled the url, so the web view does not load it.
     */
    boolean shouldOverrideLoad(CustomWebView webView, String url);
}
