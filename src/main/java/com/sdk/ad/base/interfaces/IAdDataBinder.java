/*
 * Contract between a self-rendered ad and the template that draws it. The template reads the ad's
 * data, then hands its views and click targets to bindAction and bindMediaView. It forwards the
 * ad's lifecycle through onResumedAd and onReleaseAd. The default methods delegate to
 * AdBinderHelper, so a binder implements them only when it has something better.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.bean.AdRequestConfig;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;

import java.util.List;

/**
 * Ties a self-rendered ad's data to the views a template draws it in. The last three members have
 * defaults in {@link AdBinderHelper}.
 */
public interface IAdDataBinder {

    INativeAd getNativeAd();

    IAdRequestNative getAdRequestNative();

    Context getPluginContext();

    boolean isAdActivity(Activity activity);

    boolean isDarkMode();

    boolean isLimitImgHeight();

    boolean isRegisterAtyLifecycleCallback();

    void onReleaseAd();

    void onResumedAd();

    void onViewAttached(View adView);

    void setAdDownloadListener(IAdDownloadListener listener);

    /**
     * Registers which of the template's views take clicks and which show the creative; the
     * resulting events come back through listener.
     */
    void bindAction(Activity activity, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews,
                    View dislikeView, IAdStateListener listener);

    /**
     * listener learns whether the video was cached or failed.
     */
    void bindMediaView(View mediaView, IAdVideoListener listener);

    void changeDownloadStatus();

    /**
     * The view the provider draws part of the ad in: type 0 the container, type 1 the media view.
     */
    View getAdContainer(Context context, int type);

    /**
     * Tells the binder which views of the template show which part of the ad.
     */
    default void binViewId(AdRequestConfig config) {
        // The default does nothing; override it when the binder needs the template's view ids.
        AdBinderHelper.binViewId(this, config);
    }

    /**
     * The binder that draws this ad on its detail page.
     */
    default IAdDataBinder getDetailBinder() {
        return AdBinderHelper.getDetailBinder(this);
    }

    default PageWebViewClient.AdListener getWebviewStateListener() {
        return AdBinderHelper.getWebviewStateListener(this);
    }
}
