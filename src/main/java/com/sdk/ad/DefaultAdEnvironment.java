/*
 * Provides the IAdEnvironment for a standalone, non-plugin setup. It uses ContextUtils' context as
 * the host context and that context's package name as the plugin name, turns off the test host,
 * enables dislike, leaves the hook and SDK-extension callbacks empty and returns given contexts
 * unchanged.
 */
package com.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.utils.ContextUtils;

import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

public class DefaultAdEnvironment implements IAdEnvironment {

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public Context getHostContext() {
        return ContextUtils.getContext();
    }

    @Override
    public String getPluginName() {
        return ContextUtils.getContext().getPackageName();
    }

    @Override
    public boolean isUseTestHost() {
        return false;
    }

    @Override
    public boolean supportAdDislike() {
        return true;
    }

    @Override
    public void hookRootViewBase(Context context, View root) {

    }

    @Override
    public void initSdkExt(final String tag, final IFileProviderImpl implementProvider) {

    }

    @Override
    public void startActivity(Context context, Intent intent) {
        // Starts on the caller's context as is, so a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK set by the caller.
        context.startActivity(intent);
    }

    @Override
    public Context beforeLoadAd(Context context, String sid) {
        // Returns the given context as is, so ad loading proceeds on the caller's own context.
        return context;
    }

    @Override
    public Context getResContext(Context context) {
        return context;
    }
}
