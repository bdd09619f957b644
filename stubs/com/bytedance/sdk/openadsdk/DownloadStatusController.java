/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

/**
 * Pauses or resumes the download of a download-type ad.
 */
public class DownloadStatusController {

    private final TTNativeAd ad;

    DownloadStatusController(TTNativeAd ad) {
        this.ad = ad;
    }

    /**
     * The stand-in's ads download nothing, so only a download-type ad has a state to report: it
     * stays idle.
     */
    public void changeDownloadStatus() {
        ad.notifyIdle();
    }
}
