/*
 * Starts the SDK once per application context and keeps at most one running instance. A repeat
 * call with the same application context returns at once. A call with a different one stops the
 * previous instance and then starts a fresh instance of the configured implementation class.
 */
package com.qihoo.antispam.holmes;

import android.content.Context;

import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.config.ContextImplConfig;
import com.qihoo.antispam.holmes.config.HolmesConfig;

/**
 * Entry of the anti-spam SDK. {@link #init} starts it once per application: device and cloud
 * config identity, the scheduled config fetch and log upload, the device event and activity
 * tracking, and the patch update.
 */
public class HolmesSdk {

    private static Context initializedFor;

    private static HolmesContextImpl current;

    private HolmesSdk() {
    }

    public static synchronized void init(Context context, HolmesConfig config) {
        if (context == null || config == null) {
            return;
        }
        // Falls back to the given context when it has no application context, so calls made from
        // different activities of one app compare equal.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (appContext == initializedFor) {
            return;
        }
        try {
            HolmesContextImpl impl = (HolmesContextImpl) ContextImplConfig.contextImplClass.newInstance();
            if (current != null) {
                current.stop();
            }
            // The instance and context are recorded only after start returns, so a start that
            // throws leaves initializedFor as it was and a later call tries again.
            impl.start(appContext, config);
            current = impl;
            initializedFor = appContext;
        } catch (Throwable e) {
            LogUtils.error(e, "holmes init");
        }
    }
}
