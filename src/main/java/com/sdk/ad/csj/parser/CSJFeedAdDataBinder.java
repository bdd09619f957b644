/*
 * Feed-ad form of the base binder. A factory makes one per loaded feed ad, and each carries a
 * detail binder built for the same ad and config.
 */
package com.sdk.ad.csj.parser;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲信息流广告实现
 */
public class CSJFeedAdDataBinder extends CSJBaseAdDataBinder {

    private IAdDataBinder detailBinder;

    public CSJFeedAdDataBinder(TTNativeAd nativeAd, AdSourceConfigBase config, boolean hasDetail) {
        super(nativeAd, config);
        // createBinders passes false, so its binders get a detail binder. The detail binder is
        // built with true, which stops further nesting.
        if (!hasDetail) {
            detailBinder = new CSJNativeAdDetailDataBinder(nativeAd, config);
        }
    }


    public static List<IAdDataBinder> createBinders(List<TTFeedAd> list, AdSourceConfigBase config) {
        if (list != null && list.size() > 0) {
            List<IAdDataBinder> binders = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                binders.add(new CSJFeedAdDataBinder(list.get(i), config, false));
            }
            return binders;
        } else {
            // A null or empty list gives null, not an empty list.
            return null;
        }
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        // Returns the binder built in the constructor, or null when hasDetail was true.
        return detailBinder;
    }
}
