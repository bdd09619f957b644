/*
 * Shows the native ad's web page in a WebView with a PageWebViewClient, at full width and with a
 * height taken from the source config. Each attach to a window tells the binder, and the first
 * attach with a listener also reports the show.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

/**
 * An ad that is a web page: the page of the ad shown in a web view, sized by the source config.
 * Its show is reported once it is on screen.
 */
public class AdWebViewLayout extends FrameLayout {

    private final IAdDataBinder adBinder;
    private final IAdStateListener stateListener;
    private boolean shown;

    public AdWebViewLayout(Context context, AdSourceConfigBase config, IAdDataBinder adBinder, IAdStateListener stateListener) {
        super(context);
        this.adBinder = adBinder;
        this.stateListener = stateListener;
        WebView webView = new WebView(context);
        webView.setWebViewClient(new PageWebViewClient());
        // The config height is in dp: 250 at density 3 gives 750px, while 0 or less lets the web
        // view wrap its content.
        int height = config.getAdHeight() > 0
                ? (int) (config.getAdHeight() * context.getResources().getDisplayMetrics().density)
                : LayoutParams.WRAP_CONTENT;
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        webView.loadUrl(adBinder.getNativeAd().getWebViewUrl());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adBinder.onViewAttached(this);
        // shown is set only when a listener exists, so the show is reported once per layout even
        // if the layout is detached and attached again.
        if (!shown && stateListener != null) {
            shown = true;
            stateListener.onAdShow(adBinder.getAdRequestNative(), this);
        }
    }
}
