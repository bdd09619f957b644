/*
 * Turns feed ad load results into data binders. A non-empty list is converted with the config by
 * CSJFeedAdDataBinder, the first ad's price is set as cpm, and the binder list goes to onAdLoad. A
 * null or empty list becomes error -5432 "no data". With no data listener, both results and errors
 * are dropped without building binders.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.parser.CSJFeedAdDataBinder;

import java.util.List;

/**
 * 穿山甲原生信息流广告请求的监听器
 */
public class CSJFeedAdListener extends BaseAdListener implements TTAdNative.FeedAdListener {

    private IAdDataListener adDataListener;

    public CSJFeedAdListener(IAdDataListener adDataListener, AdSourceConfigBase config) {
        super(config);
        this.adDataListener = adDataListener;
    }

    @Override
    public void onError(int i, String s) {
        if(adDataListener != null) {
            adDataListener.onError(this, i, s);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if(adDataListener != null) {
            if(list != null && list.size() > 0) {
                // The whole list is passed to createBinders, but the cpm below comes from
                // list.get(0) only.
                List<IAdDataBinder> result = CSJFeedAdDataBinder.createBinders(list, config);
                // { 给config设置cpm
                try {
                    // A missing or non-Integer "price" is caught and leaves the old cpm; the
                    // binders are delivered either way.
                    config.setCpm(((Integer) list.get(0).getMediaExtraInfo().get("price")).intValue());
                } catch (Throwable th) {
                    if(AdLogger.isDebugEnabled()) {
                        th.printStackTrace();
                    }
                }
                // } eCpm设置

                adDataListener.onAdLoad(this, result);
            } else {
                adDataListener.onError(this, -5432, "no data");
            }
        }
    }
}
