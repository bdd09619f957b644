/*
 * Receives full-screen video load callbacks from the ad SDK and turns a cached ad into a single
 * wrapper handed to the jump-ad data listener. The load callback only stores the ad. The cached
 * callbacks bind a bidding win/loss callback and the price into the shared config, then build the
 * wrapper. SDK errors and a cache callback with no ad both reach onError.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJFullVideoAdWrapper;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.Map;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJFullVideoAdRequestListener
 * description: 穿山甲全屏视频广告请求监听
 **********************/
public class CSJFullVideoAdRequestListener extends BaseAdListener implements TTAdNative.FullScreenVideoAdListener {
    private IJumpAdDataListener dataListener;
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Non-null once the ad has been delivered; it is also the guard that keeps onAdLoadCached from
     * firing a second time.
     */
    private CSJFullVideoAdWrapper adWrapper;

    public CSJFullVideoAdRequestListener(CSJAdSourceConfig config, IJumpAdDataListener dataListener) {
        super(config);
        this.dataListener = dataListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        // Before any load or cache callback there is no ad, so no publisher info can be read.
        if (fullScreenVideoAd == null) {
            return null;
        }
        return AdReflectHelper.getCsjAdPublisher(fullScreenVideoAd);
    }

    @Override
    public void onError(int code, String message) {
        if (dataListener != null) {
            dataListener.onError(this, code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        fullScreenVideoAd = ad;
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        // Stores the ad first, so the no-arg overload below finds it even if
        // onFullScreenVideoAdLoad was never called.
        fullScreenVideoAd = ad;
        onFullScreenVideoCached();
    }

    @Override
    public void onFullScreenVideoCached() {
        // A cache callback arriving with no stored ad is reported as an error with the fixed code
        // -5432 instead of a delivery.
        if (fullScreenVideoAd == null) {
            if (dataListener != null) {
                dataListener.onError(this, -5432, "no data");
            }
            return;
        }
        if (dataListener != null) {
            // Binding and delivery happen at most once per listener; repeated cache callbacks are
            // ignored after the first.
            if (adWrapper == null) {
                // bind
                config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(fullScreenVideoAd));
                try {
                    // The cast unboxes an Integer: a null map, a missing key or a non-Integer
                    // value throws, and the throw is swallowed here. The cpm is then left unset,
                    // but the wrapper is still delivered.
                    Map<String, Object> map = fullScreenVideoAd.getMediaExtraInfo();
                    config.setCpm((int) map.get("price"));
                } catch (Throwable e) {
                    if (AdLogger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                adWrapper = new CSJFullVideoAdWrapper(fullScreenVideoAd, config);
                dataListener.onAdLoadCached(this, adWrapper);
            }
        }
    }
}
