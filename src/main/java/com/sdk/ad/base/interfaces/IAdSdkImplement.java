/*
 * The adapter each ad provider implements. init runs with the app config and file provider, and
 * then feed, video, splash or interstitial ads are loaded. Each kind reports through its own
 * listener. getAdRenderType matches the two loadAd overloads: views through AdViewListener, or
 * binders through IAdDataListener.
 */
package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;

/**
 * One ad provider's adapter: initialises its SDK and loads each kind of ad through it.
 */
public interface IAdSdkImplement {

    /**
     * 1 when the provider hands back ad data to draw, 2 when it hands back views.
     */
    int getAdRenderType(AdSourceConfigBase config);

    void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProvider);

    /** Feed ads the provider draws itself. */
    void loadAd(Context context, AdSourceConfigBase config, AdViewListener listener, IAdStateListener stateListener);

    /** Feed ads as data, for the app's templates to draw. */
    void loadAd(Context context, AdSourceConfigBase config, AdSourceConfigBase extraConfig, IAdSdkImplement sdkImpl,
                IAdDataListener listener);

    /** Reward and full-screen videos. */
    void loadJumpAd(Context context, AdSourceConfigBase config, IJumpAdDataListener listener);

    /**
     * adContainer is the view the splash is placed in.
     */
    void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup adContainer, ISplashAdStateListener listener);

    void requestInterstitialAd(Context context, AdSourceConfigBase config, IInterstitialAdDataInnerListener listener,
                               IAdStateListener stateListener);

    void destroy();
}
