/*
 * Wraps a task body so that any Throwable it throws, errors included, is caught and logged and
 * does not escape run. Subclasses put their work in execute; run discards its int result.
 * reportError logs the throwable, then a one-line summary of the SDK version, device model, OS
 * version and error text, and subclasses may override it.
 */
package com.qihoo.antispam.holmes.cloud;

import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.config.SdkConstants;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public abstract class SafeRunnable implements Runnable {
    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            reportError(throwable);
        }
    }

    protected abstract int execute() throws IOException, InterruptedException, ExecutionException, JSONException;

    protected void reportError(Throwable throwable) {
        LogUtils.error(throwable, "execute runnable error.");
        String model = DeviceInfo.getModel();
        String osVersion = DeviceInfo.getOsVersion();
        String err = throwable.toString();
        LogUtils.error(null, "SafeRunnableerror：%s", "SafeRunnableerror:"
            + "sdkver:" + SdkConstants.sdkVersion + ":"
            + "Devicemodel:" + model + ":"
            + "OsVersion:" + osVersion + ":"
            + "error:" + err);
    }
}
