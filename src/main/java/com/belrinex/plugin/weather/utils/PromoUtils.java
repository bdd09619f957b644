package com.belrinex.plugin.weather.utils;

import android.app.Activity;

import syratia.AdCacheData;
import syratia.AdCallbackAdapter;
import syratia.Router;

import com.elraro.charge.AppConfig;
import com.elraro.charge.interfaces.ServiceMarker;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

public class PromoUtils {
    public static AdCallbackAdapter promoAd;

    public static void jumpToChargePage(int page) {
        // Set before navigating so the charge page sees the flag when it opens.
        AppConfig.lowerTemperatureShown = true;
        Router.getInstance().build("/charge/MainActivity")
                .withInt("out_promote_jump_page", page)
                .withString("from", "out_promote")
                .navigation();
    }

    /**
     * Shows the cached video ad only when it is fully loaded (loadProgress at least 100). Returns
     * false and shows nothing when there is no cache entry. The shown ad's callback becomes the
     * promo listener that TransparentActivity forwards its ad events to.
     */
    public static boolean showVideoAdIfReady(Activity activity, String scene, AdCallbackAdapter callback, ServiceMarker marker) {
        AdCacheData adCacheData = AdSdkManager.getInstance().getAdConfig("video");
        if (null != adCacheData && adCacheData.loadProgress >= 100.0F) {
            promoAd = callback;
            AdSdkManager.getInstance().loadRewardVideo(activity, scene, callback);
            return true;
        }

        return false;
    }
}
