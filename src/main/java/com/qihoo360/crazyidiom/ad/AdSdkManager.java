/*
 * Single entry point for app ad requests. Each load method checks the global switch, converts the
 * caller's scene id through AdSceneConvertHelper, wraps the listener in an AdEventDispatcher and
 * hands both to the AdSdkLib implementation. The reward-video path adds a 10-second timeout on the
 * main handler and shows the video as soon as it loads. After a show it schedules delayed "real
 * show" reports that are dropped when the ad closes. Native ads bypass the dispatcher and go
 * straight to the SDK with the caller's AdLoadListener.
 */
package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import syratia.AdCacheData;
import syratia.StatsReporter;
import syratia.ResultListener;
import syratia.UserStatus;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ToastUtils;
import com.sdk.ad.base.listener.ActivityCallbacksAdapter;
import com.qihoo360.crazyidiom.ad.impl.AdStatsImpl;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.sdk.ad.ActionReporter;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

/**
 * 广告调用类
 * <p>
 * 外部调用广告入口
 *
 */
public class AdSdkManager {

    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads,
     * and the second null check inside the lock stops two racing threads from each creating one.
     */
    private static volatile AdSdkManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Volatile so a change made on any thread is seen by the main-thread load calls. While the
     * switch is off, init and preloadAd do nothing, and each load method reports an error to its
     * listener instead of calling the SDK.
     */
    private volatile boolean adSwitchOn = true;
    private final AdSdkLib adSdkLib;

    private AdSdkManager() {
        adSdkLib = new AdSdkLibImpl();
    }

    public void setAdSwitch(boolean isAdSwitchOn) {
        adSwitchOn = isAdSwitchOn;
    }

    public void init(Context applicationContext, boolean debug, ResultListener resultListener) {
        if (!adSwitchOn) {
            if (LogUtil.isDebug()) {
                LogUtil.d("AdSdkManager", "init: AdSwitchOff return");
            }
            return;
        }
        adSdkLib.initSdk(applicationContext, debug, resultListener);
    }

    /**
     * 获取单个场景的广告配置
     *
     * @param sceneId 广告场景
     * @return 返回单个场景的配置
     */
    public AdCacheData getAdConfig(String sceneId) {
        return adSdkLib.getSceneConfig(sceneId);
    }

    /**
     * 获取指定场景的广告数量
     *
     * @param adScene 广告场景
     * @return 广告数量
     */
    public int getAdCount(String adScene, int adType) {
        return adSdkLib.getAdCount(adScene, adType);
    }

    /**
     * 返回指定场景广告是否开启
     *
     * @param sceneId 场景ID
     * @return 开关
     */
    public boolean isSceneEnabled(String sceneId) {
        // A scene counts as enabled when the SDK reports more than zero ads of type 2 for it;
        // convertSceneId uses this to fall back from "video" to "video_d".
        return getAdCount(sceneId, 2) > 0;
    }

    /**
     * Type 1 reports a reward-video init for the "video" scene, except in AppConfig.debug builds;
     * type 3 does the same for "inter", and any other type does nothing.
     */
    public void preloadAd(int adType) {
        if (!adSwitchOn) {
            return;
        }
        if (adType == 1) {
            if (AppConfig.debug) {
                return;
            }
            adSdkLib.reportInit(ContextUtils.getAppContext(), "init", "video", 1);
        } else if (adType == 3) {
            adSdkLib.reportInit(ContextUtils.getAppContext(), "init", "inter", 3);
        }
    }

    public void loadAd(Context context, String sceneId, AdListener adListener) {
        loadAdInternal(context, sceneId, AdSceneConvertHelper.convertSceneId(sceneId, 0), adListener);
    }

