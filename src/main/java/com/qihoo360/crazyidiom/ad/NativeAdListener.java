package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

/**
 * Callbacks for native ads; AdEventDispatcher forwards to it when its nativeListener is set.
 */
public interface NativeAdListener {

    void onNativeAdLoaded(AdInfo ad);

    void onNativeAdExpired(AdInfo ad);

    void onAdReturn(AdInfo ad, List<View> clickViews);

    void onAdError(AdInfo ad, int errorCode, String message);

    void onAdShow(AdInfo ad);

    void onAdClick(AdInfo ad);

    void onAdClose(AdInfo ad);
}
