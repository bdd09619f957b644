// Stand-in for the RePlugin plugin framework (com.qihoo360.replugin), which no registry serves.
// In this build every plugin's code is compiled into the host app, so a plugin is "installed" by
// name and its context is the host's application context.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry of the plugin framework: the calls the app makes.
 */
public class RePlugin {

    private static final Set<String> sInstalled = Collections.synchronizedSet(new HashSet<String>());

    private RePlugin() {
    }

    /**
     * Installs the plugin of that name.
     *
     * @return true when the plugin is installed afterwards
     */
    public static boolean install(String pluginName) {
        if (pluginName == null || pluginName.isEmpty()) {
            return false;
        }
        sInstalled.add(pluginName);
        return true;
    }

    /**
     * Context of an installed plugin (its class loader loads the plugin's classes), or null when
     * the plugin is not installed.
     */
    public static Context fetchContext(String pluginName) {
        if (!sInstalled.contains(pluginName)) {
            return null;
        }
        // Gives the host application context here, not a context of the plugin's own as RePlugin
        // does.
        return currentApplication();
    }

    /**
     * Starts {@code activity} of the plugin with {@code intent}.
     *
     * @return false when no such activity can be started
     */
    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        // Ignores pluginName and starts the activity from the host package, where RePlugin
        // resolves it in the named plugin.
        intent.setComponent(new ComponentName(context.getPackageName(), activity));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
