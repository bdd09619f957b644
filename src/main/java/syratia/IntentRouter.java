/*
 * Wraps RePlugin's activity start with checks that let the caller fall back to an ordinary start.
 */
package syratia;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

/**
 * Starts an activity of a plugin through the plugin framework.
 */
public class IntentRouter {

    /**
     * Starts the intent's activity inside the named plugin.
     *
     * @return false when the plugin is not installed or the intent names no activity; the caller
     * then starts the intent itself
     */
    public static boolean route(Context context, String pluginName, Intent intent, boolean newTask) {
        // A null plugin context is taken to mean the plugin is not available, so nothing is
        // started.
        if (intent == null || intent.getComponent() == null || RePlugin.fetchContext(pluginName) == null) {
            return false;
        }
        if (newTask) {
            // Needed when context is not an Activity, because Android requires a new task to start
            // an activity from any other context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return RePlugin.startActivity(context, intent, pluginName, intent.getComponent().getClassName());
    }
}
