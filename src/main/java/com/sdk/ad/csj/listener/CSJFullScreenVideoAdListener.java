/*
 * Serves as both the load listener and the playback listener for full-screen video ads, and
 * identifies itself to the upstream listeners as the request. onFullScreenVideoAdLoad registers
 * this object for playback events, attaches a bidding callback, records the price and wraps the
 * ad. Delivery to the data listener waits for the no-argument onFullScreenVideoCached, which
 * passes that wrapper. Show, bar click and close go to the state listener with a null view;
 * completion and skip are only logged.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.bean.CSJTemplateFullVideoAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * 穿山甲全屏视频广告请求的监听器
 */
public class CSJFullScreenVideoAdListener extends BaseAdListener implements TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * 数据监听器
     */
    private final IInterstitialAdDataInnerListener dataListener;
    /**
     * 状态监听器
     */
    private final IAdStateListener stateListener;
    /**
     * 广告对象
     */
    private CSJTemplateFullVideoAdNative videoAd;

    /**
     * Requires the CSJ config type, which the base class keeps as its protected config.
     */
    public CSJFullScreenVideoAdListener(IInterstitialAdDataInnerListener dataListener,
                                        IAdStateListener stateListener,
                                        CSJAdSourceConfig config) {
        super(config);
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        if(videoAd == null) {
            return null;
        }
        // Reads the extra info from the loaded SDK ad; it is null before onFullScreenVideoAdLoad.
        return AdReflectHelper.getCsjAdPublisher(videoAd.getFullScreenVideoAd());
    }

    @Override
    public void onError(int code, String message) {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onError " + code + " " + message);
        }
        if(dataListener != null) {
            dataListener.onError(this, code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onFullScreenVideoAdLoad");
        }
        //注册视频广告的交互监听
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);

        config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(ttFullScreenVideoAd));

        // { 给config设置cpm
        try {
            // For example {"price": 200} gives setCpm(200); a missing or non-Integer value is
            // caught and the load continues.
            config.setCpm(((Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price")).intValue());
        } catch (Throwable th) {
            if(AdLogger.isDebugEnabled()) {
                th.printStackTrace();
            }
        }
        // } eCpm设置

        videoAd = new CSJTemplateFullVideoAdNative(this, ttFullScreenVideoAd);
    }

    @Override
    public void onFullScreenVideoCached() {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onFullScreenVideoCached");
        }
        if(dataListener != null) {
            // The ad is reported as loaded only once the video is cached, not when it first loads.
            dataListener.onAdLoaded(this, videoAd);
        }
    }

    /**
     * This overload does nothing; delivery relies only on the no-argument version.
     */
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
    }

    @Override
    public void onAdShow() {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onAdShow");
        }
        if(stateListener != null) {
            // Full-screen ads have no host view, so null is passed.
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onAdVideoBarClick");
        }
        if(stateListener != null) {
            stateListener.onADClicked(this, null);
        }
    }

    @Override
    public void onAdClose() {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onAdClose");
        }
        if(stateListener != null) {
            // The close is forwarded as is; this listener itself releases nothing.
            stateListener.onAdClosed(this, null);
        }
    }

    @Override
    public void onVideoComplete() {
        // Completion and skip are logged only and not sent to any listener.
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onVideoComplete");
        }
    }

    @Override
    public void onSkippedVideo() {
        if(AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJFullScreenVideoAdListener onSkippedVideo");
        }
    }
}
