/*
 * Connects the app's ad interfaces to the AdSdk library. initSdk stores the application context in
 * ContextUtils, registers the app-side implementation objects and starts the SDK once per
 * instance. The cache methods read AdCacheManager directly. Each load method first sends pending
 * stats with the stored context, then requests an ad and turns every SDK callback into a call on
 * the app listener carrying a fresh AdInfo. That AdInfo's type string marks the ad kind: "0" for
 * view ads, "1" for reward video and "3" for interstitial. Each forward is skipped when the
 * listener is null.
 */
package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import syratia.AdCacheData;
import syratia.AdInitializer;
import com.qihoo.utils.ContextUtils;
import syratia.OaidHelper;
import syratia.ResultListener;

import com.qihoo360.crazyidiom.ad.impl.AdConfigImpl;
import com.qihoo360.crazyidiom.ad.impl.AdEnvironmentImpl;
import com.qihoo360.crazyidiom.ad.impl.AdImageImpl;
import com.qihoo360.crazyidiom.ad.impl.AdRequestParamsImpl;
import com.qihoo360.crazyidiom.ad.impl.AdSdkFileProviderImpl;
import com.qihoo360.crazyidiom.ad.impl.AdStatsImpl;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.cache.PreloadListener;

import java.util.List;

public class AdSdkLibImpl implements AdSdkLib {
    /**
     * Set on the first initSdk call before any setup step, so later calls return at once whatever
     * the outcome of the first call; volatile makes the flag visible across threads.
     */
    private volatile boolean initialized = false;
    /**
     * Returns a snapshot of the ad cached for a scene, or null when AdCacheManager has none.
     * loadProgress is only ever 0 or 100 and comes from the bit of value 2 in state: state 3 gives
     * 3 & 2 = 2, so 100, while state 1 gives 0.
     */
    @Override
    public AdCacheData getSceneConfig(String scene){
        CachedAd preloadData = AdCacheManager.getInstance().getAdCache(scene, false);
        if(preloadData != null){
            AdCacheData cacheData = new AdCacheData();
            cacheData.id = preloadData.getId();
            cacheData.state = preloadData.state;
            cacheData.loadProgress = (preloadData.state & 2) == 2 ? 100f : 0f;
            cacheData.ecpm = preloadData.getEcpm();
            cacheData.scene = scene;
            return cacheData;
        }
        return null;
    }

    /**
     * Hands the scene, tag and status straight to AdCacheListManager.startTeamTask.
     */
    @Override
    public void reportInit(Context context, String sceneId, String tag, int status) {
        AdCacheListManager.getInstance().startTeamTask(context, sceneId, tag, status);
    }

    /**
     * Preloads ads for a cache id and reports the result through AdLoadListener. Each callback
     * builds an AdInfo whose only preset field is sceneId, taken from the id, and a failure passes
     * a null message.
     */
    @Override
    public void loadNativeAd(Context context, String id, int type, int errorStatus, AdLoadListener listener) {
        AdSdk.preloadAd(context, id, type, errorStatus, new PreloadListener(){

            @Override
            public void onAdPrepareFailed(String id, int errorStatus) {
                // Here id is the callback's own parameter, which shadows the method's id.
                if(listener != null){
                    AdInfo adInfo = new AdInfo(null, null, id);
                    listener.onLoadError(adInfo, errorStatus, null);
                }
            }

            @Override
            public void onAdPrepared(String id, int errorStatus) {
                if(listener != null){
                    AdInfo adInfo = new AdInfo(null, null, id);
                    listener.onLoadFinish(adInfo, errorStatus);
                }
            }

            @Override
            public void onAdCached(CachedAd ad) {
                if(listener != null){
                    // onAdCached has no id parameter, so this id is the outer method argument. tag
                    // takes the cached entry's id while adId comes from getAdId, and the type is
                    // the cached adType as text, so 1 becomes "1".
                    AdInfo adInfo = new AdInfo(null, null, id);
                    adInfo.ecpm = ad.getEcpm();
                    adInfo.tag = ad.getId();
                    adInfo.adId = ad.getAdId();
                    adInfo.adProvider = ad.getAdSource();
                    adInfo.type = String.valueOf(ad.adType);
                    listener.onLoadSuccess(adInfo, 1);
                }
            }
        });
    }

