/*
 * Exposes a plugin's native ad request to host code as IAdRequestNative. The constructor indexes
 * the public methods of the plugin's interface by name once. Each getter then invokes the
 * parameterless method of that name on the target and converts the result, with defaults for
 * missing values. Nested plugin objects are wrapped in host wrappers that share the same loader.
 */
package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Host view of a plugin IAdRequestNative: each getter is called by reflection on the interface as
 * the plugin's loader defines it; a missing method or a failed call gives null, 0 or false.
 */
class AdRequestNativeWrapper implements IAdRequestNative {
    private final Object target;
    private final ClassLoader classLoader;
    /**
     * Keyed by name only, so when several methods share a name the last one put wins; every getter
     * here takes no arguments.
     */
    private final Map<String, Method> methodCache = new HashMap<>();

    public AdRequestNativeWrapper(Object target, ClassLoader classLoader) {
        this.target = target;
        this.classLoader = classLoader;
        try {
            Class interfaceClass = classLoader.loadClass(IAdRequestNative.class.getName());
            for (Method method : interfaceClass.getMethods()) {
                // Public interface methods are already accessible; this only lets invoke skip the
                // access check.
                method.setAccessible(true);
                methodCache.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object call(String name) {
        try {
            Method method = methodCache.get(name);
            // A null target or an unknown name gives null without an exception.
            if (method != null && target != null) {
                return method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCodeId() {
        return (String) call("getCodeId");
    }

    @Override
    public float getECpm() {
        Object value = call("getECpm");
        // instanceof rejects both null and other types, so a missing value or a non-Float result
        // gives 0 instead of an unboxing error.
        return value instanceof Float ? (Float) value : 0;
    }

    @Override
    public boolean isBidding() {
        return Boolean.TRUE.equals(call("isBidding"));
    }

    @Override
    public String getSceneId() {
        return (String) call("getSceneId");
    }

    @Override
    public String getAdProvider() {
        return (String) call("getAdProvider");
    }

    /**
     * The plugin's info object is copied field by field into a host one.
     */
    @Override
    public AdExtraInfo getAdExtraInfo() {
        Object info = call("getAdExtraInfo");
        if (info == null) {
            return null;
        }
        AdExtraInfo hostInfo = new AdExtraInfo();
        // AdExtraInfo exists in both loaders, so the plugin instance cannot be cast; copying its
        // fields builds a host instance instead.
        AdConfigWrapper.fieldsCopy(info, hostInfo);
        return hostInfo;
    }

    @Override
    public INativeAd getNativeAd() {
        Object nativeAd = call("getNativeAd");
        return nativeAd == null ? null : new NativeAdWrapper(classLoader, nativeAd);
    }

    @Override
    public Long getExpirationTimestamp() {
        Object value = call("getExpirationTimestamp");
        // A missing or non-Long value gives 0L, so callers never receive null despite the boxed
        // return type.
        return value instanceof Long ? (Long) value : 0L;
    }

    @Override
    public String getRealAdSource() {
        Object value = call("getRealAdSource");
        // When the plugin reports no real source, the ad provider is returned in its place.
        return value != null ? (String) value : getAdProvider();
    }
}
