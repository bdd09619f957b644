/*
 * Turns system screen broadcasts and activity lifecycle callbacks into listener calls. A counter
 * of started activities, shared by both kinds of callback, tracks foreground state: going from 0
 * to 1 reports focus gained, going from 1 to 0 reports focus lost, and screen events pass the
 * current count along. Each register call adds its own receiver, callbacks and counter, and
 * nothing here unregisters them.
 */
package com.qihoo.sdk.report.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Tells a listener when the screen goes on or off and when the app gains or loses the foreground
 * (its first activity started, its last one stopped).
 */
public class ForegroundMonitor {

    public interface StateListener {
        void onScreenChanged(boolean screenOn, int foregroundActivities);

        void onFocusChanged(boolean hasFocus, int foregroundActivities);

        void onStateReset();
    }

    private ForegroundMonitor() {
    }

    public static void register(Context context, final StateListener listener) {
        // A one-element array, so the anonymous classes can change the count; both kinds of
        // callback arrive on the main thread, which keeps the unsynchronised updates in order.
        final int[] started = {0};
        // The application context must be an Application, or this cast throws.
        final Application app = (Application) context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any action other than SCREEN_ON, which here can only be SCREEN_OFF, reports
                // false.
                listener.onScreenChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()), started[0]);
            }
        }, filter);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first started activity reports focus; when a second activity starts
                // over the first, the count goes from 1 to 2 and no call is made.
                if (++started[0] == 1) {
                    listener.onFocusChanged(true, started[0]);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The > 0 guard keeps the count from going negative when a stop arrives without a
                // counted start, such as for an activity started before registering.
                if (started[0] > 0 && --started[0] == 0) {
                    listener.onFocusChanged(false, 0);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
