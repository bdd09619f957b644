/*
 * Posted to the main handler by SubRequestRunnable when a config has no cached ad. It calls the
 * owner's requestAdImpl for that config on the main thread and, with debug on, logs how long that
 * call took to return.
 */
package com.sdk.ad.manager.layer;

import syratia.AdLogger;

import com.sdk.ad.base.SdkDebugConfig;

import java.util.Locale;

class SubRequestFinishRunnable implements Runnable {
    final SubRequestRunnable parent;

    SubRequestFinishRunnable(SubRequestRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        parent.owner.requestAdImpl(parent.config);
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String
                    .format(Locale.getDefault(), "AdLayerRequestManager_" + parent.owner.scene
                            + " 分层子线程请求完成等待回调耗时=%d，[%s]",
                            (System.currentTimeMillis() - start),
                            parent.config));
        }
    }
}
