/*
 * Handles one failed splash attempt. It tells the listener that the node failed and reports a
 * "return_no" stat with the elapsed time and error. It then either delivers the final error or
 * posts a SplashRetryRunnable to the wrapper's main-looper handler.
 */
package com.sdk.ad.manager;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.interfaces.IAdRequestNative;

class SplashErrorRunnable implements Runnable {
    final SplashAdStateForwarder forwarder;
    final int errorCode;
    final String msg;
    final IAdRequestNative node;

    SplashErrorRunnable(SplashAdStateForwarder forwarder, int errorCode, String msg, IAdRequestNative node) {
        this.forwarder = forwarder;
        this.errorCode = errorCode;
        this.msg = msg;
        this.node = node;
    }

    public void run() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[SplashAdRequestWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + msg + "request:" + forwarder.wrapper.requestCount + ", scene:" + forwarder.wrapper.scene);
        }
        if (forwarder.wrapper.adListener != null) {
            // onNodeFailed fires on every failure, retried or not; onError fires only once the
            // attempt budget is spent.
            forwarder.wrapper.adListener.onNodeFailed(node, errorCode, msg);
        }
        AdStats.reportRequest("return_no", forwarder.base, forwarder.wrapper.loadType, String.valueOf(System.currentTimeMillis() - forwarder.startTime), String.valueOf(errorCode), msg);
        // With maxRequestCount 2, the first failure (requestCount 1) posts a retry and the second
        // (requestCount 2) ends in onError.
        if (forwarder.wrapper.isRetryExhausted()) { // reach max retry count
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[SplashAdRequestWrapper|requestAdImpl]error, reach max retry count!");
            }
            if (forwarder.wrapper.adListener != null) {
                forwarder.wrapper.adListener.onError(node, errorCode, msg);
            }
        } else { // retry
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[SplashAdRequestWrapper|requestAdImpl]error, retry...");
            }
            // The retry goes out as a new message, so retryRequest starts only after this runnable
            // has returned.
            forwarder.wrapper.mainHandler.post(new SplashRetryRunnable(this));
        }
    }
}
