/*
 * Handles one failed jump-ad attempt. It reports a "return_no" stat with the elapsed time and
 * error code. It then either delivers the final error to dataListener or posts a
 * VideoRetryRunnable to the wrapper's main-looper handler.
 */
package com.sdk.ad.manager;

import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.interfaces.IAdRequestNative;

class VideoErrorRunnable implements Runnable {
    final VideoAdDataForwarder forwarder;
    final int errorCode;
    final String msg;
    final IAdRequestNative node;

    VideoErrorRunnable(VideoAdDataForwarder forwarder, int errorCode, String msg, IAdRequestNative node) {
        this.forwarder = forwarder;
        this.errorCode = errorCode;
        this.msg = msg;
        this.node = node;
    }

    public void run() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]view error, code:" +
                    errorCode + ",msg:" + msg + ",request:" + forwarder.wrapper.requestCount + ",config:" + forwarder.base);
        }
        AdStats.reportRequest("return_no", forwarder.base, forwarder.wrapper.loadType, String.valueOf(System.currentTimeMillis() - forwarder.startTime), String.valueOf(errorCode), msg);
        // This path has no per-node failure callback, so the data listener hears nothing of
        // failures that are retried; with maxRequestCount 3 it sees only the third failure.
        if (forwarder.wrapper.isRetryExhausted()) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, reach max retry count!");
            }
            if (forwarder.wrapper.dataListener != null) {
                forwarder.wrapper.dataListener.onError(node, errorCode, msg);
            }
        } else {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, retry...");
            }
            // Posting instead of calling retryRequest here lets this runnable finish before the
            // next attempt's request is made.
            forwarder.wrapper.mainHandler.post(new VideoRetryRunnable(this));
        }
    }
}
