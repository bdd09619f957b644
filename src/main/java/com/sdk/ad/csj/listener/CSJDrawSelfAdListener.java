/*
 * Handles draw-feed self-render load results. On success it takes only the first ad, records its
 * price on the config, wraps the ad with the config and hands the wrapper to the jump listener
 * through onAdLoadCached. A null or empty list becomes error -5432 "no data", and SDK errors are
 * passed on unchanged. getAdExtraInfo is null until a wrapper exists.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJDrawSelfAdWrapper;

import java.util.List;

/**
 * 穿山甲原生信息流自渲染广告请求监听器
 */
public class CSJDrawSelfAdListener extends BaseAdListener implements TTAdNative.DrawFeedAdListener {

    /**
     * When jumpListener is null, results and errors are dropped and no wrapper is created.
     */
    private IJumpAdDataListener jumpListener;
    // 对TTDrawFeedAd的包装
    private CSJDrawSelfAdWrapper drawSelfAdWrapper;
    
    public CSJDrawSelfAdListener(IJumpAdDataListener jumpListener, AdSourceConfigBase config) {
        super(config);
        this.jumpListener = jumpListener;
    }
    
    @Override
    public AdExtraInfo getAdExtraInfo() {
        if(drawSelfAdWrapper == null) {
            return null;
        }
        // Reads the extra info from the wrapped ad through AdReflectHelper.
        return AdReflectHelper.getCsjAdPublisher(drawSelfAdWrapper.getDrawFeedAd());
    }

    @Override
    public void onError(int code, String message) {// 加载错误时
        if(jumpListener != null) {
            jumpListener.onError(this, code, message);
        }
    }

    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        if(SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJDrawSelfAdListener|onNativeExpressAdLoad] size:" + (ads == null ? 0 : ads.size()));
        }
        // With three ads in the list, only ads.get(0) is used and the rest are ignored.
        if(ads != null && ads.size() > 0) {
            if(jumpListener != null) {
                TTDrawFeedAd ad = ads.get(0);
                //设置ECpm
                try {
                    // The price is set before the wrapper is handed up; a missing or non-Integer
                    // "price" leaves the old cpm.
                    config.setCpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                } catch (Throwable th) {
                    if(AdLogger.isDebugEnabled()) {
                        th.printStackTrace();
                    }
                }
                
                //创建drawSelfAd的包装类
                drawSelfAdWrapper = new CSJDrawSelfAdWrapper(ad, config);

                //并回调到上层，告知广告状态
                jumpListener.onAdLoadCached(this, drawSelfAdWrapper);
            }
        } else {
            if(jumpListener != null) {
                // An empty list is reported as an error, not as an empty success.
                jumpListener.onError(this, -5432, "no data");
            }
        }
    }
}
