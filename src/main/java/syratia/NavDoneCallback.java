/*
 * Adapts one Runnable to ARouter's NavigationCallback so the same action runs when navigation
 * arrives, is lost or is interrupted. In debug builds each of these events first logs its name. A
 * null Runnable is allowed and just skipped.
 */
package syratia;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.qihoo.utils.LogUtil;

public class NavDoneCallback implements NavigationCallback {

    private Runnable callback;

    public NavDoneCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Left empty so the runnable does not fire on route lookup as well as on the final outcome.
     */
    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
        if (LogUtil.isDebug()) {
            LogUtil.e("NavCallbackDoSameThing", "onLost: [postcard]");
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onArrival(Postcard postcard) {
        if (LogUtil.isDebug()) {
            LogUtil.e("NavCallbackDoSameThing", "onArrival: [postcard]");
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        if (LogUtil.isDebug()) {
            LogUtil.e("NavCallbackDoSameThing", "onInterrupt: [postcard]");
        }
        if (callback != null) {
            callback.run();
        }
    }
}
