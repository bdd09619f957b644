/*
 * Completes a successful jump-ad attempt: it releases the current rule, reports a "return_yes"
 * stat with the elapsed time and hands the ad to the data listener.
 */
package com.sdk.ad.manager;

import syratia.AdStats;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

class VideoAdLoadCachedRunnable implements Runnable {
    final VideoAdDataForwarder forwarder;
    final IJumpAdNative jumpAd;
    final IAdRequestNative node;

    VideoAdLoadCachedRunnable(VideoAdDataForwarder forwarder, IJumpAdNative jumpAd, IAdRequestNative node) {
        this.forwarder = forwarder;
        this.jumpAd = jumpAd;
        this.node = node;
    }

    public void run() {
        // The rule is released and the stat reported even when no data listener is set.
        forwarder.wrapper.releaseCurrentRule();
        AdStats.reportRequest("return_yes", forwarder.base, forwarder.wrapper.loadType, String.valueOf(System.currentTimeMillis() - forwarder.startTime), null, null);
        if (forwarder.wrapper.dataListener != null) {
            // The installed listener is the wrapper's proxy, and it is set before onAdLoadCached
            // so that interaction events are routed from the moment the caller receives the ad.
            jumpAd.setAdInteractionListener(forwarder.wrapper.stateListener); //设置广告监听器
            forwarder.wrapper.dataListener.onAdLoadCached(node, jumpAd);
        }
    }
}
