/*
 * Adapts an ad object held in the extras map under "adNative" to IJumpAdNative by calling its
 * methods through reflection, so no compile-time type is needed for it. The package-visible fields
 * extras and sceneId must be set before any call. A show failure is reported as a "show_error_0"
 * scene event and logged. Failures in the two queries are swallowed and read as false, and both
 * listener setters do nothing.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.impl.AdStatsImpl;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射调用插件中的广告对象
 */
class AdSdkPluginImplClosure4x1 implements IJumpAdNative {
    /**
     * Must contain the ad object under "adNative". A null map or a missing key shows up as a
     * NullPointerException, which each method's catch handles.
     */
    Map extras;
    String sceneId;

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        try {
            Object mExtras = extras.get("adNative");
            // getDeclaredMethod sees only methods declared on the object's own class, not
            // inherited ones. This lookup is repeated on every call.
            Method method = mExtras.getClass().getDeclaredMethod("showVideoAd", Activity.class, Bundle.class);
            method.setAccessible(true);
            method.invoke(mExtras, activity, bundle);
        } catch (Exception e) {
            // sceneId is sent as both the origin and the new scene. A null or empty sceneId
            // therefore makes reportSceneEvent drop the report.
            AdStatsImpl.reportSceneEvent("show_error_0", sceneId, sceneId, new AdInfo(String.valueOf(1)));
            LogUtil.e("AdSdkPluginImpl", "showVideoAd error", e);
        }
    }

    @Override
    public boolean hasShown() {
        boolean hasShown = false;
        try {
            Object mExtras = extras.get("adNative");
            Method method = mExtras.getClass().getDeclaredMethod("hasShown");
            method.setAccessible(true);
            // Any failure, including a missing method or a null result, leaves hasShown false.
            hasShown = (boolean) method.invoke(mExtras);
        } catch (Exception e) {
        }
        return hasShown;
    }

    @Override
    public boolean supportDownloadListener() {
        boolean support = false;
        try {
            Object mExtras = extras.get("adNative");
            Method method = mExtras.getClass().getDeclaredMethod("supportDownloadListener");
            method.setAccessible(true);
            support = (boolean) method.invoke(mExtras);
        } catch (Exception e) {
        }
        return support;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {
    }
}
