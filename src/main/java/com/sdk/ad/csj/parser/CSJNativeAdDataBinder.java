/*
 * Self-rendered native form of the base binder. A factory makes one per loaded native ad, each
 * paired with a detail binder for the same ad and config.
 */
package com.sdk.ad.csj.parser;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲自渲染广告容器实现
 */
public class CSJNativeAdDataBinder extends CSJBaseAdDataBinder {

    private IAdDataBinder detailBinder;

    public CSJNativeAdDataBinder(TTNativeAd nativeAd, AdSourceConfigBase config, boolean hasDetail) {
        super(nativeAd, config);
        // Binders made by the factory pass false and so get a detail binder; the detail subclass
        // passes true, so it gets none.
        if (!hasDetail) {
            detailBinder = new CSJNativeAdDetailDataBinder(nativeAd, config);
        }
    }


    public static List<IAdDataBinder> createBinders(List<TTNativeAd> list, AdSourceConfigBase config) {
        if (list != null && list.size() > 0) {
            List<IAdDataBinder> binders = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                binders.add(new CSJNativeAdDataBinder(list.get(i), config, false));
            }
            return binders;
        } else {
            // A null or empty list gives null, so callers must check before iterating.
            return null;
        }
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        // Returns the binder built in the constructor, or null when hasDetail was true.
        return detailBinder;
    }
}
