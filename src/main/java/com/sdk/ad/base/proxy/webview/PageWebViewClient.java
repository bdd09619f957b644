package com.sdk.ad.base.proxy.webview;

import android.webkit.WebViewClient;

/**
 * The web view client of an ad's landing page.
 */
public class PageWebViewClient extends WebViewClient {

    /**
     * What a binder wants to hear about its ad's landing page.
     */
    public interface AdListener {
    }
}
