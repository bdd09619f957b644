/*
 * Events of an ad on screen, each tagged with its request. They cover show and close, and clicks
 * on the whole ad, its creative, its icon or its detail page. A dislike choice arrives by position
 * and value, along with errors.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * What happens to an ad on screen.
 */
public interface IAdStateListener {

    void onAdShow(IAdRequestNative request, View adView);

    void onAdClosed(IAdRequestNative request, View adView);

    void onAdCreativeClick(IAdRequestNative request, View adView);

    void onADClicked(IAdRequestNative request, View adView);

    void onDetailShow(IAdRequestNative request, View adView);

    void onDetailClick(IAdRequestNative request, View adView);

    void onIconClick(IAdRequestNative request, View adView);

    void onDislikeItemSelected(IAdRequestNative request, int position, String value);

    void onError(IAdRequestNative request, int code, String msg);
}
