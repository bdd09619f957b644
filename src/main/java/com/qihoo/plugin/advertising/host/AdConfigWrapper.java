/*
 * Bridges a plugin's config object into the host. The constructor looks up createAdConfig on the
 * plugin's own copy of the IAdConfig interface. createAdConfig then invokes it by reflection,
 * builds a host AdSourceConfigBase from the result's provider, copies matching fields across and
 * attaches the plugin object. Reflection is needed because host and plugin load these classes
 * through separate class loaders, so plugin objects cannot be cast to host types. Every failure is
 * printed and yields null.
 */
package com.qihoo.plugin.advertising.host;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Host view of a plugin IAdConfig: the plugin makes its source config, and the host keeps a copy
 * of it that remembers the plugin's original for the calls that go back to the plugin.
 */
class AdConfigWrapper implements IAdConfig {
    private final Object target;
    private Method createMethod;

    /**
     * If the interface or method lookup fails, createMethod stays null and every createAdConfig
     * call returns null.
     */
    public AdConfigWrapper(AdSdkLoader loader, Object target, ClassLoader classLoader) {
        this.target = target;
        try {
            Class interfaceClass = classLoader.loadClass(IAdConfig.class.getName());
            createMethod = interfaceClass.getMethod("createAdConfig", String.class, String.class, Bundle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdSourceConfigBase createAdConfig(String sceneId, String codeId, Bundle data) {
        try {
            if (createMethod == null) {
                return null;
            }
            // String and Bundle are platform classes shared by both loaders, so the arguments pass
            // across unchanged.
            Object pluginConfig = createMethod.invoke(target, sceneId, codeId, data);
            if (pluginConfig == null) {
                return null;
            }
            // getAdProvider is looked up as a public method on the result's runtime class; a
            // non-String value fails the cast and the call returns null.
            Method providerMethod = pluginConfig.getClass().getMethod("getAdProvider");
            AdSourceConfigBase hostConfig = new AdSourceConfigBase((String) providerMethod.invoke(pluginConfig), sceneId, codeId);
            fieldsCopy(pluginConfig, hostConfig);
            hostConfig.setPluginAdSourceConfigBase(pluginConfig);
            return hostConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies every non-static field of {@code from} into the field of the same name and type of
     * {@code to}, looking through both class hierarchies; fields the target lacks are skipped.
     * The two objects may come from different class loaders.
     */
    public static void fieldsCopy(Object from, Object to) {
        if (from == null || to == null) {
            return;
        }
        // Walks from the source's own class up to, but not including, Object, so subclass fields
        // are visited before superclass fields.
        for (Class c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field source : c.getDeclaredFields()) {
                if (Modifier.isStatic(source.getModifiers())) {
                    continue;
                }
                // findField matches by name through the target's hierarchy, nearest class first,
                // so a subclass field hides a superclass field with the same name.
                Field target = findField(to.getClass(), source.getName());
                // Types are compared by name because the same class loaded by two loaders gives
                // two different Class objects.
                if (target == null || Modifier.isStatic(target.getModifiers())
                        || !target.getType().getName().equals(source.getType().getName())) {
                    continue;
                }
                try {
                    source.setAccessible(true);
                    target.setAccessible(true);
                    // Only primitives and types that are the same Class on both sides are copied.
                    // A same-named class from the other loader passes the name check but is
                    // skipped, since set would reject it. Example: a String field is copied, but a
                    // field whose enum type each side loaded separately is not.
                    if (source.getType().isPrimitive() || source.getType() == target.getType()) {
                        target.set(to, source.get(from));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first declared field with this name up the hierarchy, or null when no class
     * below Object declares one.
     */
    private static Field findField(Class c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
