/*
 * Receives self-rendered interstitial ad loads and records the first ad's price into the config.
 * It then passes binders built from the whole list to the interstitial data listener through
 * onNativeRenderDataLoaded. Null or empty lists and SDK errors both reach onError; with no data
 * listener nothing is reported.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.parser.CSJNativeAdDataBinder;

import java.util.List;
import java.util.Map;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJInterstitialAdNativeAdListener
 * description: 穿山甲插屏广告自渲染数据回调
 **********************/
public class CSJInterstitialAdNativeAdListener extends BaseAdListener implements TTAdNative.NativeAdListener {
    private IInterstitialAdDataInnerListener dataListener;

    public CSJInterstitialAdNativeAdListener(IInterstitialAdDataInnerListener dataListener, AdSourceConfigBase config) {
        super(config);
        this.dataListener = dataListener;
    }

    @Override
    public void onError(int code, String message) {
        if (dataListener != null) {
            dataListener.onError(this, code, message);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        if (dataListener != null) {
            if (ads == null || ads.size() <= 0) {
                dataListener.onError(this, -5432, "no data");
            } else {
                // Only the first ad supplies the price, while binders are made for every ad in the
                // list.
                TTNativeAd ad = ads.get(0);
                try {
                    // A null map, a missing price or a non-Integer value throws. The throw is
                    // caught, so the binders are still delivered, only without a cpm update.
                    Map<String, Object> map = ad.getMediaExtraInfo();
                    config.setCpm((int) map.get("price"));
                } catch (Throwable e) {
                    if (AdLogger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                List<IAdDataBinder> binders = CSJNativeAdDataBinder.createBinders(ads, config);
                dataListener.onNativeRenderDataLoaded(this, binders);
            }
        }
    }
}