    public void loadAdInternal(Context context, String sceneId, String geminiSceneId, AdListener adListener) {
        // The main-thread check throws only when debug logging is on; otherwise the load continues
        // on any thread.
        if (Looper.myLooper() != Looper.getMainLooper() && LogUtil.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }
        if (!adSwitchOn) {
            if (adListener != null) {
                // With the switch off, no dispatcher is created, so no bus_load stat is sent; the
                // listener gets the switch-off error code with an AdInfo tagged type 0.
                adListener.onError(new AdInfo(String.valueOf(0)), -687942, "isAdSwitchOn false");
            }
            return;
        }
        AdEventDispatcher adEventDispatcher = new AdEventDispatcher(sceneId, geminiSceneId, adListener);
        // Type 0 makes convertContext hand the SDK the application context, while the dispatcher
        // is still tied to the activity's lifetime.
        adSdkLib.loadAd(convertContext(context, 0, adEventDispatcher), geminiSceneId, adEventDispatcher);
    }

    public void loadRewardVideo(Activity context, String sceneId, AdManager rewardListener) {
        loadRewardVideoInternal(context, sceneId, AdSceneConvertHelper.convertSceneId(sceneId, 1), rewardListener);
    }

    public void loadRewardVideoInternal(Activity context, String sceneId, String geminiSceneId, AdManager rewardListener) {
        if (Looper.myLooper() != Looper.getMainLooper() && (LogUtil.isDebug() || AppConfig.debug)) {
            throw new RuntimeException("load ad need in main thread");
        }
        if (!adSwitchOn) {
            if (rewardListener != null) {
                rewardListener.onError(new AdInfo(String.valueOf(1)), -687942, "isAdSwitchOn false");
            }
            return;
        }
        StatsReporter.reportKeyBehavior("watch_video", "user_action3", "return");
        // The listener receives the activity before any SDK call, including in the debug-activity
        // path below.
        if (rewardListener != null) {
            rewardListener.onAttach(context);
        }

        AdEventDispatcher adEventDispatcher = new AdEventDispatcher(sceneId, geminiSceneId, rewardListener) {

            @Override
            public void onError(AdInfo adInfo, int errorCode, String errorMsg) {
                // Clearing pending first stops the timeout runnable from raising a second error.
                // When the timeout itself calls this method, timedOut is still false, so the
                // timeout error reaches the listener and shows the toast; any SDK error after that
                // is swallowed.
                pending = false;
                if (!timedOut) {
                    super.onError(adInfo, errorCode, errorMsg);
                    Log.e("AdSdkManage", "code:" + errorCode + "message:" + errorMsg + "requestNative==" + adInfo.toString());
                    ToastUtils.showShortRes(ContextUtils.getAppContext(), R.string.reward_ad_error);
                }
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                super.onAdShow(adInfo);
                if (LogUtil.isDebug()) {
                    LogUtil.d("AdSdkManager", "onAdShow: [requestNative]");
                }
                pending = false;
                // Queues the real-show reports at 5, 10, 20 and 30 seconds after the show;
                // onAdClose cancels any not yet sent.
                scheduleDelayReport(sceneId, convertSceneId, adInfo);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, IJumpAdNative rewardVideoNative) {
                // A load that arrives after the timeout is ignored and its video is not shown;
                // otherwise the load is reported and the video is shown at once on the captured
                // activity.
                if (!timedOut) {
                    if (LogUtil.isDebug()) {
                        LogUtil.d("AdSdkManager", "onAdLoaded: [requestNative, rewardVideoNative]");
                    }
                    super.onAdLoaded(adInfo, rewardVideoNative);
                    if (rewardVideoNative != null) {
                        StatsReporter.reportKeyBehavior("watch_video_suc", "user_action4", "return");
                        rewardVideoNative.showVideoAd(context, null);
                    }
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                if (LogUtil.isDebug()) {
                    LogUtil.d("AdSdkManager", "onAdClose: [requestNative]");
                }
                // A close after the timeout is only reported as "bus_timeout_adc" and is not
                // forwarded; the delayed reports are cancelled in both cases.
                if (!timedOut) {
                    super.onAdClose(adInfo);
                } else {
                    AdStatsImpl.reportSceneEvent("bus_timeout_adc", sceneId, convertSceneId, adInfo);
                }
                cancelDelayReport();
            }
        };
        // pending is set before the runnable is posted, and a show or an error clears it. If it is
        // still set after 10000 ms, the runnable reports "bus_timeout", sends a timeout error
        // through the dispatcher's own onError and then marks it timed out. For example, with no
        // callback within 10 s the listener gets one error, and a load arriving at 12 s is
        // ignored.
        adEventDispatcher.pending = true;
        adEventDispatcher.timedOut = false;
        mainHandler.postDelayed(() -> {
            if (adEventDispatcher.pending) {
                AdInfo adInfo = new AdInfo(String.valueOf(1));
                adInfo.sceneId = sceneId;
                AdStatsImpl.reportSceneEvent("bus_timeout", sceneId, geminiSceneId, adInfo);
                adEventDispatcher.onError(adInfo, -7451233, "reward_ad_timeout");
                adEventDispatcher.pending = false;
                adEventDispatcher.timedOut = true;
            }
        }, 10000);
        // In AppConfig.debug builds, clearing pending disables the timeout. The debug activity
        // then gets the dispatcher through its static field and the converted scene id as an
        // extra, and the SDK loads nothing.
        if (AppConfig.debug) {
            adEventDispatcher.pending = false;
            RewardAdDebugAty.adManager = adEventDispatcher;
            Intent startIntent = new Intent(context, RewardAdDebugAty.class);
            startIntent.putExtra("sceneId", geminiSceneId);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
            return;
        }

        // Type 1 skips convertContext's lifecycle hook, so the activity itself goes to the SDK and
        // the listener is not cleared when that activity is destroyed.
        adSdkLib.loadRewardVideo((Activity) convertContext(context, 1, adEventDispatcher), geminiSceneId, adEventDispatcher);
    }

    public void loadInterstitialAd(Activity context, String sceneId, InterstitialListener interstitialListener) {
        loadInterstitialAdInternal(context, sceneId, AdSceneConvertHelper.convertSceneId(sceneId, 3), interstitialListener);
    }

    public void loadInterstitialAdInternal(Activity context, String sceneId, String geminiSceneId, InterstitialListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper() && LogUtil.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }
        if (!adSwitchOn) {
            if (listener != null) {
                listener.onError(new AdInfo(String.valueOf(3)), -687942, "isAdSwitchOn false");
            }
            return;
        }
        if (listener != null) {
            listener.onAttach(context);
        }

        AdEventDispatcher adEventDispatcher = new AdEventDispatcher(sceneId, geminiSceneId, listener) {
            @Override
            public void onError(AdInfo adInfo, int errorCode, String errorMsg) {
                super.onError(adInfo, errorCode, errorMsg);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative interstitialNative) {
                super.onAdLoaded(adInfo, interstitialNative);
            }
        };
        adSdkLib.loadInterstitialAd((Activity) convertContext(context, 3, adEventDispatcher), geminiSceneId, adEventDispatcher);
    }

