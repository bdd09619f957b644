/*
 * Detects the soft keyboard being shown or hidden by comparing each activity's root view height
 * with its visible display frame on every global layout. Each change is posted as a KeyboardEvent
 * on EventBus. The singleton, once registered, receives these events on the main thread, stores a
 * record with a time and state, then syncs with the stored context and flushes. keyboardVisible is
 * one flag shared by the listeners of all tracked activities. trackActivity and untrackActivity do
 * nothing until getInstance has created the instance.
 */
package com.qihoo.antispam.holmes.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.qihoo.antispam.device.LogUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class KeyboardMonitor {
    /**
     * Changes only when a listener sees a different state, so repeated layouts in the same state
     * post nothing.
     */
    private boolean keyboardVisible = false;
    /**
     * Overwritten on every getInstance call and passed to BehaviorRecorder.sync.
     */
    private static Context appContext;
    Activity activity = null;
    private static KeyboardMonitor lastInstance = null;

    /**
     * Values written as "state" in keyboard records: 1 for shown, 0 for hidden.
     */
    public static int showState = 1;
    public static int hideState = 0;


    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile KeyboardMonitor instance = null;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    /**
     * Maps an activity class name to its listener; a second activity of the same class overwrites
     * the first entry.
     */
    private static Map layoutListeners = null;

    /**
     * The static map is created only on the first construction.
     */
    private KeyboardMonitor() {
        if (layoutListeners == null) {
            layoutListeners = new HashMap();
        }
    }

    public static KeyboardMonitor getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (KeyboardMonitor.class) {
                if (instance == null) {
                    instance = new KeyboardMonitor();
                }
            }
        }

        return instance;
    }

    private static JsonParams buildStateParams(int state) throws JSONException {
        JsonParams params = new JsonParams();

        params.put("time", System.currentTimeMillis());
        params.put("state", state);

        return params;
    }

    private static void reportState(int state) {
        try {
            JsonParams json = buildStateParams(state);
            BehaviorRecorder.addKeyboardRecord(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isRegistered check prevents a second registration, which EventBus would reject with an
     * exception.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static void trackActivity(Activity activity) {
        if (instance == null) {
            return;
        }
        instance.addLayoutListener(activity);
    }

    public static void untrackActivity(Activity activity) {
        if (instance == null) {
            return;
        }
        instance.removeLayoutListener(activity);
    }

    public void addLayoutListener(final Activity activity) {
        try {
            final View root = findDecorView(activity);
            if (root == null) {
                return;
            }

            final Rect rect = new Rect();
            // With density 3.0, 100dp becomes (int)(300 + 0.5) = 300px. The keyboard counts as
            // visible when the height difference is over 300, so 1920 - 1100 = 820 counts as
            // visible.
            final int threshold = Math.round(dpToPx(activity, 100.0f));

            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getWindowVisibleDisplayFrame(rect);
                    final int heightDiff = root.getRootView().getHeight() - rect.height();
                    boolean visible = heightDiff > threshold;
                    if (visible == keyboardVisible) {
                        return;
                    }
                    keyboardVisible = visible;
                    EventBus.getDefault().post(new KeyboardEvent(visible));
                }
            };

            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            layoutListeners.put(activity.getClass().getName(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLayoutListener(Activity activity) {
        try {
            if (layoutListeners == null) {
                return;
            }

            ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) layoutListeners.get(activity.getClass().getName());

            if (listener != null) {
                // A keyboard still shown when the activity goes away gets a closing hide event;
                // keyboardVisible itself stays true.
                if (keyboardVisible) {
                    EventBus.getDefault().post(new KeyboardEvent(keyboardVisible ? false : true));
                }

                final View root = findDecorView(activity);
                // removeOnGlobalLayoutListener exists from API 16; older systems use the earlier
                // method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } else {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }

                layoutListeners.remove(activity.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN mode delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardEvent event) {
        final boolean visible = event.visible;
        // Each event yields one record, then a sync and flush, whichever branch runs.
        if (true == visible) {
            reportState(showState);
            BehaviorRecorder.sync(appContext);
            BehaviorRecorder.flush();
        }

        if (!visible) {
            reportState(hideState);
            BehaviorRecorder.sync(appContext);
            BehaviorRecorder.flush();
        }

        LogUtils.debug(null, "onEventMainThread visble: " + visible);
        LogUtils.debug(null, "onEventMainThread: " + (event.visible ? "键盘弹起" : "键盘收起"));
    }

    private View findDecorView(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private int dpToPx(Context context, final float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return ((int)(dp * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
