/*
 * Receives rewarded video load callbacks and, once the ad is cached, hands a single wrapper to the
 * jump-ad data listener. onRewardVideoAdLoad only remembers the ad. The cached callbacks attach
 * the bidding win/loss callback and price to the config before building the wrapper. A cache
 * callback with no ad yet becomes an error.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJRewardVideoAdWrapper;

import java.util.Map;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJRewardVideoAdRequestListener
 * description: 穿山甲激励视频广告请求监听
 **********************/
public class CSJRewardVideoAdRequestListener extends BaseAdListener implements TTAdNative.RewardVideoAdListener {
    private IJumpAdDataListener dataListener;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Created at most once; while it is non-null, later cache callbacks skip binding and delivery.
     */
    private CSJRewardVideoAdWrapper adWrapper;

    public CSJRewardVideoAdRequestListener(AdSourceConfigBase config, IJumpAdDataListener dataListener) {
        super(config);
        this.dataListener = dataListener;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        if (rewardVideoAd == null) {
            return null;
        }
        return AdReflectHelper.getCsjAdPublisher(rewardVideoAd);
    }

    @Override
    public void onError(int code, String message) {
        if (dataListener != null) {
            dataListener.onError(this, code, message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        rewardVideoAd = ad;
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        // The ad passed here replaces any stored one before delegating, so this overload works
        // even without an earlier load callback.
        rewardVideoAd = ad;
        onRewardVideoCached();
    }

    @Override
    public void onRewardVideoCached() {
        // -5432 with "no data" is sent when caching is reported before any ad reached this
        // listener.
        if (rewardVideoAd == null) {
            if (dataListener != null) {
                dataListener.onError(this, -5432, "no data");
            }
            return;
        }
        if (dataListener != null) {
            if (adWrapper == null) {
                // bind
                config.setBiddingWinOrLossCallback(new BiddingWinLossCallback(rewardVideoAd));
                try {
                    Map<String, Object> map = rewardVideoAd.getMediaExtraInfo();
                    // Without a readable Integer price the cpm is not set, but the wrapper is
                    // still delivered.
                    config.setCpm((int) map.get("price"));
                } catch (Throwable e) {
                    if (AdLogger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                adWrapper = new CSJRewardVideoAdWrapper(rewardVideoAd, config);
                dataListener.onAdLoadCached(this, adWrapper);
            }
        }
    }
}
