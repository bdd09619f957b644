/*
 * start wires the SDK together in a fixed order. Logging and LDSdk come first, then a RuntimeInfo
 * that most later parts share, then config fetching and log upload handed to the periodic
 * TaskScheduler. Event listening and tracking follow, and patch loading comes last, on a
 * background thread. Only the config manager is kept as a field so that stop can shut it down,
 * while the scheduler is process-wide and starts only once.
 */
package com.qihoo.antispam.holmes;

import android.app.Application;
import android.content.Context;

import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.cloud.CloudConfigCache;
import com.qihoo.antispam.holmes.cloud.ConfigManager;
import com.qihoo.antispam.holmes.cloud.DeviceStatsReporter;
import com.qihoo.antispam.holmes.cloud.NetStats;
import com.qihoo.antispam.holmes.cloud.TaskScheduler;
import com.qihoo.antispam.holmes.cloud.ThreadPools;
import com.qihoo.antispam.holmes.config.ExConfig;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.config.SdkConstants;
import com.qihoo.antispam.holmes.events.BinaryDirHolder;
import com.qihoo.antispam.holmes.events.EventDispatcher;
import com.qihoo.antispam.holmes.events.LogUploader;
import com.qihoo.antispam.holmes.tracker.EventTracker;
import com.qihoo.antispam.holmes.tracker.Reporter;
import com.qihoo.antispam.holmes.update.PatchManager;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.IOException;

/**
 * The parts of a running SDK and their wiring, made by {@link HolmesSdk#init}.
 */
public class HolmesContextImpl {

    /** How often the scheduler looks for due tasks: the config fetch and the log upload. */
    static final long SCHEDULER_INTERVAL_MS = 60 * 1000L;

    /**
     * The flag is static, so a later start registers its tasks with the scheduler already running
     * instead of starting a second one.
     */
    private static boolean schedulerStarted;

    private ConfigManager configManager;

    void start(final Context appContext, HolmesConfig config) throws Exception {
        LogUtils.logLevel = config.mEnableLog || config.mDebugMode ? 1 : 5;
        SdkConstants.debugMode = config.mDebugMode;
        LDSdk.init(appContext, new LDConfig().setAppkey(config.mAppkey));

        ExConfig exConfig = new ExConfig();
        exConfig.sdkTag = SdkConstants.sdkVersion;
        exConfig.baseClientId = SdkConstants.buildKey;
        final RuntimeInfo runtime = new RuntimeInfo(appContext, config, exConfig);

        NetStats.init(appContext);
        CloudConfigCache.init(appContext);
        configManager = new ConfigManager(runtime);
        LogUploader uploader = new LogUploader(configManager, runtime, new NativeModuleImpl(appContext));
        // An IOException here is only logged, and start carries on without the binary directory
        // holder.
        try {
            new BinaryDirHolder(runtime, ThreadPools.getSharedExecutor());
        } catch (IOException e) {
            LogUtils.error(e, "holmes bin dir");
        }
        // Both tasks are registered before the scheduler is started, so they are in place when it
        // begins checking.
        TaskScheduler.register(configManager.fetchTask);
        TaskScheduler.register(uploader.uploadCallback);
        startScheduler();

        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.addListener(DeviceStatsReporter.getInstance());
        dispatcher.register(appContext);

        Reporter.init(runtime);
        EventTracker.setConfig(runtime);
        // Activity tracking needs an Application to hook into. A plain Context, or a runtime that
        // turns tracking off, skips it.
        if (!runtime.noTrackingActivity && appContext instanceof Application) {
            EventTracker.trackActivities((Application) appContext, 1);
        }

        PatchManager.init(appContext, config.mAppkey, runtime);
        // Patch loading runs on the shared executor, so start returns before it finishes. Any
        // failure there is logged, not thrown to the caller.
        ThreadPools.getSharedExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PatchManager patches = PatchManager.getInstance();
                    // The .so patch is loaded first, then the other patches, and only after that
                    // is an update looked for.
                    patches.loadSoPatch();
                    patches.loadPatches();
                    patches.checkUpdate();
                } catch (Exception e) {
                    LogUtils.error(e, "holmes patch");
                }
            }
        });
    }

    /** Stops the parts that would keep working for an earlier application. */
    void stop() {
        // configManager is null if start was never called or failed before creating it.
        if (configManager != null) {
            configManager.stop();
        }
    }

    private static synchronized void startScheduler() {
        if (!schedulerStarted) {
            schedulerStarted = true;
            // Checks for due tasks every 60 seconds on a pool of two threads. Because the method
            // is synchronized and checks the flag first, this happens once per process.
            TaskScheduler.start(SCHEDULER_INTERVAL_MS, ThreadPools.createFixedExecutor(2));
        }
    }
}
