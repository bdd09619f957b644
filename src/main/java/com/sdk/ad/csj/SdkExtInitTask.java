/*
 * Asks the environment to run its csj extension init with the file provider saved in the init
 * callback.
 */
package com.sdk.ad.csj;

import syratia.EnvironmentHolder;

class SdkExtInitTask implements Runnable {

    final CSJAdInitCallback callback;

    SdkExtInitTask(CSJAdInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        EnvironmentHolder.getEnvironment().initSdkExt("csj", callback.fileProvider);
    }
}
