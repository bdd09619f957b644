/*
 * Handles a provider load failure on the main handler. It logs in debug builds and reports a
 * "return_no" stat with the elapsed time, error code and message. It then asks the shared wrapper
 * whether retries are exhausted. If they are, the error goes to the wrapper's data listener.
 * Otherwise a RetryRunnable is queued.
 */
package com.sdk.ad.manager;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

class ErrorRetryRunnable implements Runnable {
    private final InterstitialAdRequestWrapper wrapper;
    private final AdSourceConfigBase config;
    private final long startTime;
    private final int code;
    private final String msg;
    private final IAdRequestNative request;

    ErrorRetryRunnable(InterstitialAdRequestWrapper wrapper, AdSourceConfigBase config,
                       long startTime, int code, String msg, IAdRequestNative request) {
        this.wrapper = wrapper;
        this.config = config;
        this.startTime = startTime;
        this.code = code;
        this.msg = msg;
        this.request = request;
    }

    @Override
    public void run() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[InterstitialAdRequestWrapper|IInterstitialAdDataListener|onError]:" + wrapper.requestCount + ",code:" + code + " msg: " + msg + ",config:" + String.valueOf(config));
        }
        // The elapsed time is the current time minus startTime. For example, a request started at
        // 1000 ms that fails at 1350 ms reports "350".
        AdStats.reportRequest("return_no", config, wrapper.loadType,
                String.valueOf(System.currentTimeMillis() - startTime), String.valueOf(code), msg);
        // Earlier failures are reported only to stats. The caller's data listener hears about the
        // error only after retries are exhausted.
        if (wrapper.isRetryExhausted()) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[InterstitialAdRequestWrapper|requestAdImpl]error, reach max retry count!");
            }
            if (wrapper.dataListener != null) {
                wrapper.dataListener.onError(request, code, msg);
            }
        } else {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[InterstitialAdRequestWrapper|requestAdImpl]error, retry...");
            }
            // The retry is posted rather than run inline, so it starts after this runnable has
            // finished.
            wrapper.mainHandler.post(new RetryRunnable(wrapper));
        }
    }
}
