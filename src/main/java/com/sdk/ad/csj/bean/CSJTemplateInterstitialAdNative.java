/*
 * Wraps a template interstitial express ad and also acts as its interaction listener. Render
 * results become load success or an error for the data listener. Shows, clicks and dismissal go to
 * the state listener, with the request object as the source. Both render results first post
 * message 801 with this object to the handler held by CSJInterstitialAdExpressAdListener. On
 * success, the config gets a bidding win or loss callback and the ad's price before onAdLoaded is
 * called.
 */
package com.sdk.ad.csj.bean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import syratia.AdLogger;
import syratia.AdStats;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.listener.BiddingWinLossCallback;
import com.sdk.ad.csj.listener.CSJInterstitialAdExpressAdListener;

/**
 * 穿山甲模板插屏广告对象
 */
public class CSJTemplateInterstitialAdNative implements IInterstitialAdNative, TTNativeExpressAd.AdInteractionListener {

    /**
     * 广告请求对象
     */
    private final IAdRequestNative adRequest;
    /**
     * 广告对象
     */
    private final TTNativeExpressAd expressAd;
    /**
     * 数据监听器
     */
    private final IInterstitialAdDataInnerListener dataListener;
    /**
     * 状态监听器
     */
    private final IAdStateListener stateListener;

    /**
     * 广告源的配置信息
     */
    private AdSourceConfigBase config;

    /**
     * All four collaborators are used without null checks, so each must be non-null, and so must
     * config by the time rendering succeeds.
     */
    public CSJTemplateInterstitialAdNative(IAdRequestNative adRequest,
                                           AdSourceConfigBase config,
                                           TTNativeExpressAd expressAd,
                                           IInterstitialAdDataInnerListener dataListener,
                                           IAdStateListener stateListener) {
        this.adRequest = adRequest;
        this.config = config;
        this.expressAd = expressAd;
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public void destroy() {
        // Unlike the full-screen video wrapper, this releases the SDK ad itself.
        expressAd.destroy();
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Passes adRequest, not this wrapper, so listeners see the request that loaded the ad.
        stateListener.onADClicked(adRequest, view);
    }

    @Override
    public void onAdShow(View view, int type) {
        stateListener.onAdShow(adRequest, view);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // 通知监听器的Handler渲染已结束
        Message.obtain(CSJInterstitialAdExpressAdListener.handler, 801, this).sendToTarget();
        // The 801 message is sent before the error, so the handler learns that rendering ended on
        // both paths.
        dataListener.onError(adRequest, code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // 通知监听器的Handler渲染已结束
        Message.obtain(CSJInterstitialAdExpressAdListener.handler, 801, this).sendToTarget();
        // The bidding callback is bound to this ad before the price is read.
        config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(expressAd));
        // { 给config设置cpm(eCpm)
        try {
            // The price must be an Integer under "price"; a map such as {"price": 150} gives
            // setCpm(150). A missing key, a null map or another type throws and is caught, so cpm
            // keeps its old value and onAdLoaded still runs.
            config.setCpm(((Integer) expressAd.getMediaExtraInfo().get("price")).intValue());
        } catch (Throwable th) {
            if(AdLogger.isDebugEnabled()) {
                th.printStackTrace();
            }
        }
        // } eCpm设置

        dataListener.onAdLoaded(adRequest, this);
    }

    @Override
    public void onAdDismiss() {
        // The close is reported with a null view.
        stateListener.onAdClosed(adRequest, null);
    }

    @Override
    public void show(Activity activity, Bundle data) {
        //上传数据
        AdStats.reportEvent("try_show", adRequest.getSceneId(), adRequest.getAdProvider(), adRequest.getCodeId());
        // Reports "try_show" before asking the SDK to show the ad in the given activity.
        expressAd.showInteractionExpressAd(ActivityProxy.asActivity(activity));
    }


}
