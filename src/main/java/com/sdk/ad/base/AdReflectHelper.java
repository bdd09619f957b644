/*
 * Provides reflection helpers that reach into ad SDK objects and into the Application's lifecycle
 * callback list. fixHalfScreenVideoBlackBg puts a lifecycle callback at the front of the
 * application's private callback list. For one stub activity with a matching targetPlugin extra,
 * that callback applies a black-background style on create and paints the content view black on
 * start. getCsjAdPublisher and getGdtAdPublisher follow chains of short private field names in ad
 * item objects to fill an AdExtraInfo with developer, product and package. Every reflection
 * failure is swallowed, so callers receive a partly filled or empty AdExtraInfo instead of an
 * exception.
 */
package com.sdk.ad.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;
import com.belrinex.plugin.weather.utils.ReflectUtils;

import com.elvotro.crazyidiom.R;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.listener.ActivityCallbacksAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AdReflectHelper {

    /**
     * Proceeds only when the named class can be loaded from the app class loader; initialize is
     * false, so its static initializer does not run. Otherwise the exception lands in the catch
     * and nothing is registered. Each call adds another callback.
     */
    public static void fixHalfScreenVideoBlackBg() {
        Application application = (Application) ContextUtils.getAppContext();
        try {
            ClassLoader appClassLoader = application.getClassLoader();
            Class.forName("com.qihoo.antispam.holmes.HolmesSdk", false, appClassLoader);
            //插入到最前面，先于其他生命周期回调执行
            ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks = (ArrayList<Application.ActivityLifecycleCallbacks>) ReflectUtils.getField(application, "mActivityLifecycleCallbacks");
            // Adds directly to the private list rather than through
            // registerActivityLifecycleCallbacks. If the field read yields null or a list of
            // another type, the exception is caught below.
            mActivityLifecycleCallbacks.add(0, new ActivityCallbacksAdapter() {
                // Requires both the stub's simple class name and the targetPlugin extra to match,
                // so other activities on the same stub are left alone.
                private boolean isTargetActivity(Activity activity) {
                    return "Stub_Standard_Portrait_Activity".equals(activity.getClass().getSimpleName())
                            && activity.getIntent() != null
                            && "com.bytedance.sdk.openadsdk.core.activity.base.TTFullScreenVideoActivity".equals(activity.getIntent().getStringExtra("targetPlugin"));
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (isTargetActivity(activity)) {
                        // force=true lets this style overwrite attributes the activity's theme has
                        // already set.
                        activity.getTheme().applyStyle(R.style.half_screen_video_black_bg, true);
                        if (AdLogger.isDebugEnabled()) {
                            AdLogger.log("onActivityCreated: [activity] applyStyle 27 " + activity.getClass().getSimpleName());
                        }
                    }
                }


                @Override
                public void onActivityStarted(Activity activity) {
                    if (isTargetActivity(activity)) {
                        // A null content view skips the repaint instead of throwing.
                        ViewGroup viewGroup = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                        if (viewGroup != null) {
                            viewGroup.setBackgroundResource(android.R.color.black);
                            if (AdLogger.isDebugEnabled()) {
                                AdLogger.log("onActivityStarted: [activity] setBackgroundResource 1 " + activity.getClass().getSimpleName());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log("fixHalfScreenVideoBlackBg Exception : " + e);
            }
        }
    }

    /**
     * b（或 c）:  com.bytedance.sdk.openadsdk.core.q.v
     * v.aK:  JSON，读取 developer_name、app_name、package_name
     * v.n:  app_name 为空时的备用名称
     */
    public static AdExtraInfo getCsjAdPublisher(Object itemObject) {
        // Returned even when every lookup fails, so callers never get null.
        AdExtraInfo adExtraInfo = new AdExtraInfo();
        try {
            // A failure here, including a null map, leaves reqUniqueId unset but does not stop the
            // field lookups below.
            Map mediaExtraInfo = (Map) ReflectUtils.invokeMethod(itemObject, "getMediaExtraInfo", null);
            adExtraInfo.reqUniqueId = (String) mediaExtraInfo.get("request_id");
        } catch (Exception e) {
        }

        try {
            // Uses field "b" only when it holds the class named in the check; otherwise field "c"
            // is read instead.
            Object v = ReflectUtils.getField(itemObject, "b");
            if (v == null || !"com.bytedance.sdk.openadsdk.core.q.v".equals(v.getClass().getName())) {
                v = ReflectUtils.getField(itemObject, "c");
            }
            String aKData = (String) ReflectUtils.getField(v, "aK");
            try {
                // JSON errors are caught in their own try, so the product fallback below still
                // runs.
                JSONObject aKDataJson = new JSONObject(aKData);
                adExtraInfo.corporation = aKDataJson.optString("developer_name");
                adExtraInfo.product = aKDataJson.optString("app_name");
                adExtraInfo.applicationId = aKDataJson.optString("package_name");
            } catch (Exception e) {
            }

            // optString gives "" for a missing key. For example, aK without app_name makes product
            // empty, so product is then read from field n.
            if (TextUtils.isEmpty(adExtraInfo.product)) {
                adExtraInfo.product = (String) ReflectUtils.getField(v, "n");
            }
        } catch (Exception e) {
        }

        if(AdLogger.isDebugEnabled()){
            AdLogger.log("AdReflectHelper getCsjAdPublisher " + adExtraInfo);
        }
        return adExtraInfo;
    }

    /**
     * 路径: a.c.o
     *      o.z.l.c: 应用名称
     *      o.z.l.d: 开发者
     *      o.d: 应用名称为空时的备用名称
     */
    public static AdExtraInfo getGdtAdPublisher(Object adItem) {
        // Returned even when the whole field chain fails, so callers never get null.
        AdExtraInfo adExtraInfo = new AdExtraInfo();
        try {
            Object a = ReflectUtils.getField(adItem, "a");
            Object c = ReflectUtils.getField(a, "c");
            Object o = ReflectUtils.getField(c, "o");
            Object z = ReflectUtils.getField(o, "z");
            // When z is null, product and developer are skipped, and only the o.d fallback can
            // supply a name. A failure earlier in the chain is caught and leaves the info empty.
            if (z != null) {
                Object l = ReflectUtils.getField(z, "l");
                adExtraInfo.product = (String) ReflectUtils.getField(l, "c");
                adExtraInfo.corporation = (String) ReflectUtils.getField(l, "d");
            }

            // Runs when l.c was null or empty. For example, when z is absent, product comes from
            // o.d and corporation stays unset.
            if (TextUtils.isEmpty(adExtraInfo.product)) {
                adExtraInfo.product = (String) ReflectUtils.getField(o, "d");
            }
        } catch (Exception e) {
        }
        if(AdLogger.isDebugEnabled()){
            AdLogger.log("AdReflectHelper getGdtAdPublisher " + adExtraInfo);
        }
        return adExtraInfo;
    }
}
