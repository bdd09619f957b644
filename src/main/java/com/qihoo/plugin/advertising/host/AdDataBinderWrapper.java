/*
 * Lets host code use an ad-data binder object from a plugin class loader through the host's own
 * IAdDataBinder type. Every call goes through call(), which finds a method of that name and
 * argument count on the plugin's copy of the interface and invokes it on the target. A failure
 * prints a trace and yields null, which the boolean getters turn into false. Listener arguments
 * are handed over as java.lang.reflect.Proxy instances of the plugin-loaded listener interface,
 * and returned plugin objects are wrapped in sibling wrappers that share the same class loader.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Host view of a plugin IAdDataBinder: calls are forwarded by reflection, host listeners are handed
 * over as proxies of the plugin's listener types, and plugin results come back wrapped.
 */
class AdDataBinderWrapper implements IAdDataBinder {
    /**
     * The plugin-side binder that every reflective call is invoked on.
     */
    private final Object target;
    private final ClassLoader classLoader;
    /**
     * The IAdDataBinder interface as the plugin loader defines it; it stays null when loading
     * fails, and then call() returns null for everything.
     */
    private Class interfaceClass;

    public AdDataBinderWrapper(Object target, ClassLoader classLoader) {
        this.target = target;
        this.classLoader = classLoader;
        try {
            // Loading by the host interface's name gives the plugin's own Class object, which is a
            // different class from IAdDataBinder.class when the loaders differ, so the target's
            // methods must be looked up on it.
            interfaceClass = classLoader.loadClass(IAdDataBinder.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the plugin method with this name and number of arguments; null when there is none or
     * it fails.
     */
    private Object call(String name, Object... args) {
        if (interfaceClass == null) {
            return null;
        }
        try {
            // Methods are matched by name and argument count only, never by parameter types, and
            // the first match wins; for isAdActivity(activity), any one-parameter method named
            // isAdActivity is chosen.
            for (Method method : interfaceClass.getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    // Exceptions from invoke, including ones thrown inside the plugin method, land
                    // in the catch below.
                    return method.invoke(target, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the plugin loader's copy of a host type by name, or null when that loader cannot
     * load it.
     */
    private Class pluginClass(Class hostClass) {
        try {
            return classLoader.loadClass(hostClass.getName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public INativeAd getNativeAd() {
        Object nativeAd = call("getNativeAd");
        // Host callers get an INativeAd wrapper over the plugin object; a null result passes
        // through unwrapped.
        return nativeAd == null ? null : new NativeAdWrapper(classLoader, nativeAd);
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        Object request = call("getAdRequestNative");
        return request == null ? null : new AdRequestNativeWrapper(request, classLoader);
    }

    @Override
    public Context getPluginContext() {
        return (Context) call("getPluginContext");
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        // Boolean.TRUE.equals maps a null result, from a missing method or a failed call, to false
        // instead of unboxing null.
        return Boolean.TRUE.equals(call("isAdActivity", activity));
    }

    @Override
    public boolean isDarkMode() {
        return Boolean.TRUE.equals(call("isDarkMode"));
    }

    @Override
    public boolean isLimitImgHeight() {
        return Boolean.TRUE.equals(call("isLimitImgHeight"));
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return Boolean.TRUE.equals(call("isRegisterAtyLifecycleCallback"));
    }

    @Override
    public void onReleaseAd() {
        // Lifecycle calls are forwarded as they are; when the plugin method is missing, they do
        // nothing.
        call("onReleaseAd");
    }

    @Override
    public void onResumedAd() {
        call("onResumedAd");
    }

    @Override
    public void onViewAttached(View adView) {
        call("onViewAttached", adView);
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener listener) {
        Class listenerClass = pluginClass(IAdDownloadListener.class);
        if (listenerClass != null) {
            // The host listener cannot be passed directly because the plugin method expects the
            // plugin-loaded interface, so the proxy from AdListenerProxies forwards to it. When
            // the plugin loader lacks the listener type, the whole call is skipped rather than
            // made with null.
            call("setAdDownloadListener", listener == null ? null
                    : AdListenerProxies.newDownloadListenerProxy(classLoader, listenerClass, listener));
        }
    }

    @Override
    public void bindAction(Activity activity, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews,
                           View dislikeView, IAdStateListener listener) {
        Class listenerClass = pluginClass(IAdStateListener.class);
        if (listenerClass != null) {
            call("bindAction", activity, adContainer, clickViews, creativeViews, dislikeView, listener == null ? null
                    : AdListenerProxies.newAdStateListenerProxy(classLoader, listenerClass, listener));
        }
    }

    @Override
    public void bindMediaView(View mediaView, IAdVideoListener listener) {
        Class listenerClass = pluginClass(IAdVideoListener.class);
        if (listenerClass == null) {
            return;
        }
        // The proxy acts only on onVideoCached and onVideoError; every other method, including the
        // Object methods, gets null back.
        Object proxy = listener == null ? null : Proxy.newProxyInstance(classLoader, new Class[]{listenerClass},
                (p, method, args) -> {
                    if ("onVideoCached".equals(method.getName())) {
                        listener.onVideoCached();
                    } else if ("onVideoError".equals(method.getName())) {
                        listener.onVideoError();
                    }
                    return null;
                });
        // With a null listener the plugin method still runs, receiving null.
        call("bindMediaView", mediaView, proxy);
    }

    @Override
    public void changeDownloadStatus() {
        call("changeDownloadStatus");
    }

    @Override
    public View getAdContainer(Context context, int type) {
        // The int type is autoboxed to Integer, and invoke unboxes it again for an int parameter.
        return (View) call("getAdContainer", context, type);
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        Object detail = call("getDetailBinder");
        // The detail binder is wrapped with the same loader, so it is forwarded exactly like this
        // one.
        return detail == null ? null : new AdDataBinderWrapper(detail, classLoader);
    }
}
