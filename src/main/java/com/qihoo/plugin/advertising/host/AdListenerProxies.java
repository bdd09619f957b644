/*
 * Builds java.lang.reflect proxies so a plugin can call back into host-side listeners typed with
 * the shared SDK interfaces; the plugin's listener interface is passed in as clazz. Each factory
 * returns null for a null listener. Otherwise the proxy implements only clazz, and its handler
 * matches the invoked method by name, casts the raw arguments by position and forwards them to the
 * host listener. Plugin ad request objects are not cast but wrapped in AdRequestNativeWrapper
 * together with the same class loader. Every handler ends in objectMethodResult, which answers
 * equals and hashCode and yields null for every other call, forwarded callbacks included.
 */
package com.qihoo.plugin.advertising.host;

import android.os.Bundle;
import android.view.View;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Static factories only, with no shared state, so each call yields a new, independent proxy.
 */
public class AdListenerProxies {

    /**
     * Returns null when listener is null, so callers must check before handing the result to the
     * plugin. classLoader defines the proxy class and must be able to see clazz, or
     * newProxyInstance throws IllegalArgumentException.
     */
    public static Object newDownloadListenerProxy(final ClassLoader classLoader, final Class clazz, final IAdDownloadListener listener) {
        Object proxyApkDownloadListener = null;
        if (listener != null) {
            proxyApkDownloadListener = Proxy.newProxyInstance(classLoader, new Class[]{clazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Dispatch is by name only, not by parameter types, so the plugin interface
                    // must not overload these names with other argument layouts; a different
                    // layout would fail the casts below with ClassCastException or an index error.
                    // A name that is not listed forwards nothing.
                    String name = method.getName();
                    if ("onDownloadStart".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadStart(adInfo);
                    } else if ("onDownloadProgress".equals(name)) {
                        // Unboxes the Integer the proxy passes for an int parameter; a null value
                        // here would throw NullPointerException.
                        int progress = (int) args[0];
                        Bundle adInfo = (Bundle)args[1];
                        listener.onDownloadProgress(progress, adInfo);
                    } else if ("onDownloadPaused".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadPaused(adInfo);
                    } else if ("onDownloadCanceled".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadCanceled(adInfo);
                    } else if ("onDownloadContinued".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadContinued(adInfo);
                    } else if ("onDownloadFailed".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadFailed(adInfo);
                    } else if ("onDownloadFinished".equals(name)) {
                        Bundle adInfo = (Bundle) args[0];
                        listener.onDownloadFinished(adInfo);
                    } else if ("onApkInstalled".equals(name)) {
                        // Argument order differs from the other download callbacks: the path comes
                        // first and the ad Bundle second.
                        String apkPath = (String) args[0];
                        Bundle adInfo = (Bundle) args[1];
                        listener.onApkInstalled(apkPath, adInfo);
                    }

                    // Other calls return null, so only void methods on the plugin interface are
                    // supported; names not listed here are silently ignored.
                    return objectMethodResult(proxy, method, args);
                }
            });
        }

        return proxyApkDownloadListener;
    }

    public static Object newAdStateListenerProxy(final ClassLoader classLoader, final Class clazz, final IAdStateListener listener) {
        Object proxy = null;
        if (listener != null) {
            // Uses the same name-based dispatch as the download proxy; the View argument is passed
            // through with a plain cast.
            proxy = Proxy.newProxyInstance(classLoader, new Class[]{clazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object iProxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if ("onAdShow".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        // The plugin's request object stays uncast and is wrapped with the plugin
                        // class loader; a fresh wrapper is built on every callback, so listeners
                        // cannot rely on getting the same wrapper instance twice.
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdShow(wrapper, _adView);
                    } else if ("onADClicked".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onADClicked(wrapper, _adView);
                    } else if ("onAdClosed".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdClosed(wrapper, _adView);
                    } else if ("onAdCreativeClick".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdCreativeClick(wrapper, _adView);
                    } else if ("onDislikeItemSelected".equals(name)) {
                        Object _adRequest = args[0];
                        // onDislikeItemSelected and onError share the layout request, int, String
                        // instead of request, View.
                        int reasonId = (int) args[1];
                        String message = (String) args[2];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onDislikeItemSelected(wrapper, reasonId, message);
                    } else if ("onDetailShow".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onDetailShow(wrapper, _adView);
                    } else if ("onDetailClick".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onDetailClick(wrapper, _adView);
                    } else if ("onIconClick".equals(name)) {
                        Object _adRequest = args[0];
                        View _adView = (View) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onIconClick(wrapper, _adView);
                    } else if ("onError".equals(name)) {
                        Object _adRequest = args[0];
                        int reasonId = (int) args[1];
                        String message = (String) args[2];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onError(wrapper, reasonId, message);
                    }

                    return objectMethodResult(iProxy, method, args);
                }
            });
        }

        return proxy;
    }

    public static Object newJumpAdStateListenerProxy(final ClassLoader classLoader, final Class clazz, final IJumpAdStateListener listener) {
        Object proxy = null;
        if (listener != null) {
            proxy = Proxy.newProxyInstance(classLoader, new Class[]{clazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object iProxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    // Here onAdShow takes only the request, unlike the View-carrying onAdShow of
                    // the ad-state proxy, so the two proxies are not interchangeable even where
                    // names match.
                    if ("onAdShow".equals(name)) {
                        Object _adRequest = args[0];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdShow(wrapper);
                    } else if ("onAdClose".equals(name)) {
                        Object _adRequest = args[0];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdClose(wrapper);
                    } else if ("onVideoComplete".equals(name)) {
                        Object _adRequest = args[0];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onVideoComplete(wrapper);
                    } else if ("onSkippedVideo".equals(name)) {
                        Object _adRequest = args[0];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onSkippedVideo(wrapper);
                    } else if ("onAdClick".equals(name)) {
                        Object _adRequest = args[0];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onAdClick(wrapper);
                    } else if ("onReward".equals(name)) {
                        Object _adRequest = args[0];
                        // Unboxes the Boolean argument; as with the int casts, a null value throws
                        // NullPointerException.
                        boolean result = (boolean) args[1];
                        AdRequestNativeWrapper wrapper = new AdRequestNativeWrapper(_adRequest, classLoader);
                        listener.onReward(wrapper, result);
                    }

                    return objectMethodResult(iProxy, method, args);
                }
            });
        }

        return proxy;
    }

    /**
     * Answers equals and hashCode for a listener proxy by identity; any other call gets null.
     */
    static Object objectMethodResult(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // equals(Object) arrives with one argument, so a proxy equals only itself: p.equals(p)
        // gives true, but p.equals(q) for another proxy gives false even when both wrap the same
        // listener.
        if ("equals".equals(name) && args != null && args.length == 1) {
            return proxy == args[0];
        } else if ("hashCode".equals(name) && (args == null || args.length == 0)) {
            return System.identityHashCode(proxy);
        }
        // Reached by toString and by every forwarded callback, so the handler returns null for
        // void methods, as Proxy expects.
        return null;
    }
}
