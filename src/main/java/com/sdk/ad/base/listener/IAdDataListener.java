/*
 * Callback of a feed load whose result is data: a list of binders for templates to draw, or an
 * error code and message.
 */
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * Result of a feed load as data, for templates to draw.
 */
public interface IAdDataListener {

    void onAdLoad(IAdRequestNative request, List<IAdDataBinder> binders);

    void onError(IAdRequestNative request, int code, String msg);
}
