/*
 * Download lifecycle of an app promoted by an ad: start, pause, resume, cancel, failure, finish,
 * progress and install. Each event comes with the provider's extra data in a Bundle.
 */
package com.sdk.ad.base.listener;

import android.os.Bundle;

/**
 * Progress of the app download a download-type ad starts.
 */
public interface IAdDownloadListener {

    void onDownloadStart(Bundle bundle);

    void onDownloadPaused(Bundle bundle);

    void onDownloadContinued(Bundle bundle);

    void onDownloadCanceled(Bundle bundle);

    void onDownloadFailed(Bundle bundle);

    void onDownloadFinished(Bundle bundle);

    void onDownloadProgress(int progress, Bundle bundle);

    void onApkInstalled(String packageName, Bundle bundle);
}
