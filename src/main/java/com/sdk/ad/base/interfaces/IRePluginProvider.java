/*
 * Queries on the host's plugin framework: whether the host is ready, whether a plugin is
 * installed, and a named plugin's context.
 */
package com.sdk.ad.base.interfaces;

import android.content.Context;

/**
 * The plugin framework of a host app, for adapters that come as plugins.
 */
public interface IRePluginProvider {

    boolean isHostInitialized();

    Context fetchPluginContext(String pluginName);

    boolean isPluginInstalled(String pluginName);
}
