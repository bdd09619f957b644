/*
 * Router navigation callback that finishes the given activity when navigation is lost, arrives or
 * is interrupted, but not when the route is merely found. The isFinishing checks keep finish from
 * being requested twice.
 */
package syratia;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

public class FinishOnNavigationCallback implements NavigationCallback {
    private Activity activity;

    public FinishOnNavigationCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onArrival(Postcard postcard) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
