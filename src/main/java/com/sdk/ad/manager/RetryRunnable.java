/*
 * Deferred retry step posted to the main handler; it calls the wrapper's retryRequest.
 */
package com.sdk.ad.manager;

class RetryRunnable implements Runnable {
    private final InterstitialAdRequestWrapper wrapper;

    RetryRunnable(InterstitialAdRequestWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        wrapper.retryRequest();
    }
}
