/*
 * Starts the next jump-ad attempt through the wrapper's retryRequest after a failure posts it.
 */
package com.sdk.ad.manager;

class VideoRetryRunnable implements Runnable {
    final VideoErrorRunnable errorRunnable;

    VideoRetryRunnable(VideoErrorRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }

    public void run() {
        errorRunnable.forwarder.wrapper.retryRequest();
    }
}
