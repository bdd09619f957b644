/*
 * Describes the runtime to the ad SDK as a non-plugin host. It reports no dislike support and no
 * plugin mode, and hands back the application context and package name. The load, init, resource
 * and root-view hooks either do nothing or return the context they are given.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.utils.ContextUtils;

import com.qihoo.utils.EnvUtil;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

public class AdEnvironmentImpl implements IAdEnvironment {

    @Override
    public boolean supportAdDislike() {
        return false;
    }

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
        return EnvUtil.isTestEnv();
    }

    @Override
    public void hookRootViewBase(Context context, View view) {

    }

    @Override
    public void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw. The flag is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 在加载广告前进行的一些操作
     */
    @Override
    public Context beforeLoadAd(Context context, String sourceId) {
        return context;
    }

    /**
     * 初始化插件相关内容
     */
    @Override
    public void initSdkExt(String sourceId, IFileProviderImpl fileProviderImpl) {

    }

    @Override
    public Context getResContext(Context context) {
        return context;
    }
}
