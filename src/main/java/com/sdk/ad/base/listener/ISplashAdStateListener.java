/*
 * Splash lifecycle from load through show, click, skip, timeout and dismissal, plus errors. T lets
 * each provider hand back its own splash object in onAdLoad.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * Load and show of a splash ad; T is what the load hands back for the app to put on screen.
 */
public interface ISplashAdStateListener<T> {

    void onAdLoad(IAdRequestNative request, T ad);

    void onAdShow(IAdRequestNative request, View adView);

    void onADClicked(IAdRequestNative request);

    void onADDismissed(IAdRequestNative request);

    void onAdSkip(IAdRequestNative request);

    void onAdTimeOver(IAdRequestNative request);

    void onError(IAdRequestNative request, int code, String msg);
}
