package com.qihoo360.crazyidiom.ad;

import android.content.Context;

import syratia.AdCacheData;
import syratia.ResultListener;

/**
 * 广告sdk库
 *
 */

public interface AdSdkLib {

    /**
     * 广告sdk初始化准备
     *
     * @param context        用于初始化sdk
     * @param isDebug        是否开启debug
     * @param resultListener 接入结果监听器
     */
    void initSdk(Context context, boolean isDebug, ResultListener resultListener);

    /**
     * Loads an ad for the given slot; AdSdkManager passes the application context here.
     */
    void loadAd(Context context, String sceneId, AdListener adListener);

    /**
     * 加载激励视频广告
     *
     * @param activity       用于展示广告的载体
     * @param sceneId        广告位id
     * @param rewardListener 广告回调接口
     */
    void loadRewardVideo(Context activity, String sceneId, AdManager rewardListener);

    /**
     * 加载插屏广告
     *
     * @param activity            用于展示广告的载体
     * @param sceneId             广告位id
     * @param interstitialListener 广告回调接口
     */
    void loadInterstitialAd(Context activity, String sceneId, InterstitialListener interstitialListener);

    /**
     * adType is the request type: 0 for context, 1 for video, 3 for activity loads.
     */
    void loadNativeAd(Context context, String sceneId, int count, int adType, AdLoadListener adLoadListener);

    /**
     * 获取单个场景的广告配置
     *
     * @param sceneId 广告场景
     * @return 返回单个场景的配置
     */
    AdCacheData getSceneConfig(String sceneId);

    /**
     * 获取广告数量
     *
     * @param adScene, adType
     * @return 广告数量
     */
    int getAdCount(String adScene, int adType);

    /**
     * Used by preloadAd with caller "init" for the reward and interstitial slots.
     */
    void reportInit(Context context, String caller, String sceneId, int adType);
}
