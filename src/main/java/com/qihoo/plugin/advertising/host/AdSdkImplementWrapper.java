/*
 * Lets host code drive an ad SDK implementation loaded by a plugin class loader through the host's
 * IAdSdkImplement interface. The constructor resolves the plugin's copies of the interface and the
 * source-config class. Each call then finds the plugin method by name and plugin parameter types,
 * caching most of them in fields, and invokes it on sdkImpl. Host configs are swapped for their
 * plugin-side objects through getPluginAdSourceConfigBase, and host listeners are wrapped in
 * java.lang.reflect.Proxy instances of the plugin listener interfaces. Those proxies wrap plugin
 * callback arguments in host wrapper classes before forwarding. Every exception is printed and
 * swallowed.
 */
package com.qihoo.plugin.advertising.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

class AdSdkImplementWrapper implements IAdSdkImplement {
    /**
     * Plugin-side implementation that every call is forwarded to; toString also shows it.
     */
    private Object sdkImpl;
    /**
     * Supplies the plugin-side app config object that init prepares and passes on.
     */
    private AdSdkLoader host;
    private ClassLoader classLoader;

    /**
     * Plugin-side listener types, loaded lazily on first use; adStateListenerClass is shared by
     * the view loadAd and requestInterstitialAd, and whichever runs first loads it.
     */
    private Class adViewListenerClass;
    private Class adStateListenerClass;

    private Class implementClass;
    /**
     * Loaded by the constructor together with implementClass, since every lookup below names it as
     * a parameter type.
     */
    private Class adSourceConfigClass;
    private Class adDataListenerClass;
    private Class splashListenerClass;
    private Class jumpDataListenerClass;
    private Class interstitialListenerClass;

    /**
     * Cached plugin methods, null until the first call of the matching host method; destroy and
     * init look theirs up on every call instead.
     */
    private Method getAdRenderTypeMethod;
    private Method loadViewAdMethod;
    private Method loadDataAdMethod;
    private Method loadJumpAdMethod;
    private Method loadSplashAdMethod;
    private Method requestInterstitialAdMethod;