    public void loadNativeAd(Context context, String sceneId, int adCount, int requestType, AdLoadListener adLoadListener) {
        if (Looper.myLooper() != Looper.getMainLooper() && LogUtil.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }
        // The restriction check runs before the switch check, so a restricted user gets error -1
        // with a null message and an AdInfo carrying the scene id, even if the switch is also off.
        if (UserStatus.isAdRestricted()) {
            if (adLoadListener != null)
                adLoadListener.onLoadError(new AdInfo("", "", sceneId), -1, null);
            return;
        }
        if (!adSwitchOn) {
            if (adLoadListener != null) {
                adLoadListener.onLoadError(new AdInfo(String.valueOf(requestType)), -687942, "isAdSwitchOn false");
            }
            return;
        }

        // The caller's AdLoadListener goes to the SDK as is, with no dispatcher, so none of the
        // dispatcher's scene stats and no scene conversion happen here.
        adSdkLib.loadNativeAd(context, sceneId, adCount, requestType, adLoadListener);
    }

    /**
     * The three wrappers differ only in request type: 3 for an activity, 0 for a context and 1 for
     * video.
     */
    public void loadNativeAdForActivity(Activity ctx, String sceneId, int adCount, AdLoadListener adLoadListener) {
        loadNativeAd(ctx, sceneId, adCount, 3, adLoadListener);
    }

