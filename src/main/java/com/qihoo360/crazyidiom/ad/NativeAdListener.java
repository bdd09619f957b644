/*
 * Callbacks for one native ad's lifecycle; AdEventDispatcher forwards skip, time-over,
 * loaded-view, error, show, click and close events to it.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

public interface NativeAdListener {

    void onAdSkip(AdInfo ad);

    void onAdTimeOver(AdInfo ad);

    void onLoadedView(AdInfo ad, List<View> clickViews);

    void onError(AdInfo ad, int errorCode, String message);

    void onAdShow(AdInfo ad);

    void onAdClick(AdInfo ad);

    void onAdClose(AdInfo ad);
}
