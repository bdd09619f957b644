/*
 * Maps the app's ad scene names to the scene ids requested from the SDK, picking fallback scenes
 * by availability, eCPM and install age. It also keeps a scene map that can be rebuilt from a
 * comma-separated config.
 */
package com.qihoo360.crazyidiom.ad;

import android.text.TextUtils;

import syratia.AdCacheData;
import syratia.UserStatus;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DeviceUtils;
import com.sdk.ad.ArpuTracker;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告位ID转化
 *
 */
public class AdSceneConvertHelper {

    /**
     * Filled by the static block at class load and rebuilt by setSceneConfig; the two interstitial
     * entries depend on the ad-restriction status at each rebuild.
     */
    public static HashMap<String, String> sceneMap = new HashMap<>();
    public static List<String> sceneIds = new ArrayList<>();

    static {
        initSceneMap();
    }

    public static void initSceneMap() {
        sceneMap.put("idiom_splash", "idiom_splash");   // 开屏广告
        sceneMap.put("new_user", "new_reward");
        if (!UserStatus.isAdRestricted()) {
            sceneMap.put("home_interstitial", "home_interstitial_litchi");
            sceneMap.put("game_success_interstitial", "home_interstitial");
        }
    }

    /**
     * Type 1 gives "video", or "video_d" when that scene reports no ads. Type 3 gives "inter" only
     * if its config exists with an ecpm of at least 15, so an ecpm of 12.5 or a missing config
     * gives "inter_null". Type 0 always gives "infor_d", and any other type returns sceneId
     * unchanged.
     */
    public static String convertSceneId(String sceneId, int adType) {
        String result;
        if (adType == 1) {
            result = "video";
            if (!AdSdkManager.getInstance().isSceneEnabled(result)) {
                result = "video_d";  // 激励视频广告 降级广告位
            }
        } else if (adType == 3) {
            result = "inter";    // 插屏广告
            AdCacheData config = AdSdkManager.getInstance().getAdConfig(result);
            if (config == null || !(config.ecpm >= 15.0F)) {
                result = "inter_null";
            }
        } else if (adType == 0) {
            result = "infor_d";
        } else {
            result = sceneId;
        }
        if (LogUtil.isDebug()) {
            LogUtil.d("AdSceneConvertHelper", "convertSceneId: " + sceneId + " >>> " + result);
        }

        return result;
    }

    public static String getInterstitialSceneId() {
        String sceneID;
        sceneID = "home_interstitial";

        if (LogUtil.isDebug()) {
            LogUtil.d("AdSceneConvertHelper", "getInterstitialSceneID:" + sceneID);
        }
        return sceneID;
    }

    public static String getRewardSceneId() {
        String sceneID;
        // Install age in days picks the scene: 0 or 1 day gives "new_reward", and 2 or more gives
        // "other_reward".
        int days = ArpuTracker.daysSince(DeviceUtils.getInstallTime(ContextUtils.getAppContext()));
        if (days < 2) {
            sceneID = "new_reward";
        } else {
            sceneID = "other_reward";
        }
        if (LogUtil.isDebug()) {
            LogUtil.d("AdSceneConvertHelper", "getRewardSceneID:" + sceneID);
        }
        return sceneID;
    }

    /**
     * Persists the raw config, storing null as "", then resets the map to its defaults and maps
     * each comma-separated entry to itself. For example, "a,b" adds a→a and b→b, while an empty
     * config leaves only the defaults.
     */
    public static void setSceneConfig(String config) {
        PrefsUtil.put("sp_k_ad_s_c_", config == null ? "" : config);
        sceneMap.clear();
        initSceneMap();
        if (!TextUtils.isEmpty(config)) {
            for (String scene : config.split(",")) {
                sceneMap.put(scene, scene);
            }
        }
    }
}
