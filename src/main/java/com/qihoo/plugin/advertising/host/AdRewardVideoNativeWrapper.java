/*
 * Presents a reward-video object created inside a plugin's class loader as the host's
 * IJumpAdNative, forwarding each call by reflection. The constructor loads the plugin's copy of
 * the interface by name and caches its declared methods by name. Each later call takes its method
 * from that cache and invokes it on target. Listener arguments are turned by AdListenerProxies
 * into the plugin's listener types, which are loaded on first use. Any exception is printed, and
 * the call then returns false or does nothing.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class AdRewardVideoNativeWrapper implements IJumpAdNative {
    /**
     * Object from the plugin's class loader; it is never cast to a host type, only passed to the
     * cached Method objects.
     */
    private Object target;
    /**
     * Keyed by method name alone, so two overloads with one name would leave only the later one
     * from getDeclaredMethods. Stays empty when the constructor's class load fails, and then every
     * call returns its default.
     */
    private Map<String, Method> methodCache = new HashMap<>();
    private ClassLoader classLoader;
    private Class interfaceClass;

    /**
     * Plugin-side listener types, loaded on the first call of the matching setter and reused
     * afterwards.
     */
    private Class jumpStateListenerClass;
    private Class downloadListenerClass;

    public AdRewardVideoNativeWrapper(Object target, ClassLoader classLoader) {
        this.target = target;
        this.classLoader = classLoader;
        try {
            if (interfaceClass == null) {
                // The interface name is resolved through the plugin loader, and the methods of
                // that Class, not the host interface's, are the ones invoked on target.
                interfaceClass = classLoader.loadClass(IJumpAdNative.class.getName());
            }
            Method[] methods = interfaceClass.getDeclaredMethods();
            for (Method method : methods) {
                method.setAccessible(true);
                methodCache.put(method.getName(), method);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasShown() {
        try {
            Method method = methodCache.get("hasShown");
            if(method != null) {
                // A missing entry falls through to false; a null result from invoke fails the
                // unboxing cast, and the catch also turns that into false.
                return (boolean) method.invoke(target);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener adStateListener) {
        try {
            Method method = methodCache.get("setAdInteractionListener");
            if(method != null) {
                if (jumpStateListenerClass == null) {
                    jumpStateListenerClass = classLoader.loadClass(IJumpAdStateListener.class.getName());
                }
                // The plugin method expects its own listener type, so the host listener is not
                // passed directly; AdListenerProxies builds an object of jumpStateListenerClass
                // from it.
                method.invoke(target, AdListenerProxies.newJumpAdStateListenerProxy(classLoader, jumpStateListenerClass, adStateListener));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        try {
            Method method = methodCache.get("setDownloadListener");
            if(method != null) {
                if (downloadListenerClass == null) {
                    downloadListenerClass = classLoader.loadClass(IAdDownloadListener.class.getName());
                }
                method.invoke(target, AdListenerProxies.newDownloadListenerProxy(classLoader,downloadListenerClass,downloadListener));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showVideoAd(Activity activity, Bundle config) {
        try {
            Method method = methodCache.get("showVideoAd");
            if(method != null) {
                // Activity and Bundle are platform types and are passed unchanged, unlike the
                // listener arguments above.
                method.invoke(target, activity, config);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportDownloadListener() {
        try {
            Method method = methodCache.get("supportDownloadListener");
            if(method != null) {
                return (boolean) method.invoke(target);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
