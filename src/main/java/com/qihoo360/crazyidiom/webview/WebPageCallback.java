/*
 * Both callbacks pass the CustomWebView along, so one host can serve several views.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Title and load progress of the page shown in a CustomWebView.
 */
public interface WebPageCallback {

    void onPageTitle(CustomWebView webView, String title);

    void onPageProgress(CustomWebView webView, int newProgress);
}
