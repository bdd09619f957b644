/*
 * Adapts CSJ download callbacks to an IAdDownloadListener. It turns byte counts into a percentage
 * and passes null as every extra argument. A small status field, changed by every callback except
 * onInstalled, makes the start event fire only on the first active update after construction or
 * onIdle.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.listener.IAdDownloadListener;

public class CSJDownloadListenerWrapper implements TTAppDownloadListener {

    private IAdDownloadListener listener;
    // 0 idle, 1 active, 2 paused, 3 failed, 4 finished
    private int downloadStatus = 0;

    public CSJDownloadListenerWrapper(IAdDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            // Start fires only from status 0, so resuming after a pause (2) or failure (3) sends
            // progress without a new start.
            if (downloadStatus == 0) {
                listener.onDownloadStart(null);
            }
            int percent = 0;
            // Avoids division by zero when the size is unknown, leaving 0%; 512 of 2048 bytes
            // gives 25.
            if (totalBytes > 0) {
                percent = (int) (currBytes * 100 / totalBytes);
            }
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("tt_download_progress:" + percent);
            }

            listener.onDownloadProgress(percent, null);
        }
        // Set even when there is no listener, so the status keeps following the SDK.
        downloadStatus = 1;
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        downloadStatus = 3;
        if (listener != null) {
            listener.onDownloadFailed(null);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        downloadStatus = 4;
        if (listener != null) {
            listener.onDownloadFinished(null);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        downloadStatus = 2;
        if (listener != null) {
            listener.onDownloadPaused(null);
        }
    }

    @Override
    public void onIdle() {
        // Going back to 0 lets the next active callback report a start again.
        downloadStatus = 0;
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (listener != null) {
            // Only the app name is forwarded; the file name is dropped.
            listener.onApkInstalled(appName, null);
        }
    }
}