    /**
     * Returns the count of cached ads for the scene and type as AdCacheManager reports it.
     */
    @Override
    public int getAdCount(String scene, int type) {
        return AdCacheManager.getInstance().getAdCount(scene, type);
    }

    /**
     * Sets up shared state and the SDK once per instance. The ResultListener goes only to
     * AdInitializer, not to AdSdk.init.
     */
    @Override
    public void initSdk(Context context, boolean isTestAD, ResultListener listener) {
        if(initialized){
            // 已初始哈过，不再调用
            return;
        }
        initialized = true;
        // Only the application context is kept, so the static ContextUtils fields never pin an
        // Activity. It is written through setContexts and also directly to both fields.
        Context appContext = context.getApplicationContext();
        ContextUtils.setContexts(appContext, appContext);
        ContextUtils.sContext = appContext;
        ContextUtils.sAppContext = appContext;
        // OAID setup and the implementation hooks run before AdSdk.init, so they are registered by
        // the time the SDK starts.
        OaidHelper.init(appContext);
        AdSdk.setEnvironment(new AdEnvironmentImpl());
        AdSdk.setDownloadImpl(new AdStatsImpl());
        AdSdk.setImageImpl(new AdImageImpl());
        AdSdk.setAppConfig(new AdConfigImpl());
        AdSdk.setSdkConfig(new AdRequestParamsImpl());
        AdInitializer ai = new AdInitializer();
        ai.start(listener);
        AdSdk.init(appContext, new AdSdkFileProviderImpl(), isTestAD);
    }

