/*
 * Binder for the detail page of a native ad. It binds like its parent but adds a detail-show
 * report after binding, and it reports clicks as detail clicks instead of ordinary clicks.
 */
package com.sdk.ad.csj.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

/**
 * 穿山甲自渲染广告详情页绑定容器
 */
public class CSJNativeAdDetailDataBinder extends CSJNativeAdDataBinder {

    public CSJNativeAdDetailDataBinder(TTNativeAd nativeAd, AdSourceConfigBase config) {
        // Passing true means no nested detail binder, so getDetailBinder returns null here.
        super(nativeAd, config, true);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup adContainer, List<View> clickViews, List<View> actionViews, View dislike, IAdStateListener listener) {
        super.bindAction(activity, adContainer, clickViews, actionViews, dislike, listener);
        if (listener != null) {
            // Fires right after binding, not on the SDK's show callback, and even when the base
            // call returned early because there was no ad; adView is null unless onViewAttached
            // ran first.
            listener.onDetailShow(this, adView);
        }
    }

    @Override
    protected void handleAdClick(IAdStateListener listener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJNativeAdDetailDataBinder|onADClicked]");
        }
        if (listener != null) {
            // Replaces onADClicked, so clicks on the detail page are reported only as detail
            // clicks.
            listener.onDetailClick(this, adView);
        }
    }
}
