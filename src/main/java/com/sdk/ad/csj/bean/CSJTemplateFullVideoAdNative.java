/*
 * Adapts a loaded full-screen video ad to the interstitial interface. show reports "try_show" with
 * the request's scene, provider and code id, then asks the SDK ad to play in the given activity.
 * destroy only clears the reference, so show must come before destroy.
 */
package com.sdk.ad.csj.bean;

import android.app.Activity;
import android.os.Bundle;

import syratia.AdStats;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * 穿山甲模板全屏视频广告对象
 */
public class CSJTemplateFullVideoAdNative implements IInterstitialAdNative {

    /**
     * 广告请求对象
     */
    private IAdRequestNative adRequest;
    /**
     * 广告对象
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * adRequest supplies the ids for the report; in this code it is the
     * CSJFullScreenVideoAdListener that builds this object.
     */
    public CSJTemplateFullVideoAdNative(IAdRequestNative adRequest, TTFullScreenVideoAd fullScreenVideoAd) {
        this.adRequest = adRequest;
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    public TTFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    @Override
    public void destroy() {
        // Calls nothing on the SDK ad; afterwards getFullScreenVideoAd returns null.
        fullScreenVideoAd = null;
    }

    /**
     * 展示广告
     *
     * @param activity 当前展示的Activity
     * @param data 附加数据
     */
    @Override
    public void show(Activity activity, Bundle data) {
        //上传数据
        AdStats.reportEvent("try_show", adRequest.getSceneId(), adRequest.getAdProvider(), adRequest.getCodeId());
        fullScreenVideoAd.showFullScreenVideoAd(ActivityProxy.asActivity(activity));
    }
}
