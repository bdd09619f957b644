/*
 * Adapts an interstitial ad object stored in extras under "adNative" to IInterstitialAdNative by
 * reflection. It looks up destroy and show on first use and keeps the Method objects for later
 * calls. A destroy failure is only printed. A show failure is logged and reported as a
 * "show_error_0" scene event carrying sceneId.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.impl.AdStatsImpl;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射调用插件中的插屏广告对象，方法在首次使用时缓存
 */
class AdSdkPluginImplClosure5 implements IInterstitialAdNative {
    /**
     * Found on the class of the adNative object seen on the first call, then reused for every
     * later call.
     */
    private Method destroyMethod;
    private Method showMethod;
    Map extras;
    String sceneId;

    @Override
    public void destroy() {
        try {
            Object mExtras = extras.get("adNative");
            if (destroyMethod == null) {
                destroyMethod = mExtras.getClass().getDeclaredMethod("destroy");
                destroyMethod.setAccessible(true);
            }
            destroyMethod.invoke(mExtras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(Activity activity, Bundle bundle) {
        try {
            Object mExtras = extras.get("adNative");
            // Only the first successful call pays for the reflective lookup and setAccessible. A
            // failed lookup leaves the field null, so the next call tries again.
            if (showMethod == null) {
                showMethod = mExtras.getClass().getDeclaredMethod("show", Activity.class, Bundle.class);
                showMethod.setAccessible(true);
            }
            showMethod.invoke(mExtras, activity, bundle);
        } catch (Exception e) {
            LogUtil.e("AdSdkPluginImpl", "showInterstitialAd error", e);
            // An empty or null sceneId makes reportSceneEvent skip this report, as in the jump-ad
            // adapter.
            AdStatsImpl.reportSceneEvent("show_error_0", sceneId, sceneId, new AdInfo(String.valueOf(3)));
        }
    }
}
