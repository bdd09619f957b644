/*
 * A single callback that gets the view and the loaded url.
 */
package com.qihoo360.crazyidiom.webview;

import android.webkit.WebView;

/**
 * Told when a page of a web view has finished loading.
 */
public interface PageLoadListener {

    void onPageLoaded(WebView view, String url);
}
