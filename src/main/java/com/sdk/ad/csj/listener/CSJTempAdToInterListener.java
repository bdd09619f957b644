/*
 * Loads CSJ native express ads and offers the first one as an interstitial. On load it wraps that
 * ad, attaches an interaction listener and starts rendering. Only a successful render writes a
 * bidding callback and the CPM into the shared config and then reports onAdLoaded. An empty list
 * or a failed render is reported as an error with its own code. Clicks and shows go to the state
 * listener; load errors and render failures go to the interstitial listener.
 */
package com.sdk.ad.csj.listener;

import android.view.View;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.adnative.CSJTempAdToInterWrapper;

import java.util.List;
import java.util.Map;

/**
 * 穿山甲模板转插屏
 */
public class CSJTempAdToInterListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {

    private final IInterstitialAdDataInnerListener interListener;
    private final IAdStateListener stateListener;
    /**
     * Set only when a non-empty list arrives and an interstitial listener exists; until then
     * getAdExtraInfo returns null.
     */
    private CSJTempAdToInterWrapper wrapper;

    public CSJTempAdToInterListener(IInterstitialAdDataInnerListener interListener, IAdStateListener stateListener, AdSourceConfigBase config) {
        super(config);
        this.interListener = interListener;
        this.stateListener = stateListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return wrapper == null ? null : AdReflectHelper.getCsjAdPublisher(wrapper.getExpressAd());
    }


    @Override
    public void onError(int errorCode, String errorMessage) {
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("CSJTempAdToInterListener onError " + errorCode + " " + errorMessage);
        }
        if (interListener != null) {
            interListener.onError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJTempAdToInterListener|onNativeExpressAdLoad] size:" + (list == null ? 0 : list.size()));
        }
        // A null or empty list counts as no fill and is reported with -5432.
        if (list != null && list.size() > 0) {
            // Without an interstitial listener nothing is wrapped or rendered, so the loaded ads
            // are dropped.
            if (interListener != null) {
                // Only the first ad is used; any others in the list are ignored.
                final TTNativeExpressAd ad = list.get(0);
                // The wrapper gets the same config and state listener this listener uses.
                wrapper = new CSJTempAdToInterWrapper(ad,config,stateListener);

                // The render outcome comes back through this listener, so it is attached before
                // render is started.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJTempAdToInterListener|onAdClicked] " + type);
                        }
                        if (stateListener != null) {
                            stateListener.onADClicked(CSJTempAdToInterListener.this, null);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJTempAdToInterListener|onAdShow] " + type);
                        }
                        if (stateListener != null) {
                            stateListener.onAdShow(CSJTempAdToInterListener.this, null);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJTempAdToInterListener|onRenderFail] " + i + s);
                        }
                        if (interListener != null) {
                            // Render failure uses its own code, -5436, apart from the no-data
                            // -5432; the SDK's code and message are only logged.
                            interListener.onError(CSJTempAdToInterListener.this, -5436, "render fail");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJTempAdToInterListener|onRenderSuccess] width:" + width + " height:" + height);
                        }
                        // The bidding callback is set only after a successful render, so a failed
                        // render leaves the config untouched.
                        config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(ad));
                        // 获取CPM
                        try {
                            // A null map, a missing key or a price that is not an Integer throws
                            // here. The error is swallowed, the CPM stays unset, and loading still
                            // goes on.
                            Map mediaExtra = ad.getMediaExtraInfo();
                            config.setCpm((int) mediaExtra.get("price"));
                        } catch (Throwable e) {
                            if (AdLogger.isDebugEnabled()) {
                                e.printStackTrace();
                            }
                        }
                        if (interListener != null) {
                            // The wrapper built at load time reaches the caller only after the
                            // render has succeeded.
                            interListener.onAdLoaded(CSJTempAdToInterListener.this, wrapper);
                        }
                    }
                });
                ad.render();
            }
        } else {
            if (interListener != null) {
                interListener.onError(this, -5432, "no data");
            }
        }
    }
}
