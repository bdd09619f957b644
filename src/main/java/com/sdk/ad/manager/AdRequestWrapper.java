/*
 * Drives an ad request for one scene through a series of source configs. The constructor sizes the
 * attempt budget from the scene's policy, startRequest makes the first attempt, and a subclass's
 * failure path checks isRetryExhausted and calls retryRequest for each later one. Each attempt
 * takes a config from the policy or else the scene's first source config, increments requestCount
 * and passes the config to requestAdImpl. If neither source yields a config, onRequestFailed gets
 * -5432 and no attempt is counted.
 */
package com.sdk.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import syratia.AdLogger;
import syratia.SceneConfig;
import syratia.AdConfigItem;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.manager.listener.AdStateHolder;

import java.util.List;

public abstract class AdRequestWrapper {
    protected Context context;
    public AdStateHolder listener;
    public String scene;
    protected SceneConfig policy;
    protected AdConfigItem currentRule;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int maxRequestCount = 1;
    protected int requestCount = 0;
    protected int retryLimit = 3;
    protected int loadType = 1;
    private AdSourceConfigBase currentConfig = null;

    protected abstract void onRequestFailed(int errorCode, String msg);

    public AdRequestWrapper(Context context, String scene, AdStateHolder listener) {
        this.context = context;
        this.scene = scene;
        this.listener = listener;
        policy = AdConfigManager.getInstance().getLocalAd(context, scene);
        // With a policy offering 3 configs, maxRequestCount becomes 3; a missing policy, or one
        // offering 0 or 1 configs, still allows one attempt.
        if (policy != null && policy.countAvailable() > 1) {
            maxRequestCount = policy.countAvailable();
        } else {
            maxRequestCount = 1;
        }
    }

    /**
     * The first attempt (requestCount 1) records success on the policy; later attempts record it
     * on currentRule, which only retryRequest assigns.
     */
    protected void releaseCurrentRule() {
        // release rule
        if (requestCount <= 1) {
            if (policy != null) {
                policy.recordSuccess();
            }
        } else {
            if (currentRule != null) {
                currentRule.recordSuccess();
            }
        }
    }

    /**
     * Trace with maxRequestCount 3: attempts raise requestCount to 1, 2 and 3, so this stays false
     * after the first two failures and turns true after the third.
     */
    protected boolean isRetryExhausted() {
        return requestCount >= maxRequestCount;
    }

    /**
     * 使用指定配置请求，不进行重试
     */
    public void requestWithConfig(AdSourceConfigBase configBase) {
        // A budget of 1 makes isRetryExhausted true once this attempt is counted, so a failure
        // goes straight to the final error instead of a retry.
        maxRequestCount = 1;
        requestCount++;
        requestAdImpl(configBase);
    }

    protected void retryRequest() {
        currentConfig = null;
        // requestCount equals the attempts made so far and serves as the offset of the next
        // config: after one attempt the policy is asked for offset 1. The field is overwritten
        // even when the result is null.
        if (policy != null && (currentRule = policy.getConfigAtOffset(requestCount)) != null) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[AdRequestWrapper|retryRequest]rule:" + currentRule);
            }
            if (listener != null) {
                listener.setAdapter(null);
                listener.setSecondaryAdapter(currentRule);
            }
            currentConfig = currentRule.getConfig();
        }
        // The fallback always takes index 0, so retries that find no policy rule request that same
        // config again.
        if (currentConfig == null) { // 当前无广告策略，回退到配置文件(策略)
            // fallback to config
            List<AdSourceConfigBase> list = AdConfigManager.getInstance().getSourceConfigs(context, scene);
            if (list != null && list.size() > 0) {
                currentConfig = list.get(0);
            }
        }
        if (currentConfig == null) {
            onRequestFailed(-5432, "No config for scene:" + scene);
            return;
        }
        // Counting before requestAdImpl means the failure path already sees this attempt when it
        // checks the budget.
        requestCount++;
        requestAdImpl(currentConfig);
    }

    /**
     * 请求第一下
     */
    public void startRequest() {
        currentConfig = null;
        AdConfigItem currentRule = null;
        if (policy != null) {
            if (listener != null) {
                listener.setAdapter(policy);
            }
            currentRule = policy.getAvailableConfig();
            if (currentRule != null) {
                currentConfig = currentRule.getConfig();
            }
        }
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("current rule:" + (currentRule != null ? currentRule.toString() : "null"));
        }
        if (currentConfig == null) { // 当前无广告策略，回退到配置文件(策略)
            // fallback to config
            List<AdSourceConfigBase> list = AdConfigManager.getInstance().getSourceConfigs(context, scene);
            if (list != null && list.size() > 0) {
                currentConfig = list.get(0);
            }
        }
        if (currentConfig == null) {
            onRequestFailed(-5432, "No config for scene:" + scene);
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("No config for scene:" + scene);
            }
            return;
        }
        requestCount++;
        requestAdImpl(currentConfig);
    }

    protected abstract void requestAdImpl(AdSourceConfigBase config);
}
