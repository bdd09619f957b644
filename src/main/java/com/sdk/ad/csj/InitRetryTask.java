/*
 * Retries SDK init by calling the owning CSJAdImpl's initImpl with the callback's saved arguments
 * and retry count plus one.
 */
package com.sdk.ad.csj;

class InitRetryTask implements Runnable {

    final CSJAdInitCallback callback;

    InitRetryTask(CSJAdInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.owner.initImpl(this.callback.context, this.callback.config, this.callback.fileProvider, this.callback.retryCount + 1);
    }


}
