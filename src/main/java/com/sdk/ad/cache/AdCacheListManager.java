/*
 * Keeps ad caches stocked per placement by starting background "team" requests and by tuning those
 * requests with a configurable table indexed by ad position. startTeamTask runs on the cache
 * executor, checks whether the cache already holds enough well-priced ads and whether a recent
 * request is still considered in flight, and otherwise builds a position-specific request manager
 * wired to a listener wrapper. When the listener reports a load or an error, it records stats,
 * clears the in-flight marker, may fire one cold-start follow-up, and may schedule a delayed retry
 * while every cached ad is a bidding source. Per-placement counters and timestamps live in
 * synchronized maps shared between the executor and main-handler callbacks.
 */
package com.sdk.ad.cache;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import syratia.SceneConfig;
import syratia.AdLogger;
import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.NetworkUtils;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.manager.team.AdTeamRequestManager;
import com.sdk.ad.manager.team.InterstitialAdTeamRequestImp;
import com.sdk.ad.manager.team.NormalAdTeamRequestImp;
import com.sdk.ad.manager.team.SplashAdTeamRequestImp;
import com.sdk.ad.manager.team.VideoAdTeamRequestDataImp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCacheListManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile AdCacheListManager instance;
    private AdCacheListManager() {
    }

    public static AdCacheListManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheListManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the monitor.
                if (instance == null) {
                    instance = new AdCacheListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Per placement, how many team requests have been started; startTeamTask increments it and
     * pickTeamKey uses it to rotate between team keys.
     */
    Map<String, Integer> attemptCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Keyed by the position turned into a string; putStartCpm only replaces an entry when a higher
     * cached price is seen in startTeamTask, so each value only grows.
     */
    private Map<String, Float> startCpms = Collections.synchronizedMap(new HashMap<String, Float>());
    /**
     * Per placement, the start time of the last team request, or 0 once that request has finished;
     * startTeamTask refuses to start another within 120 seconds of a nonzero value.
     */
    Map<String, Long> lastRequestTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    private TeamConfig teamConfig = new TeamConfig();

    /**
     * Arrays of four hold one entry per position 0 to 3, while needAddStartLayer,
     * maxUpRequestCount and maxDownRequestCount hold only two; loadTeamConfig overwrites entries
     * in place.
     */
    public class TeamConfig {


        /**
         * 30 * 1000L is 30000 ms; a value of 0 or less turns off the all-bidding retry in
         * shouldRetryTeam.
         */
        Long[] retryInterval = new Long[]{30 * 1000L, 30 * 1000L, 30 * 1000L, 30 * 1000L};

        Integer[] teamSidCount = new Integer[]{2, 2, 2, 2};
        /**
         * These prices share the scale of getEcpm() * 100 used in startTeamTask, so 2000 matches
         * an ecpm of 20.
         */
        Integer[] defaultStartCpm = new Integer[]{2000, 10000, 2000, 8000};
        Integer[] needSupplyMinCpm = new Integer[]{8000, 8000, 8000, 8000};
        Integer[] needSupplyMinCachedSize = new Integer[]{4, 4, 4, 4};

        Integer[] maxCacheSize = new Integer[]{100, 100, 100, 100};
        Integer[] needAddStartLayer = new Integer[]{0, -3};
        Integer[] maxUpRequestCount = new Integer[]{5, 5};
        Integer[] maxDownRequestCount = new Integer[]{100, 2};

        @Override
        public String toString() {
            return "TeamConfig{" +
                    "retryInterval=" + Arrays.toString(retryInterval) +
                    ", teamSidCount=" + Arrays.toString(teamSidCount) +
                    ", defaultStartCpm=" + Arrays.toString(defaultStartCpm) +
                    ", needSupplyMinCpm=" + Arrays.toString(needSupplyMinCpm) +
                    ", needSupplyMinCachedSize=" + Arrays.toString(needSupplyMinCachedSize) +
                    ", maxCacheSize=" + Arrays.toString(maxCacheSize) +
                    ", needAddStartLayer=" + Arrays.toString(needAddStartLayer) +
                    ", maxUpRequestCount=" + Arrays.toString(maxUpRequestCount) +
                    ", maxDownRequestCount=" + Arrays.toString(maxDownRequestCount) +
                    '}';
        }
    }

    /**
     * The config getters index their array by position, passed through Math.min against the array
     * length, or against its last index for the two-entry arrays.
     */
    final long getRetryInterval(int position) {
        return teamConfig.retryInterval[Math.min(position, teamConfig.retryInterval.length)];
    }

    /**
     * Returns true for an empty cache too, since the loop never finds a non-bidding entry.
     */
    final boolean isAllBidding(String placementId) {
        boolean allBid = true;
        for (CachedAd cached : AdCacheManager.getInstance().getAdCacheList(placementId, 2)) {
            if (!cached.sourceConfig.isBidding()) {
                allBid = false;
                break;
            }
        }

        return allBid;
    }

    /**
     * Adds first and trims afterwards, so the cache can briefly hold one ad over the limit;
     * nothing happens for an empty id or a null ad.
     */
    public void cacheAd(String placementId, CachedAd ad) {
        if (!TextUtils.isEmpty(placementId) && ad != null) {
            AdCacheManager.getInstance().addAdCache(placementId, ad);
            int size = getMaxCacheSize(ad.adType);
            // Here size is the limit for the ad's type and maxSize the current count; with a limit
            // of 100, adding the 101st ad removes the lowest one.
            int maxSize = AdCacheManager.getInstance().getAdCount(placementId, 2);
            if (maxSize > size) {
                AdCacheManager.getInstance().removeLowestAdCache(placementId);
            }
        }
    }

    /**
     * A local scene config with a non-empty config list counts as having a source; only when it is
     * missing or empty does the lookup fall back to the source config list.
     */
    public boolean hasAdSource(String placementId) {
        SceneConfig ad = AdConfigManager.getInstance().getLocalAd(ContextUtils.getContext(), placementId);
        if (ad == null || ad.getConfigList() == null || ad.getConfigList().isEmpty()) {
            List<AdSourceConfigBase> configBases = AdConfigManager.getInstance().getSourceConfigs(ContextUtils.getContext(), placementId);
            return configBases != null && !configBases.isEmpty();
        }
        return true;
    }

    public float getDefaultStartCpm(int position) {
        return teamConfig.defaultStartCpm[Math.min(position, teamConfig.defaultStartCpm.length)];
    }

    public int getMaxCacheSize(int position) {
        return teamConfig.maxCacheSize[Math.min(position, teamConfig.maxCacheSize.length)];
    }

    public int getMaxDownRequestCount(int position) {
        return teamConfig.maxDownRequestCount[Math.min(position, teamConfig.maxDownRequestCount.length - 1)];
    }

    public int getMaxUpRequestCount(int position) {
        return teamConfig.maxUpRequestCount[Math.min(position, teamConfig.maxUpRequestCount.length - 1)];
    }

    public int getNeedAddStartLayer(int position) {
        return teamConfig.needAddStartLayer[Math.min(position, teamConfig.needAddStartLayer.length - 1)];
    }

    public int getNeedSupplyMinCachedSize(int position) {
        return teamConfig.needSupplyMinCachedSize[Math.min(position, teamConfig.needSupplyMinCachedSize.length)];
    }

    public float getNeedSupplyMinCpm(int position) {
        return teamConfig.needSupplyMinCpm[Math.min(position, teamConfig.needSupplyMinCpm.length)];
    }

    /**
     * A start price stored by putStartCpm takes precedence over the configured default for that
     * position.
     */
    public float getStartCpm(int position) {
        Float cpm = startCpms.get(String.valueOf(position));

        return cpm == null ? getDefaultStartCpm(position) : cpm;
    }

    /**
     * Tries keys placementId_0 to placementId_(n-1), starting at the attempt count modulo n; with
     * 3 attempts and n = 2 it tests "_1" first, then "_0".
     */
    public String pickTeamKey(String placementId, int position) {
        int number = 0;
        if (attemptCounts.get(placementId) != null) {
            number = attemptCounts.get(placementId);
        }
        int teamCount = getTeamSidCount(position);
        for (int i = 0; i < teamCount; i++) {
            int num = (number + i) % teamCount;
            String result = placementId + "_" + num;
            if (hasAdSource(result)) {
                return result;
            }
        }

        // When no team key has an ad source, the bare placement id is used as the request key.
        return placementId;
    }

    public int getTeamSidCount(int position) {
        return teamConfig.teamSidCount[Math.min(position, teamConfig.teamSidCount.length)];
    }

    /**
     * Reads arrays under "sdk_global_conf"; a missing root or missing key leaves the current
     * values untouched.
     */
    public void loadTeamConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            JSONObject root = json.optJSONObject("sdk_global_conf");
            if (root != null) {
                JSONArray json1 = root.optJSONArray("team_sid_count");
                if (json1 != null) {
                    // Extra JSON entries beyond the array size are ignored and a shorter JSON
                    // array only updates the leading entries.
                    for (int i = 0; i < json1.length(); i++) {
                        if (i < teamConfig.teamSidCount.length) {
                            teamConfig.teamSidCount[i] = json1.getInt(i);
                        }
                    }
                }
                JSONArray json2 = root.optJSONArray("default_start_cpm");
                if (json2 != null) {
                    for (int i = 0; i < json2.length(); i++) {
                        if (i < teamConfig.defaultStartCpm.length) {
                            teamConfig.defaultStartCpm[i] = json2.getInt(i);
                        }
                    }
                }
                JSONArray json3 = root.optJSONArray("need_supply_min_cpm");
                if (json3 != null) {
                    for (int i = 0; i < json3.length(); i++) {
                        if (i < teamConfig.needSupplyMinCpm.length) {
                            teamConfig.needSupplyMinCpm[i] = json3.getInt(i);
                        }
                    }
                }
                JSONArray json4 = root.optJSONArray("need_supply_min_cached_size");
                if (json4 != null) {
                    for (int i = 0; i < json4.length(); i++) {
                        if (i < teamConfig.needSupplyMinCachedSize.length) {
                            teamConfig.needSupplyMinCachedSize[i] = json4.getInt(i);
                        }
                    }
                }
                JSONArray json5 = root.optJSONArray("max_cache_size");
                if (json5 != null) {
                    for (int i = 0; i < json5.length(); i++) {
                        if (i < teamConfig.maxCacheSize.length) {
                            teamConfig.maxCacheSize[i] = json5.getInt(i);
                        }
                    }
                }
                JSONArray json6 = root.optJSONArray("need_add_start_layer");
                if (json6 != null) {
                    for (int i = 0; i < json6.length(); i++) {
                        if (i < teamConfig.needAddStartLayer.length) {
                            teamConfig.needAddStartLayer[i] = json6.getInt(i);
                        }
                    }
                }
                JSONArray json7 = root.optJSONArray("max_up_request_count");
                if (json7 != null) {
                    for (int i = 0; i < json7.length(); i++) {
                        if (i < teamConfig.maxUpRequestCount.length) {
                            teamConfig.maxUpRequestCount[i] = json7.getInt(i);
                        }
                    }
                }
                JSONArray json8 = root.optJSONArray("max_down_request_count");
                if (json8 != null) {
                    for (int i = 0; i < json8.length(); i++) {
                        if (i < teamConfig.maxDownRequestCount.length) {
                            teamConfig.maxDownRequestCount[i] = json8.getInt(i);
                        }
                    }
                }
                JSONArray json9 = root.optJSONArray("retry_interval");
                if (json9 != null) {
                    for (int i = 0; i < json9.length(); i++) {
                        if (i < teamConfig.retryInterval.length) {
                            teamConfig.retryInterval[i] = json9.getLong(i);
                        }
                    }
                }
            }
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("AdCacheListManager", " loadTeamConfig: " + teamConfig);
            }
        } catch (Exception e) {
            AdLogger.error(e.toString(), e);
        }
    }

    /**
     * Shared by all placements: only the first team request to finish after startup can trigger
     * the ColdFirst follow-up.
     */
    boolean coldStart = true;

    /**
     * A retry needs a positive interval, an available network and a cache made only of bidding
     * sources, which includes an empty cache.
     */
    final boolean shouldRetryTeam(String placementId, int position) {
        return getRetryInterval(position) > 0 && NetworkUtils.isNetworkAvailable(ContextUtils.getContext()) && isAllBidding(placementId);
    }

    public void putStartCpm(int position, float cpm) {
        startCpms.put(String.valueOf(position), cpm);
    }

    /**
     * May be called from any thread; all work, including the early exits, happens on the cache
     * executor.
     */
    public void startTeamTask(final Context context,
                              final String reason,
                              final String placementId,
                              final int position) {
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int cnt = 0;
                if (attemptCounts.get(placementId) != null) {
                    cnt = attemptCounts.get(placementId);
                }
                int cacheCount = AdCacheManager.getInstance().getAdCount(placementId, 2);
                CachedAd topCpm = AdCacheManager.getInstance().getAdCache(placementId, false);
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask，开始，次数=[%s]，已缓存个数=[%s]，最大CPM缓存=[%s]", cnt, cacheCount, topCpm));
                }

                long lastRequestTime = 0;
                // Stops when the cache is full enough and the top ad is rich enough; with
                // defaults, 4 cached ads and a top ecpm of 80 (80 * 100 = 8000) meet both limits.
                if (cacheCount >= getNeedSupplyMinCachedSize(position) && topCpm != null && topCpm.getEcpm() * 100 >= getNeedSupplyMinCpm(position)) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask，结束，当前容量>=4，且第一个广告CPM>=80", cacheCount, topCpm));
                    }
                    return;
                }

                if (lastRequestTimes.get(placementId) != null) {
                    lastRequestTime = lastRequestTimes.get(placementId);
                }
                // 120 * 1000 is 120000 ms; a stuck request therefore blocks new ones for at most
                // two minutes after it started.
                if (System.currentTimeMillis() - lastRequestTime < 120 * 1000) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask，有在请求中的，间隔时差=[%s]", System.currentTimeMillis() - lastRequestTime));
                    }
                    return;
                }

                AdStats.reportEvent("team_start", placementId, null, reason);

                AdTeamRequestManager adTeamRequestManager = null;
                final long start = System.currentTimeMillis();
                // Picked before the count is incremented below, so the next call starts its
                // rotation one team further on.
                String firstKey = pickTeamKey(placementId, position);

                // 0 when the placement's cache is empty and 1 otherwise, passed unchanged to the
                // request manager.
                final int cnt2 = cacheCount == 0 ? 0 : 1;

                // Raises the stored start price to the best cached price; with a top ecpm of 150,
                // 15000 replaces a default of 10000 but a later 12000 would not lower it.
                if (topCpm != null && topCpm.getEcpm() * 100 > getStartCpm(position)) {
                    putStartCpm(position, topCpm.getEcpm() * 100);
                }

                // Built with a null cached ad, so the base hooks do no cache bookkeeping and the
                // overrides below drive the flow.
                IAdCacheListenerWrapper listenerWrapper = new IAdCacheListenerWrapper(firstKey, position, null) {
                    @Override
                    protected void onCacheLoaded(IAdRequestNative request, Object view) {
                        clearDataListeners();
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask 结束，有返回，耗时=[%s]，缓存队列个数=[%s]，在前台=[%s]，重试间隔=[%s]，缓存都是bid=[%s]",
                                    System.currentTimeMillis() - start, AdCacheManager.getInstance().getAdCount(placementId, 2),
                                    NetworkUtils.isNetworkAvailable(ContextUtils.getContext()), getRetryInterval(position),
                                    isAllBidding(placementId)));
                        }
                        super.onCacheLoaded(request, view);
                        onTeamRequestFinished(true);
                    }

                    @Override
                    protected void onCacheShown(IAdRequestNative request, Object view) {
                        super.onCacheShown(request, view);
                        // Each show of an ad from this request starts a new team task, which still
                        // passes the fill and 120-second checks.
                        startTeamTask(context, "onAdShow", placementId, position);
                    }

                    @Override
                    public void onError(IAdRequestNative request, int errorCode, String errorMsg) {
                        clearDataListeners();
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask 结束，没广告，耗时=[%s]，缓存队列个数=[%s]，在前台=[%s]，重试间隔=[%s]，缓存都是bid=[%s]",
                                    System.currentTimeMillis() - start, AdCacheManager.getInstance().getAdCount(placementId, 2),
                                    NetworkUtils.isNetworkAvailable(ContextUtils.getContext()), getRetryInterval(position),
                                    isAllBidding(placementId)));
                        }
                        super.onError(request, errorCode, errorMsg);
                        onTeamRequestFinished(false);
                    }

                    // Runs at most once per process; the follow-up starts only if the placement
                    // already has cached ads.
                    private void retryOnColdStart(int cacheCount) {
                        if (coldStart) {
                            coldStart = false;
                            if (cacheCount > 0) {
                                startTeamTask(context, "ColdFirst", placementId, position);
                            }
                        }
                    }

                    private void onTeamRequestFinished(boolean success) {
                        int cacheCount = AdCacheManager.getInstance().getAdCount(placementId, 2);
                        String eventId = String.format("team_%s_%s_%s", success, isAllBidding(placementId), cacheCount);
                        AdStats.reportEvent(eventId, placementId, null, reason);

                        // Reset before any follow-up so the 120-second check in the new task does
                        // not reject it.
                        lastRequestTimes.put(placementId, 0L);

                        retryOnColdStart(cacheCount);

                        if (shouldRetryTeam(placementId, position)) {
                            if (SdkDebugConfig.debugEnabled) {
                                AdLogger.log(String.format(Locale.getDefault(), reason + "_AdCacheListManager_" + placementId + " startTeamTask 30秒后，缓存里面全是 bidding，重试一次，缓存队列个数=[%s]", AdCacheManager.getInstance().getAdCount(placementId, 2)));
                            }
                            AdCacheManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the delay ends because the cache, network
                                    // or interval may have changed in the meantime.
                                    if (shouldRetryTeam(placementId, position)) {
                                        startTeamTask(context, "allBidTryAgain", placementId, position);
                                    }
                                }
                            }, getRetryInterval(position));
                        }
                    }
                };

                // position: 0 = normal, 1 = video, 2 = splash, 3 = interstitial
                if (position == 1) {
                    adTeamRequestManager = new VideoAdTeamRequestDataImp(context,
                            placementId,
                            firstKey,
                            cnt2, null, listenerWrapper, listenerWrapper);
                } else if (position == 3) {
                    adTeamRequestManager = new InterstitialAdTeamRequestImp(context,
                            placementId,
                            firstKey,
                            cnt2, listenerWrapper, listenerWrapper);
                } else if (position == 2) {
                    // The splash request gets a fresh FrameLayout built on the application context
                    // as its container.
                    adTeamRequestManager = new SplashAdTeamRequestImp(context,
                            placementId,
                            firstKey,
                            cnt2, new FrameLayout(ContextUtils.getContext()), listenerWrapper);
                } else if (position == 0) {
                    adTeamRequestManager = new NormalAdTeamRequestImp(context,
                            placementId,
                            firstKey,
                            cnt2, listenerWrapper, listenerWrapper, listenerWrapper);
                }

                // Positions outside 0 to 3 build no manager, so neither the timestamp nor the
                // attempt count changes.
                if (adTeamRequestManager != null) {
                    // Marked before startRequest so that a callback arriving during the call can
                    // reset the timestamp to 0 and not be overwritten afterwards.
                    lastRequestTimes.put(placementId, System.currentTimeMillis());
                    attemptCounts.put(placementId, cnt + 1);

                    adTeamRequestManager.startRequest();
                }
            }
        });
    }
}
