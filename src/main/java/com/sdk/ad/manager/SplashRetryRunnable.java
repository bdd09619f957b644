/*
 * Starts the wrapper's next attempt through retryRequest after a failed splash attempt posts it.
 */
package com.sdk.ad.manager;

class SplashRetryRunnable implements Runnable {
    final SplashErrorRunnable errorRunnable;

    SplashRetryRunnable(SplashErrorRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }

    public void run() {
        errorRunnable.forwarder.wrapper.retryRequest();
    }
}
