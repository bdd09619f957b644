/*
 * Turns alternating key/value arguments into JSON and either sends them as a full event through
 * Reporter (report) or stores them as a timestamped record through BehaviorRecorder (sendLog). The
 * public track methods check their inputs, then call report with an EventType and key/value pairs.
 * trackActivities hooks keyboard monitoring and activity lifecycle callbacks. On each activity
 * start and stop, those callbacks store a local record and, when enabled, also report an event.
 * buildEvent reads the static config set by setConfig; until that call it passes null to
 * BaseEvent.create.
 */
package com.qihoo.antispam.holmes.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.info.DeviceInfoCollector;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.config.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件跟踪定义
 *
 */
public class EventTracker {
    public static int enabled = 1;
    /**
     * Held statically for every later event; setConfig replaces it for all callers.
     */
    private static RuntimeInfo config;

    public static Activity currentActivity;
    /**
     * Set to 1 on the first tracked start when enable is 1, and never reset here.
     */
    public static int activityTracked = 0;
    /**
     * Set by onActivityCreated and cleared by onActivityDestroyed.
     */
    public static int activityCreated = 0;
    /**
     * Stays 1 after the first registration, so later trackActivities calls skip registering but
     * still run initMonitor.
     */
    public static int registered = 0;

    public static int pendingCount = 0;

    /**
     * Reads values as key, value, key, value. An odd count drops everything and returns empty
     * params, so ("a", 1, "b") gives {}, while ("nq107", "u1", "nq108", 2) gives
     * {"nq107":"u1","nq108":2}. No values gives empty params. A null key throws, and report or
     * sendLog catches it.
     */
    private static JsonParams toParams(Object[] values) throws JSONException {
        JsonParams params = new JsonParams();

        if (values.length % 2 != 0) {
            return params;
        }

        for (int i = 0; i < values.length; i += 2) {
            params.put(values[i].toString(), values[i + 1]);
        }

        return params;
    }

    /**
     * Local records get only a time and the properties, with no event name or base fields.
     */
    private static JsonParams buildTimedParams(JSONObject properties) throws JSONException {
        JsonParams params = new JsonParams();

        params.put("time", System.currentTimeMillis());
        params.put("properties", properties);

        return params;
    }

    /**
     * Starts from the base fields built from config, then adds the time in epoch milliseconds, the
     * SDK version, the event name and the properties.
     */
    private static JsonParams buildEvent(EventType event, JSONObject properties) throws JSONException {
        JsonParams params = BaseEvent.create(config);

        params.put("time", System.currentTimeMillis());
        params.put("sv", SdkConstants.sdkVersion);
        params.put("event", event.eventName);
        params.put("properties", properties);

        return params;
    }

    /**
     * Any exception while building or sending is printed and the event is dropped, so callers
     * never see a failure.
     */
    private static void report(EventType eventType, Object... values) {
        try {
            JSONObject activityProp = toParams(values);
            JsonParams json = buildEvent(eventType, activityProp);
            Reporter.send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same building and error handling as report, but the result goes to BehaviorRecorder instead
     * of Reporter.
     */
    private static void sendLog(Object... values) {
        try {
            JSONObject activityProp = toParams(values);
            JsonParams json = buildTimedParams(activityProp);
            BehaviorRecorder.addRecord(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setConfig(RuntimeInfo config) {
        EventTracker.config = config;
    }

    /**
     * getInstance stores this context for later syncs, and register subscribes the singleton to
     * EventBus at most once.
     */
    public static void initMonitor(Context context) {
        KeyboardMonitor.getInstance(context).register();
    }

    public static void trackActivityResume(Context context) {
        if (context == null) {
            return;
        }

        // Reports only when isAppOnForeground returns exactly 1; pause below needs exactly 0, so
        // any other value reports neither.
        if (1 == DeviceInfoCollector.isAppOnForeground(context)) {
            report(EventType.ACTIVITY_RESUME);
        }
    }

    public static void trackActivityPause(Context context) {
        if (context == null) {
            return;
        }

        if (0 == DeviceInfoCollector.isAppOnForeground(context)) {
            report(EventType.ACTIVITY_PAUSE);
        }
    }

    /**
     * The context is not used; the exit event is reported unconditionally.
     */
    public static void onExit(Context context) {
        report(EventType.ON_EXIT);
    }

    public static void trackRegister(String userId, int method) {
        // A null or empty user id drops the event silently; method is sent under nq109 here but
        // under nq108 for login and logout.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        report(EventType.ON_REGISTER, "nq107", userId, "nq109", method);
    }

    public static void trackLogin(String userId, int method) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        report(EventType.ON_LOGIN, "nq107", userId, "nq108", method);
    }

    public static void trackLogout(String userId, int method) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        report(EventType.ON_LOGOUT, "nq107", userId, "nq108", method);
    }

    public static void trackOrder(String orderId, String orderName,
                                  double totalAmount) {
        // Only the two strings are checked; a zero or negative amount is still reported.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderName)) {
            return;
        }

        report(EventType.ON_ORDER, "nq110", orderId, "nq111", orderName,
                "nq112", totalAmount);
    }

    public static void trackAdClick(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        report(EventType.AD_CLICK, "nq113", appId);
    }



    /**
     * enable is captured by the callbacks on the first registration, so a later call with a
     * different value does not change what is reported.
     */
    public static void trackActivities(Application application,int enable) {
        if (application == null) {
            LogUtils.debug(null, "trackingActivity: context == null");
            return;
        }

        LogUtils.info(null,"trackingActivity:");
        // Runs before the callbacks exist, so KeyboardMonitor already has its instance when
        // onActivityCreated calls trackActivity.
        initMonitor(application);

        if (0 == registered) {
            registered = 1;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity == null) {
                        return;
                    }

                    LogUtils.debug(null, "onActivityCreated: " + activity.getLocalClassName());
                    LogUtils.info(null, "onActivityCreated: " + activity.getLocalClassName());

                    // Adds a layout listener on this activity's window to detect the keyboard.
                    KeyboardMonitor.trackActivity(activity);
                    activityCreated = 1;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activity == null) {
                        return;
                    }
                    // 1 marks a start and 0 marks a stop, under the same key nq114.
                    Integer didresume = 1;
                    LogUtils.debug(null, "onActivityStarted: " + activity.getLocalClassName());
                    LogUtils.info(null, "onActivityStarted: " + activity.getLocalClassName());
                    if (1 == activityCreated) {

                    } else {

                    }
                    if (1 == enable) {
                        activityTracked = 1;
                        report(EventType.ACTIVITY_TRACK,  "nq106", activity.getLocalClassName(),
                                "nq114", didresume);
                    }

                    // The local record is stored whether or not enable is 1.
                    sendLog("nq106", activity.getLocalClassName(), "nq114", didresume);
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity == null) {
                        return;
                    }

                    Integer didresume = 0;
                    if (1 == enable) {
                        report(EventType.ACTIVITY_TRACK,  "nq106", activity.getLocalClassName(),
                                "nq114", didresume);
                    }

                    sendLog("nq106", activity.getLocalClassName(), "nq114", didresume);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Every destroyed activity's listener is unhooked. Only one creation flag is
                    // kept, not one per activity; the first destroy after any create clears it.
                    KeyboardMonitor.untrackActivity(activity);
                    if (1 == activityCreated) {
                        activityCreated = 0;
                        LogUtils.debug(null, "onActivityDestroyed: " + activity.getLocalClassName());
                        LogUtils.info(null, "onActivityDestroyed: " + activity.getLocalClassName());
                    }
                }
            });
        }
    }
}
