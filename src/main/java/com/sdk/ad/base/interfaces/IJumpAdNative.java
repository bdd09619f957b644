/*
 * A loaded full-screen ad, shown with showVideoAd. Play events go to the interaction listener and
 * download progress to the download listener.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * A loaded ad that takes over the screen when shown: reward or full-screen video, draw feed.
 */
public interface IJumpAdNative {

    void showVideoAd(Activity activity, Bundle extra);

    /**
     * Whether showVideoAd has already displayed this ad.
     */
    boolean hasShown();

    void setAdInteractionListener(IJumpAdStateListener listener);

    void setDownloadListener(IAdDownloadListener listener);

    boolean supportDownloadListener();
}
