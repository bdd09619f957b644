/*
 * Exposes a native ad object created by a plugin class loader through the host's INativeAd
 * interface. The constructor loads the plugin's copy of the interface and caches its declared
 * methods by name. Each getter takes its own name from that cache, invokes the method on target
 * and casts the result. The app info object is converted through AppInfoFactory, while strings,
 * the int array and the image list are returned as they come. On a missing method or any
 * exception, the getter prints the error and returns null, 0 or false.
 */
package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes its constructor arguments in the order (classLoader, target), the reverse of
 * AdRewardVideoNativeWrapper.
 */
class NativeAdWrapper implements INativeAd {
    private ClassLoader classLoader;
    private Object target;
    private Class nativeAdClass;
    /**
     * Name-keyed like the reward-video wrapper's cache; it stays empty if the interface cannot be
     * loaded, and then every getter returns its default.
     */
    private Map<String, Method> methodCache = new HashMap<>();

    public NativeAdWrapper(ClassLoader classLoader, Object target) {
        this.target = target;
        this.classLoader = classLoader;
        try {
            nativeAdClass = classLoader.loadClass(INativeAd.class.getName());
            Method[] methods = nativeAdClass.getDeclaredMethods();
            for (Method method : methods) {
                // Made accessible once here, so the getters invoke without further setup.
                method.setAccessible(true);
                methodCache.put(method.getName(), method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAdLogoResName() {
        try {
            Method method = methodCache.get("getAdLogoResName");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int[] getAdLogoSize() {
        try {
            Method method = methodCache.get("getAdLogoSize");
            if (method != null) {
                return (int[]) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAdSource() {
        try {
            Method method = methodCache.get("getAdSource");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAdStyle() {
        try {
            Method method = methodCache.get("getAdStyle");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AppInfoData getAppInfoData() {
        try {
            Method method = methodCache.get("getAppInfoData");
            if (method != null) {
                Object data = method.invoke(target);
                // The plugin's result is not cast but converted by AppInfoFactory, which is given
                // the plugin loader.
                return AppInfoFactory.toAppInfoData(classLoader,data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAppName() {
        try {
            Method method = methodCache.get("getAppName");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCreativeText() {
        try {
            Method method = methodCache.get("getCreativeText");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getDesc() {
        try {
            Method method = methodCache.get("getDesc");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        try {
            Method method = methodCache.get("getIconUrl");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getImageHeight() {
        try {
            Method method = methodCache.get("getImageHeight");
            if (method != null) {
                // A null result fails the unboxing cast and, like a missing method, yields 0
                // through the catch or the fallback below.
                return (int) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<String> getImageList() {
        try {
            Method method = methodCache.get("getImageList");
            if (method != null) {
                // Only the List itself is cast; because of erasure the cast does not check that
                // its elements are Strings.
                return (List<String>) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getImageWidth() {
        try {
            Method method = methodCache.get("getImageWidth");
            if (method != null) {
                return (int) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getPkgName() {
        try {
            Method method = methodCache.get("getPkgName");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitle() {
        try {
            Method method = methodCache.get("getTitle");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getVideoCoverImage() {
        try {
            Method method = methodCache.get("getVideoCoverImage");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getWebViewUrl() {
        try {
            Method method = methodCache.get("getWebViewUrl");
            if (method != null) {
                return (String) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAppAd() {
        try {
            Method method = methodCache.get("isAppAd");
            if (method != null) {
                // The same unboxing rule as the int getters applies: a null result or a failing
                // call gives false.
                return (boolean) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAppLandingPage() {
        try {
            Method method = methodCache.get("isAppLandingPage");
            if (method != null) {
                return (boolean) method.invoke(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
