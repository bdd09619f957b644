/*
 * Wraps a loaded unified interstitial ad so it is shown over a host activity and destroyed along
 * with that activity. show reports a try_show event, displays the ad and registers for application
 * lifecycle callbacks. destroy releases the ad and unregisters, and the host's destruction
 * triggers destroy.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import syratia.AdStats;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * 广点通插屏包装类
 */
public class GDTTemplateInterstitialAdNative implements IInterstitialAdNative, Application.ActivityLifecycleCallbacks {

    private UnifiedInterstitialAD unifiedAd;
    private AdSourceConfigBase adSourceConfig;
    /**
     * Set only once show gets past its guard; it ties the lifecycle callbacks to one host and is
     * cleared on destroy.
     */
    private Activity activity;

    public GDTTemplateInterstitialAdNative(UnifiedInterstitialAD unifiedAd, AdSourceConfigBase adSourceConfig) {
        this.unifiedAd = unifiedAd;
        this.adSourceConfig = adSourceConfig;
    }

    @Override
    public void destroy() {
        unifiedAd.destroy();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks arrive for every activity in the application, so only the activity that showed
        // the ad triggers teardown.
        if (activity == this.activity) {
            destroy();
        }
    }

    @Override
    public void show(Activity activity, Bundle extra) {
        // A null or finishing host, or a missing ad, returns before any stats event or
        // registration.
        if (activity == null || activity.isFinishing() || unifiedAd == null) return;
        AdStats.reportEvent("try_show", adSourceConfig.getSceneId(), adSourceConfig.getAdProvider(), adSourceConfig.getCodeId());
        unifiedAd.show(ActivityProxy.asActivity(activity));
        this.activity = activity;
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
