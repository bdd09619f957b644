/*
 * Hooks the surrounding app supplies so the ad layer works the same as a plugin or as part of the
 * app. It provides contexts for loading and for resources, activity starts, a root-view hook and a
 * test-host switch.
 */
package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Where the ad layer runs: in the app itself or in a plugin of a host app, and the hooks the host
 * offers around loads and pages.
 */
public interface IAdEnvironment {

    boolean supportAdDislike();

    boolean isPlugin();

    Context getHostContext();

    String getPluginName();

    boolean isUseTestHost();

    void hookRootViewBase(Context context, View root);

    void startActivity(Context context, Intent intent);

    /**
     * The context a provider's SDK is to load with.
     */
    Context beforeLoadAd(Context context, String adProvider);

    /**
     * Runs once a provider's SDK is initialised.
     */
    void initSdkExt(String adProvider, IFileProviderImpl fileProvider);

    /**
     * The context the ad layer's own resources come from.
     */
    Context getResContext(Context context);
}
