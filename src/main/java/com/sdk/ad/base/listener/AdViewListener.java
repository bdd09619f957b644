/*
 * Callback of a feed load whose result is provider-drawn views: either the list of views or an
 * error code and message, each with its request.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * Result of a feed load: the ad views, ready to be added to the screen.
 */
public interface AdViewListener {

    void onLoadedView(IAdRequestNative request, List<View> views);

    void onError(IAdRequestNative request, int code, String msg);
}
