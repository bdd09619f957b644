/*
 * Adapts a CSJ full-screen video ad to the SDK's IJumpAdNative interface. Interaction and download
 * events are passed to the SDK ad through CSJ-specific listener wrappers. The show call logs a
 * try-show event and then asks the SDK to present the ad in the given activity. Each call does
 * nothing when the wrapped ad is null.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.os.Bundle;

import syratia.AdStats;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.CSJFullVideoInteractionListener;
import com.sdk.ad.csj.listener.CSJDownloadListenerWrapper;

public class CSJFullVideoAdWrapper implements IJumpAdNative {

    private TTFullScreenVideoAd fullVideoAd;
    private AdSourceConfigBase sourceConfig;

    public CSJFullVideoAdWrapper(TTFullScreenVideoAd fullVideoAd, AdSourceConfigBase sourceConfig) {
        this.fullVideoAd = fullVideoAd;
        this.sourceConfig = sourceConfig;
    }

    @Override
    public boolean hasShown() {
        // Always reports not shown, even after showVideoAd.
        return false;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener adInteractionListener) {
        // The wrapper receives the ad, the caller's listener and the config, so it can report
        // events with this ad's context. A null ad leaves the listener unset.
        if (fullVideoAd != null) {
            CSJFullVideoInteractionListener listener = new CSJFullVideoInteractionListener(fullVideoAd, adInteractionListener, sourceConfig);
            fullVideoAd.setFullScreenVideoAdInteractionListener(listener);
        }
    }

    @Override
    public void setDownloadListener(IAdDownloadListener adDownloadListener) {
        if (fullVideoAd != null) {
            fullVideoAd.setDownloadListener(new CSJDownloadListenerWrapper(adDownloadListener));
        }
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        if (fullVideoAd != null) {
            // The try-show event is logged before the SDK show call, so it counts attempts rather
            // than confirmed impressions.
            AdStats.reportEvent("try_show", sourceConfig.getSceneId(), sourceConfig.getAdProvider(), sourceConfig.getCodeId());
            fullVideoAd.showFullScreenVideoAd(ActivityProxy.asActivity(activity));
        }
    }

    @Override
    public boolean supportDownloadListener() {
        // Always claims download support, whatever the ad's interaction type.
        return true;
    }
}