    public AdSdkImplementWrapper(AdSdkLoader host, Object sdkImpl, ClassLoader classLoader) {
        this.host = host;
        this.sdkImpl = sdkImpl;
        this.classLoader = classLoader;
        try {
            // If either load fails, implementClass stays null, and each later getDeclaredMethod
            // call throws a NullPointerException that its own catch prints, so the wrapper then
            // does nothing or returns its default.
            adSourceConfigClass = classLoader.loadClass(AdSourceConfigBase.class.getName());
            implementClass = classLoader.loadClass(IAdSdkImplement.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            // Looked up without caching, so each destroy repeats the reflective lookup; a failure
            // is only printed.
            Method method = implementClass.getDeclaredMethod("destroy");
            method.invoke(sdkImpl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdRenderType(AdSourceConfigBase adSourceConfig) {
        try {
            if (getAdRenderTypeMethod == null) {
                getAdRenderTypeMethod = implementClass.getDeclaredMethod("getAdRenderType", adSourceConfigClass);
                getAdRenderTypeMethod.setAccessible(true);
            }
            // The host config is replaced by its plugin object, since the plugin method takes
            // adSourceConfigClass. A null adSourceConfig, a missing method and a null result
            // (failing the unboxing) all end in the catch.
            return (int) getAdRenderTypeMethod.invoke(sdkImpl, adSourceConfig.getPluginAdSourceConfigBase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when any step above throws, for example when implementClass is null.
        return 1;
    }

    @Override
    public void init(Context appContext, AdAppConfigBase appConfig, IFileProviderImpl fileProvider) {
        try {
            // Needed only to select the plugin's init overload by its parameter types.
            Class appConfigClass = classLoader.loadClass(AdAppConfigBase.class.getName());
            // The plugin receives the object from host.getAdAppConfigBase(), not appConfig itself;
            // appConfig and that object are handed to AdConfigWrapper.fieldsCopy before the call.
            Object appConfig1 = host.getAdAppConfigBase();
            AdConfigWrapper.fieldsCopy(appConfig, appConfig1);

            Class fileProviderClass = classLoader.loadClass(IFileProviderImpl.class.getName());
            Object hostFileProvider = null;
            // With no host file provider, the plugin gets null instead of a proxy.
            if (fileProvider != null) {
                hostFileProvider = Proxy.newProxyInstance(classLoader, new Class[]{fileProviderClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only getUriForFile is forwarded; equals and hashCode go by identity and
                        // every other call, toString included, returns null.
                        if ("getUriForFile".equals(method.getName())) {
                            // File is a JDK class, so the plugin's argument is cast and handed to
                            // the host provider directly, and its result goes back to the plugin
                            // as is.
                            File file = (File) args[0];
                            return fileProvider.getUriForFile(file);
                        }
                        return AdListenerProxies.objectMethodResult(proxy, method, args);
                    }
                });
            }

            // The parameter list must match the plugin signature exactly: Context from the
            // platform, the other two from the plugin loader.
            Method method = implementClass.getDeclaredMethod("init", Context.class, appConfigClass, fileProviderClass);
            method.invoke(sdkImpl, appContext, appConfig1, hostFileProvider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdViewListener viewListener, IAdStateListener adStateListener) {
        try {
            // Thrown inside the try, so a config without a plugin counterpart only prints a stack
            // trace and no ad is requested; each load method below guards its config the same way.
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadAd1 config.getPluginAdSourceConfigBase()==null!");
            }
            if (adViewListenerClass == null) {
                adViewListenerClass = classLoader.loadClass(AdViewListener.class.getName());
            }
            if (adStateListenerClass == null) {
                adStateListenerClass = classLoader.loadClass(IAdStateListener.class.getName());
            }
            if (loadViewAdMethod == null) {
                // Four parameters select this overload of loadAd; the data loadAd below shares the
                // name but takes five.
                loadViewAdMethod = implementClass.getDeclaredMethod("loadAd",
                        Context.class, adSourceConfigClass, adViewListenerClass, adStateListenerClass);
                loadViewAdMethod.setAccessible(true);
            }

            Object hostViewListener = null;

            // Left null when the host passes no view listener, so the plugin gets a null listener.
            if (viewListener != null) {
                hostViewListener = Proxy.newProxyInstance(classLoader, new Class[]{adViewListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if ("onLoadedView".equals(methodName)) {
                            Object ad = args[0];
                            // A new wrapper is built on every callback, so two callbacks for the
                            // same plugin request reach the host as two different wrapper objects.
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            // The list from the plugin is forwarded without converting its
                            // elements.
                            viewListener.onLoadedView(adRequest, (List) args[1]);
                        } else if ("onError".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            viewListener.onError(adRequest, (int) args[1], (String) args[2]);
                        }
                        // Callbacks with other names are dropped; handled or not, each returns
                        // what AdListenerProxies.objectMethodResult gives, as in the file-provider
                        // proxy in init.
                        return AdListenerProxies.objectMethodResult(proxy, method, args);
                    }
                });

            }
            // Unlike the view listener, the state listener goes to AdListenerProxies even when it
            // is null, so the handling of null is left to that helper.
            Object pluginViewListener = AdListenerProxies.newAdStateListenerProxy(classLoader, adStateListenerClass, adStateListener);
            loadViewAdMethod.invoke(sdkImpl, context, config.getPluginAdSourceConfigBase(), hostViewListener, pluginViewListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase primaryConfig, AdSourceConfigBase templateConfig,
                       IAdSdkImplement templateAdSdkImplement, IAdDataListener dataListener) {
        try {
            if (primaryConfig.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadAd2 config.getPluginAdSourceConfigBase()==null!");
            }
            if (adDataListenerClass == null) {
                adDataListenerClass = classLoader.loadClass(IAdDataListener.class.getName());
            }
            if (loadDataAdMethod == null) {
                // Five parameters in order: context, primary config, second config, plugin
                // implementation type and data listener.
                loadDataAdMethod = implementClass.getDeclaredMethod("loadAd",
                        Context.class, adSourceConfigClass, adSourceConfigClass,
                        implementClass, adDataListenerClass);
                loadDataAdMethod.setAccessible(true);
            }
            Object hostDataListener = null;
            if (dataListener != null) {
                hostDataListener = Proxy.newProxyInstance(classLoader, new Class[]{adDataListenerClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                String methodName = method.getName();
                                if ("onAdLoad".equals(methodName)) {
                                    Object ad = args[0];
                                    // Each plugin data item is wrapped in an AdDataBinderWrapper
                                    // in the same order; for example, three plugin items give a
                                    // list of three wrappers, and an empty list gives an empty
                                    // list.
                                    List<IAdDataBinder> adData = new ArrayList<>(((List) args[1]).size());
                                    for (Object data : ((List) args[1])) {
                                        adData.add(new AdDataBinderWrapper(data, classLoader));
                                    }
                                    AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                                    dataListener.onAdLoad(adRequest, adData);
                                } else if ("onError".equals(methodName)) {
                                    Object ad = args[0];
                                    AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                                    dataListener.onError(adRequest, (int) args[1], (String) args[2]);
                                }
                                return AdListenerProxies.objectMethodResult(proxy, method, args);
                            }
                        });
            }
            // Set from templateConfig's plugin config and passed as the plugin's second config
            // argument; stays null when no template config is given.
            Object pluginTemplateAdSdkImplement = null;
            if (templateConfig != null) {
                pluginTemplateAdSdkImplement = templateConfig.getPluginAdSourceConfigBase();
            }
            loadDataAdMethod.invoke(sdkImpl, context, primaryConfig.getPluginAdSourceConfigBase(),
                    pluginTemplateAdSdkImplement, null, hostDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadJumpAd(Context context, AdSourceConfigBase adConfig, IJumpAdDataListener jumpDataListener) {
        try {
            if (adConfig.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadRewardVideoAd config.getPluginAdSourceConfigBase()==null!");
            }
            if (jumpDataListenerClass == null) {
                jumpDataListenerClass = classLoader.loadClass(IJumpAdDataListener.class.getName());
            }
            if (loadJumpAdMethod == null) {
                // The plugin's loadJumpAd takes an Activity, so context must be an Activity at run
                // time; otherwise invoke throws IllegalArgumentException, which the catch only
                // prints.
                loadJumpAdMethod = implementClass.getDeclaredMethod("loadJumpAd",
                        Activity.class, adSourceConfigClass, jumpDataListenerClass);
                loadJumpAdMethod.setAccessible(true);
            }
            Object hostDataListener = null;
            if (jumpDataListener != null) {
                hostDataListener = Proxy.newProxyInstance(classLoader, new Class[]{jumpDataListenerClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                String methodName = method.getName();
                                if ("onAdLoadCached".equals(methodName)) {
                                    Object ad = args[0];
                                    Object rewardVideoAd = args[1];
                                    AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                                    // Each cached callback builds a new
                                    // AdRewardVideoNativeWrapper, which loads the plugin interface
                                    // again and builds its own method cache for that ad.
                                    AdRewardVideoNativeWrapper jumpAd = new AdRewardVideoNativeWrapper(rewardVideoAd, classLoader);
                                    jumpDataListener.onAdLoadCached(adRequest, jumpAd);
                                } else if ("onError".equals(methodName)) {
                                    Object ad = args[0];
                                    AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                                    jumpDataListener.onError(adRequest, (int) args[1], (String) args[2]);
                                }
                                return AdListenerProxies.objectMethodResult(proxy, method, args);
                            }
                        });
            }
            loadJumpAdMethod.invoke(sdkImpl, context, adConfig.getPluginAdSourceConfigBase(), hostDataListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup container, ISplashAdStateListener splashAdStateListener) {
        try {
            if (config.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadSplashAd config.getPluginAdSourceConfigBase()==null!");
            }
            if (splashListenerClass == null) {
                splashListenerClass = classLoader.loadClass(ISplashAdStateListener.class.getName());
            }
            if (loadSplashAdMethod == null) {
                loadSplashAdMethod = implementClass.getDeclaredMethod("loadSplashAd",
                        Context.class, adSourceConfigClass, ViewGroup.class, splashListenerClass);
                loadSplashAdMethod.setAccessible(true);
            }
            Object hostSplashListener = null;
            if (splashAdStateListener != null) {
                // One proxy routes seven splash callbacks by name, and each first wraps args[0] as
                // the ad request.
                hostSplashListener = Proxy.newProxyInstance(classLoader, new Class[]{splashListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if ("onAdShow".equals(methodName)) {
                            Object ad = args[0];
                            // The ad view is a platform View, so it passes through without a
                            // wrapper.
                            View pluginAdView = (View) args[1];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onAdShow(adRequest, pluginAdView);
                        } else if ("onADClicked".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onADClicked(adRequest);
                        } else if ("onADDismissed".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onADDismissed(adRequest);
                        } else if ("onAdLoad".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            // The second onAdLoad argument is forwarded as a plain Object without
                            // wrapping.
                            splashAdStateListener.onAdLoad(adRequest, args[1]);
                        } else if ("onAdSkip".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onAdSkip(adRequest);
                        } else if ("onAdTimeOver".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onAdTimeOver(adRequest);
                        } else if ("onError".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            splashAdStateListener.onError(adRequest, (int) args[1], (String) args[2]);
                        }
                        return AdListenerProxies.objectMethodResult(proxy, method, args);
                    }
                });
            }
            // container is a platform ViewGroup and is passed unchanged.
            loadSplashAdMethod.invoke(sdkImpl, context, config.getPluginAdSourceConfigBase(), container, hostSplashListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestInterstitialAd(Context context, AdSourceConfigBase adConfig,
                                      IInterstitialAdDataInnerListener interstitialAdDataListener,
                                      IAdStateListener adStateListener) {
        try {
            if (adConfig.getPluginAdSourceConfigBase() == null) {
                throw new RuntimeException("loadRewardVideoAd config.getPluginAdSourceConfigBase()==null!");
            }
            if (interstitialListenerClass == null) {
                interstitialListenerClass = classLoader.loadClass(IInterstitialAdDataInnerListener.class.getName());
            }
            // Loaded here as well because the view loadAd may not have run yet.
            if (adStateListenerClass == null) {
                adStateListenerClass = classLoader.loadClass(IAdStateListener.class.getName());
            }
            if (requestInterstitialAdMethod == null) {
                // As with loadJumpAd, the plugin method takes an Activity, so context must be one.
                requestInterstitialAdMethod = implementClass.getDeclaredMethod("requestInterstitialAd",
                        Activity.class, adSourceConfigClass, interstitialListenerClass, adStateListenerClass);
                requestInterstitialAdMethod.setAccessible(true);
            }
            Object hostInterstitialListener = null;
            if (interstitialAdDataListener != null) {
                hostInterstitialListener = Proxy.newProxyInstance(classLoader, new Class[]{interstitialListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();
                        if ("onAdLoaded".equals(methodName)) {
                            Object ad = args[0];
                            Object interstitialAd = args[1];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            // The loaded interstitial object is wrapped in
                            // AdInterstitialNativeWrapper so the host reaches it through its own
                            // interface.
                            AdInterstitialNativeWrapper jumpAd = new AdInterstitialNativeWrapper(interstitialAd, classLoader);
                            interstitialAdDataListener.onAdLoaded(adRequest, jumpAd);
                        } else if ("onNativeRenderDataLoaded".equals(methodName)){
                            Object ad = args[0];
                            // Same element-by-element wrapping as onAdLoad in the data loadAd.
                            List<IAdDataBinder> adData = new ArrayList<>(((List)args[1]).size());
                            for (Object data : ((List) args[1])) {
                                adData.add(new AdDataBinderWrapper(data, classLoader));
                            }
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            interstitialAdDataListener.onNativeRenderDataLoaded(adRequest, adData);
                        }else if ("onError".equals(methodName)) {
                            Object ad = args[0];
                            AdRequestNativeWrapper adRequest = new AdRequestNativeWrapper(ad, classLoader);
                            interstitialAdDataListener.onError(adRequest, (int) args[1], (String) args[2]);
                        }
                        return AdListenerProxies.objectMethodResult(proxy, method, args);
                    }
                });
            }
            Object hostAdStateListener = AdListenerProxies.newAdStateListenerProxy(classLoader,adStateListenerClass,adStateListener);
            requestInterstitialAdMethod.invoke(sdkImpl, context, adConfig.getPluginAdSourceConfigBase(), hostInterstitialListener, hostAdStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Includes the plugin object's own toString, so logs show which implementation is wrapped.
        return "AdSdkImplementWrapper#"+sdkImpl;
    }
}
