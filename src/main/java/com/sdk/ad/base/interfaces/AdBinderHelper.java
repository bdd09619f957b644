/*
 * Static defaults that IAdDataBinder's default methods delegate to. They bind no view ids and
 * supply neither a detail binder nor a web view listener.
 */
package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AdRequestConfig;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

/**
 * Default answers of {@link IAdDataBinder} for binders that have nothing better.
 */
public final class AdBinderHelper {

    private AdBinderHelper() {
    }

    /**
     * Binders that find their views themselves need no ids.
     */
    public static void binViewId(IAdDataBinder binder, AdRequestConfig config) {
    }

    /**
     * Without a detail binder of its own, an ad has no detail page.
     */
    public static IAdDataBinder getDetailBinder(IAdDataBinder binder) {
        return null;
    }

    /**
     * Null means the binder has no listener for its web view.
     */
    public static PageWebViewClient.AdListener getWebviewStateListener(IAdDataBinder binder) {
        return null;
    }
}
