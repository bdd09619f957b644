/*
 * Receives the outcome of one TTAdSdk init attempt, whose attempt number is retryCount. On
 * failure, while the SDK still supports CSJ and is not initialized, it posts an InitRetryTask to
 * the main thread after 100 ms. On success it posts an SdkExtInitTask instead. Both outcomes
 * report a stats event tagged with the attempt number and call CSJReadyQueue.markReadyAndFlush().
 * The tasks it posts receive this callback, so they can read its stored fields.
 */
package com.sdk.ad.csj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import syratia.AdLogger;
import syratia.AdStats;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

class CSJAdInitCallback implements TTAdSdk.InitCallback {


    final CSJAdImpl owner;
    final long startTime;
    final int retryCount;
    final IFileProviderImpl fileProvider;
    final Context context;
    final TTAdConfig config;


    CSJAdInitCallback(CSJAdImpl owner, long startTime, int retryCount, IFileProviderImpl fileProvider, Context context, TTAdConfig config) {
        this.owner = owner;
        this.startTime = startTime;
        this.retryCount = retryCount;
        this.fileProvider = fileProvider;
        this.context = context;
        this.config = config;
    }


    @Override
    public void fail(int code, String msg) {
        // Retries only while retryCount is below 5: attempt 4 schedules one more try, attempt 5
        // does not.
        if (owner.isSupportCsj() && !TTAdSdk.isInitSuccess() && retryCount < 5) {
            new Handler(Looper.getMainLooper()).postDelayed(new InitRetryTask(this), 100);
        }

        AdStats.reportEvent("csj_init_fail" + retryCount, "csj_init", "", code + "_" + msg);
        // The queue is flushed on failure too, so tasks waiting on init are released even when
        // init never succeeds.
        CSJReadyQueue.markReadyAndFlush();
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(retryCount + " csj init fail " + code + " " + msg);
        }
    }

    @Override
    public void success() {
        long cost = System.currentTimeMillis() - startTime;
        Log.d("adsdk", retryCount + " csj init success " + cost + " 毫秒 ");
        // The cost is reported as whole seconds by integer division, so 2500 ms becomes "2".
        AdStats.reportEvent("csj_init_success" + retryCount, "csj_init", "", String.valueOf(cost / 1000));
        CSJReadyQueue.markReadyAndFlush();
        new Handler(Looper.getMainLooper()).postDelayed(new SdkExtInitTask(this), 0);
    }


}
