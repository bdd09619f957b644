/*
 * Only on API level 29, this reaches into the framework's ActivityThread through reflection, gets
 * its main-thread Handler, and replaces that Handler's callback with a wrapper. The wrapper first
 * offers each message to the callback that was already installed. If that callback does not
 * consume the message, the wrapper runs the handler's own handleMessage itself. For a fixed set of
 * message codes it catches and logs exceptions; for all other codes they still propagate.
 * Reflection failures before the callback is replaced are logged and leave the handler as it was.
 */
package syratia;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;

public class ActivityThreadHook {

    public static void installHandlerCallback() {
        // The private field names looked up below are relied on only for this one platform
        // version; on any other version the method returns without touching anything.
        if (Build.VERSION.SDK_INT != 29) {
            Log.d("HookActivityThread_mH", "hook return, not match version");
            return;
        }
        try {
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            Field activityThreadField = activityThreadClz.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            // sCurrentActivityThread is static, so get(null) reads it without an instance.
            Object activityThread = activityThreadField.get(null);
            Field mHField = activityThreadClz.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThread);

            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // Kept so that an existing callback still sees every message first; the wrapper chains
            // to it instead of discarding it.
            final Object originalCallback = mCallbackField.get(mH);
            mCallbackField.set(mH, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean isHandled = false;
                    if (originalCallback != null) {
                        isHandled = ((Handler.Callback) originalCallback).handleMessage(msg);
                    }
                    if (!isHandled) {
                        switch (msg.what) {
                            // exceptions thrown while handling these messages are only logged
                            case 114:
                            case 115:
                            case 116:
                            case 121:
                            case 122:
                                try {
                                    // Calling mH.handleMessage directly runs the handler's normal
                                    // dispatch inside this try, which is how exceptions for these
                                    // codes get caught here.
                                    mH.handleMessage(msg);
                                } catch (Exception e) {
                                    Log.e("HookActivityThread_mH", "hook mH " + msg + " , Exception: " + e);
                                }
                                break;
                            default:
                                mH.handleMessage(msg);
                                break;
                        }
                    }
                    // Returning true marks the message as consumed, so Handler.dispatchMessage
                    // does not call handleMessage a second time after the wrapper already did.
                    return true;
                }
            });
            Log.d("HookActivityThread_mH", "hook success");
        } catch (Exception e) {
            Log.d("HookActivityThread_mH", "hook " + e);
        }
    }
}
