/*
 * Keeps a weak reference to the last resumed activity, updated by lifecycle callbacks registered
 * once, so a destroyed activity is not held alive.
 */
package syratia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sdk.ad.base.listener.ActivityCallbacksAdapter;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front, for ad code that only has the application context.
 */
public class ActivityTracker {

    private static volatile WeakReference<Activity> current = new WeakReference<>(null);
    private static boolean registered;

    /**
     * Starts following the app's activities; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        // A context whose application context is not an Application leaves registered false, so a
        // later init with another context can still register.
        if (registered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the reference: with A then B resumed,
                // destroying A keeps B as current.
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * The last resumed activity that is still alive, or null.
     */
    public static Activity getCurrentActivity() {
        return current.get();
    }
}
