/*
 * Extends the splash state listener with two request-level callbacks: one is given the source
 * config about to be asked, and one is given the request that failed, with its code and message.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * A splash listener that also follows a layered request: each source asked and each that failed.
 */
public interface ISplashAdStateRequestListener<T> extends ISplashAdStateListener<T> {

    void onNodeFailed(IAdRequestNative request, int code, String msg);

    void onStartRequest(AdSourceConfigBase config);
}
