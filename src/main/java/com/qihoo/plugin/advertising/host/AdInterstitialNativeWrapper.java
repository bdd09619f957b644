/*
 * Lets host code show and destroy an interstitial ad object from a plugin class loader through the
 * host IInterstitialAdNative type. Both plugin methods are resolved once in the constructor and
 * invoked by reflection, and any failure is printed and otherwise ignored.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.reflect.Method;

/**
 * Host view of a plugin IInterstitialAdNative; show and destroy are forwarded by reflection.
 */
class AdInterstitialNativeWrapper implements IInterstitialAdNative {
    private final Object target;
    private Method showMethod;
    private Method destroyMethod;

    public AdInterstitialNativeWrapper(Object target, ClassLoader classLoader) {
        this.target = target;
        try {
            Class interfaceClass = classLoader.loadClass(IInterstitialAdNative.class.getName());
            // The lookup uses the exact parameter types; because both lookups share one try, a
            // failure here leaves destroyMethod unresolved as well.
            showMethod = interfaceClass.getMethod("show", Activity.class, Bundle.class);
            destroyMethod = interfaceClass.getMethod("destroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(Activity activity, Bundle extra) {
        try {
            // A null method means resolution failed, and the call then silently does nothing.
            if (showMethod != null) {
                showMethod.invoke(target, activity, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            if (destroyMethod != null) {
                destroyMethod.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
