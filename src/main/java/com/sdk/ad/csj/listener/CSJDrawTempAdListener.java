/*
 * Handles draw-feed template ad load results in two stages. On load it takes the first ad, wraps
 * it, attaches an interaction listener and starts rendering. Only on render success does it record
 * the price and deliver the wrapper through onAdLoadCached. A render failure becomes error -5436
 * "render fail", and a null or empty list becomes -5432 "no data". Clicks and shows go to whatever
 * listener the wrapper holds, with this request listener as the source.
 */
package com.sdk.ad.csj.listener;

import android.view.View;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.AdReflectHelper;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.csj.adnative.CSJDrawTempAdWrapper;

import java.util.List;

/**
 * 穿山甲原生信息流模板广告请求监听器
 */
public class CSJDrawTempAdListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {
    private IJumpAdDataListener jumpListener;
    /**
     * Set before rendering starts and read by the interaction callbacks and by getAdExtraInfo; it
     * stays null until an ad loads.
     */
    private CSJDrawTempAdWrapper drawTempAdWrapper;
    
    public CSJDrawTempAdListener(IJumpAdDataListener jumpListener, AdSourceConfigBase config) {
        super(config);
        this.jumpListener = jumpListener;
    }
    
    @Override
    public AdExtraInfo getAdExtraInfo() {
        if(drawTempAdWrapper == null) {
            return null;
        }
        return AdReflectHelper.getCsjAdPublisher(drawTempAdWrapper.getExpressAd());
    }

    @Override
    public void onError(int code, String message) {// 加载错误时
        if(jumpListener != null) {
            jumpListener.onError(this, code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if(SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJDrawAdTempListener|onNativeExpressAdLoad] size:" + (ads == null ? 0 : ads.size()));
        }
        // Nothing is wrapped or rendered when jumpListener is null, so no callbacks follow.
        if(ads != null && ads.size() > 0) {
            if(jumpListener != null) {
                TTNativeExpressAd ad = ads.get(0);
                //创建drawTempAd的包装类，并在渲染前注册广告点击和展示事件
                drawTempAdWrapper = new CSJDrawTempAdWrapper(ad, config);
                // The listener is attached before render so the render result reaches it.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if(SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJDrawAdTempListener|onAdClicked] " + type);
                        }

                        // The wrapper's listener may not be set yet; in that case the click is not
                        // reported anywhere.
                        if(drawTempAdWrapper.getListener() != null) {
                            drawTempAdWrapper.getListener().onAdClick(CSJDrawTempAdListener.this);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if(SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJDrawAdTempListener|onAdShow] " + type);
                        }
                        // As with clicks, a show is forwarded only when the wrapper already has a
                        // listener.
                        if(drawTempAdWrapper.getListener() != null) {
                            drawTempAdWrapper.getListener().onAdShow(CSJDrawTempAdListener.this);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if(SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJDrawAdTempListener|onRenderFail] " + code + msg);
                        }

                        //渲染错误，回调错误
                        if(jumpListener != null) {
                            // The SDK's own code and message are only logged; the jump listener
                            // always gets -5436.
                            jumpListener.onError(CSJDrawTempAdListener.this, -5436, "render fail");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if(SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJDrawAdTempListener|onRenderSuccess] width:" + width + " height:" + height);
                        }

                        //设置ECpm
                        try {
                            // The price is recorded only on render success, so an ad that fails to
                            // render never sets cpm; for example {"price": 80} gives setCpm(80).
                            config.setCpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                        } catch (Throwable th) {
                            if(AdLogger.isDebugEnabled()) {
                                th.printStackTrace();
                            }
                        }

                        //并回调到上层，告知广告状态
                        if(jumpListener != null) {
                            // The wrapper is delivered only after rendering, so consumers receive
                            // a rendered ad.
                            jumpListener.onAdLoadCached(CSJDrawTempAdListener.this, drawTempAdWrapper);
                        }
                    }
                });
                // Starts rendering, which ends in onRenderSuccess or onRenderFail on the listener
                // above.
                ad.render();
            }
        } else {
            if(jumpListener != null) {
                jumpListener.onError(this, -5432, "no data");
            }
        }
    }
}