    public void loadNativeAdForContext(Context ctx, String sceneId, int adCount, AdLoadListener adLoadListener) {
        loadNativeAd(ctx, sceneId, adCount, 0, adLoadListener);
    }

    public void loadVideoNativeAd(Activity ctx, String sceneId, int adCount, AdLoadListener adLoadListener) {
        loadNativeAd(ctx, sceneId, adCount, 1, adLoadListener);
    }


    /**
     * Applies only to an activity with a dispatcher and a type other than 1. If the activity is
     * finishing, the dispatcher's listeners are cleared at once. Otherwise a lifecycle callback
     * clears them and unregisters itself when this activity is destroyed, or when any activity is
     * destroyed while this one is finishing. Type 0 then swaps in the application context; other
     * types return the context unchanged.
     */
    public Context convertContext(Context context, int type, AdEventDispatcher adEventDispatcher) {

        if (context instanceof Activity && adEventDispatcher != null && type != 1) {
            if (((Activity) context).isFinishing()) {
                LogUtil.w("AdSdkManager", "convertContext finishing");
                adEventDispatcher.clearListeners();
            } else {
                Context activityContext = context;
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacksAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activityContext.equals(activity) || ((Activity) activityContext).isFinishing()) {
                            LogUtil.w("AdSdkManager", "convertContext onActivityDestroyed");
                            ((Activity) activityContext).getApplication().unregisterActivityLifecycleCallbacks(this);
                            adEventDispatcher.clearListeners();
                        }
                    }
                });
            }
        }
        if (type == 0) {
            return context.getApplicationContext();
        }
        return context;
    }

    /**
     * msg.what is the report step. Step 0, five seconds after the show, reports "bus_real_show"
     * and also reports the action with the eCPM divided by 100. Steps 1 to 3 report
     * "bus_real_show_1" through "bus_real_show_3".
     */
    private final Handler delayReportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            AdInfo adInfo = (AdInfo) msg.obj;
            String sceneId = msg.getData().getString("sceneId");
            String lightSceneId = msg.getData().getString("convertSceneId");
            switch (msg.what) {
                case 0:
                    AdStatsImpl.reportSceneEvent("bus_real_show", sceneId, lightSceneId, adInfo);
                    ActionReporter.getInstance().reportAction(adInfo.sceneId, adInfo.getAdId(), adInfo.getType(), adInfo.getEcpm()/ 100.0f ,null,20);
                    break;
                default:
                    AdStatsImpl.reportSceneEvent("bus_real_show_" + msg.what, sceneId, lightSceneId, adInfo);
                    break;
            }
        }
    };

    /**
     * what carries the step number, not a delay; the two scene ids travel in the Bundle and the
     * AdInfo in obj, which handleMessage needs non-null to report anything.
     */
    private Message buildMessage(int time, String sceneId, String convertSceneId, AdInfo adInfo) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", sceneId);
        bundle.putString("convertSceneId", convertSceneId);
        message.what = time;
        message.obj = adInfo;
        message.setData(bundle);
        return message;
    }

    private void scheduleDelayReport(String sceneId, String convertSceneId, AdInfo adInfo) {
        if (LogUtil.isDebug()) {
            LogUtil.d("AdSdkManager", "delayReportPV: [requestNative]");
        }
        delayReportHandler.sendMessageDelayed(buildMessage(0, sceneId, convertSceneId, adInfo), 5000L);
        delayReportHandler.sendMessageDelayed(buildMessage(1, sceneId, convertSceneId, adInfo), 10000L);
        delayReportHandler.sendMessageDelayed(buildMessage(2, sceneId, convertSceneId, adInfo), 20000L);
        delayReportHandler.sendMessageDelayed(buildMessage(3, sceneId, convertSceneId, adInfo), 30000L);
    }

    private void cancelDelayReport() {
        if (LogUtil.isDebug()) {
            LogUtil.d("AdSdkManager", "removeDelayReport: []");
        }
        // Passing null removes every message still queued on this handler, whichever ad scheduled
        // it. For example, closing 12 s after the show leaves steps 0 and 1 sent and drops steps 2
        // and 3.
        delayReportHandler.removeCallbacksAndMessages(null);
    }
}