    /**
     * Requests an interstitial for a scene. The context is cast to Activity, so any other Context
     * throws ClassCastException before the request is made. Results come through the data listener
     * and user events through the state listener, and both are mapped onto InterstitialListener
     * with type "3".
     */
    @Override
    public void loadInterstitialAd(Context context, String scene, InterstitialListener listener) {
        // Pending stats are flushed before each new request, using the context that initSdk
        // stored.
        AdSdk.sendPendingStats(ContextUtils.getContext());
        AdSdk.requestInterstitialAd((Activity) context, scene, new IInterstitialAdDataListener() {
            @Override
            public void onAdLoaded(IAdRequestNative requestNative, IInterstitialAdNative interstitialAdNative) {
                if(listener != null){
                    // A new AdInfo is built for each event, so one ad's show, click and close
                    // callbacks carry separate objects with the same fields.
                    listener.onAdLoaded(new AdInfo(String.valueOf(3), requestNative), interstitialAdNative);
                }
            }

            @Override
            public void onError(IAdRequestNative requestNative, int error, String msg) {
                if(listener != null){
                    listener.onError(new AdInfo(String.valueOf(3), requestNative), error, msg);
                }
            }
        }, new IAdStateListener() {
            @Override
            public void onIconClick(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onIconClick(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            @Override
            public void onAdShow(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onAdShow(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            @Override
            public void onDetailShow(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onDetailShow(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            @Override
            public void onAdClosed(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onAdClose(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            // Creative clicks and plain ad clicks both arrive as onAdClick, so the app cannot tell
            // them apart.
            @Override
            public void onAdCreativeClick(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onAdClick(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            @Override
            public void onADClicked(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onAdClick(new AdInfo(String.valueOf(3), requestNative));
                }
            }

            @Override
            public void onDislikeItemSelected(IAdRequestNative requestNative, int i, String s) {

            }

            @Override
            public void onError(IAdRequestNative requestNative, int i, String s) {

            }

            @Override
            public void onDetailClick(IAdRequestNative requestNative, View view) {
                if(listener != null){
                    listener.onDetailClick(new AdInfo(String.valueOf(3), requestNative));
                }
            }
        });
    }

    /**
     * Requests a reward video for a scene and forwards its events to an AdManager with type "1".
     * The SDK's cached-load callback is reported as onAdLoaded along with the IJumpAdNative.
     */
    @Override
    public void loadRewardVideo(Context context, String scene, AdManager listener) {
        AdSdk.sendPendingStats(ContextUtils.getContext());
        AdSdk.requestRewardVideoAd(context, scene, null, new IJumpAdDataListener() {
            @Override
            public void onAdLoadCached(IAdRequestNative requestNative, IJumpAdNative jumpAdNative) {
                if(listener != null){
                    listener.onAdLoaded(new AdInfo(String.valueOf(1), requestNative), jumpAdNative);
                }
            }

            @Override
            public void onError(IAdRequestNative requestNative, int error, String msg) {
                if(listener != null){
                    listener.onError(new AdInfo(String.valueOf(1), requestNative), error, msg);
                }
            }
        }, new IJumpAdStateListener() {
            @Override
            public void onAdShow(IAdRequestNative adRequestNative) {
                if(listener != null){
                    listener.onAdShow(new AdInfo(String.valueOf(1), adRequestNative));
                }
            }

            @Override
            public void onAdClose(IAdRequestNative adRequestNative) {
                if(listener != null){
                    listener.onAdClose(new AdInfo(String.valueOf(1), adRequestNative));
                }
            }

            @Override
            public void onAdClick(IAdRequestNative adRequestNative) {
                if(listener != null){
                    listener.onAdClick(new AdInfo(String.valueOf(1), adRequestNative));
                }
            }

            @Override
            public void onVideoComplete(IAdRequestNative adRequestNative) {
                if(listener != null){
                    listener.onVideoComplete(new AdInfo(String.valueOf(1), adRequestNative));
                }
            }

            @Override
            public void onSkippedVideo(IAdRequestNative adRequestNative) {
                if(listener != null){
                    listener.onSkippedVideo(new AdInfo(String.valueOf(1), adRequestNative));
                }
            }

            // The SDK's finish flag is passed on as the verify argument of onReward.
            @Override
            public void onReward(IAdRequestNative adRequestNative, boolean finish) {
                if(listener != null){
                    listener.onReward(new AdInfo(String.valueOf(1), adRequestNative), finish);
                }
            }
        });
    }

    /**
     * Loads view ads for a scene and forwards them to an AdListener with type "0". Dislike choices
     * reach onDislikeSelected, and errors from both the data listener and the state listener reach
     * onError.
     */
    @Override
    public void loadAd(Context context, String scene, AdListener listener) {
        AdSdk.sendPendingStats(ContextUtils.getContext());
        AdSdk.loadAd(context, scene, new AdViewListener(){
            @Override
            public void onLoadedView(IAdRequestNative iAdRequestNative, List<View> list) {
                if(listener != null){
                    // The SDK's list of loaded views is passed on as is, and the request's
                    // provider, code id, scene and eCPM are copied into the AdInfo.
                    listener.onLoadedView(new AdInfo(String.valueOf(0), iAdRequestNative), list);
                }
            }

            @Override
            public void onError(IAdRequestNative adRequestNative, int type, String msg) {
                if(listener != null){
                    listener.onError(new AdInfo(String.valueOf(0), adRequestNative), type, msg);
                }
            }
        }, new IAdStateListener() {
            @Override
            public void onIconClick(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onIconClick(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            @Override
            public void onAdShow(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onAdShow(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            @Override
            public void onDetailShow(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onDetailShow(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            @Override
            public void onAdClosed(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onAdClose(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            @Override
            public void onAdCreativeClick(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onAdClick(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            @Override
            public void onADClicked(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onAdClick(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            // The chosen position and text are dropped, and only the AdInfo is passed on.
            @Override
            public void onDislikeItemSelected(IAdRequestNative adRequestNative, int position, String s) {
                if(listener != null){
                    listener.onDislikeSelected(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }

            // Load errors and state errors both go to onError, so the caller sees one error path.
            @Override
            public void onError(IAdRequestNative adRequestNative, int type, String msg) {
                if(listener != null){
                    listener.onError(new AdInfo(String.valueOf(0), adRequestNative), type, msg);
                }
            }

            @Override
            public void onDetailClick(IAdRequestNative adRequestNative, View view) {
                if(listener != null){
                    listener.onDetailClick(new AdInfo(String.valueOf(0), adRequestNative));
                }
            }
        }, null);
    }

}
