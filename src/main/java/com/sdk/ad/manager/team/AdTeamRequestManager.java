/*
 * Runs a layered waterfall of ad requests for one scene, alongside bidding requests, and hands the
 * highest-eCPM result to a subclass. Non-bidding configs are grouped per provider_adPosType key:
 * position i in each group forms layer i, and each group supplies one column of that layer. The
 * starting layer comes from a stored start cpm. The first non-bidding outcome fixes the direction:
 * after a success the search climbs toward layer 0, after a failure it descends, within up and
 * down limits taken from AdCacheListManager. Results come back through postSuccess and postError
 * on the executor to handleSuccess and handleError, which advance layerIndex and columnIndex and
 * either start the next request or call finishRequest; that picks the winner, notifies
 * participants and stores the winner's cpm as the next start cpm.
 */
package com.sdk.ad.manager.team;

import android.content.Context;
import android.text.TextUtils;

import syratia.SceneConfig;
import syratia.AdConfigItem;
import syratia.AdLogger;
import syratia.AdStats;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheListManager;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.manager.AdRequestWrapper;
import com.sdk.ad.manager.layer.LayerRequestManager;
import com.sdk.ad.manager.listener.AdStateHolder;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：对接同级策略组
 */
public abstract class AdTeamRequestManager<T> extends AdRequestWrapper {
    /**
     * 当前请求的 层级 数组 下标
     */
    private int layerIndex;
    /**
     * 当前请求的 列级 数组 下标
     */
    private int columnIndex;
    /**
     * 用于对应 layerIndex 的最大 列数
     */
    protected int requestCount2;
    /**
     * 最大竞价出价
     */
    protected float maxBidCpm;
    /**
     * 最大 上行 层数
     */
    protected int maxUpCount;
    /**
     * 最大 下行 层数
     */
    protected int maxDownCount;
    /**
     * 0-未定、 1-上行 、-1-下行
     */
    protected int direction = 0;
    /**
     * 已保存层数
     */
    protected int savedLayerIndex = 0;

    /**
     * key:provider_adposType
     */
    private volatile Map<String, List<AdSourceConfigBase>> configMap;
    /**
     * 竞价广告位的配置数据
     */
    private List<AdSourceConfigBase> biddingConfigs;
    /**
     * Keys in the order their first config appeared; columns of a layer follow this order, and
     * calcLayerByCpm and getNoBidMinCpm read only its first non-empty group.
     */
    private List<String> providerKeys;
    /**
     * Key under which every successful ad is cached; loadConfigs replaces an empty value with the
     * scene.
     */
    private String cacheKey;
    /**
     * Mode passed to AdCacheListManager for the start-layer offset and the up/down limits; 0
     * selects fast mode.
     */
    private int mode;

    public AdTeamRequestManager(Context context, String cacheKey, String scene, int mode, AdStateHolder adStateHolder) {
        super(context, scene, adStateHolder);
        this.cacheKey = cacheKey;
        this.mode = mode;
    }

    /**
     * Holds the list built by loadConfigs, so it is null until loadConfigs has run.
     */
    public List<String> getProviderKeys() {
        return providerKeys;
    }

    /**
     * 根据当前的起始出价，计算该从哪一层开始请求。
     */
    private int calcLayerByCpm(float startCpm) {
        // Finds, in the first non-empty provider list, the first index whose eCPM is not above
        // startCpm, clamped to the last index; with every list empty it returns 0. Example: eCPMs
        // [30, 20, 10] with startCpm 25 give layer 1; startCpm 5 matches nothing, so layer reaches
        // 3 and is clamped to 2.
        int layer = 0;
        for (String providerKey : getProviderKeys()) {
            List<AdSourceConfigBase> sourceConfigs = this.configMap.get(providerKey);
            if (sourceConfigs != null && sourceConfigs.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= sourceConfigs.size()) {
                        break;
                    } else if (startCpm >= sourceConfigs.get(i).getECpm()) {
                        layer = i;
                        break;
                    } else {
                        // layer is incremented together with i, so it equals i; when the loop runs
                        // off the end it holds the list size.
                        layer++;
                        i++;
                    }
                }
                if (layer >= sourceConfigs.size()) {
                    layer = sourceConfigs.size() - 1;
                }
                // 只按第一个非空的配置列表计算
                break;
            }
        }
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + scene + " calLayerOfCpm，cpm=[%s]，对应层数=[%s]", startCpm, layer));
        }
        return layer;
    }

    /**
     * 广告请求失败回调
     */
    private void handleError(AdSourceConfigBase aDSourceConfig, int errorType, String errorReason) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + scene + " Error，层数=[%s]，列数=[%s]，bidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s],code=[%s],msg=[%s]", Integer.valueOf(this.layerIndex), Integer.valueOf(this.columnIndex), Boolean.valueOf(aDSourceConfig != null && aDSourceConfig.isBidding()), aDSourceConfig == null ? "" : aDSourceConfig.getAdProvider(), aDSourceConfig == null ? "" : aDSourceConfig.getCodeId(), scene, aDSourceConfig == null ? "" : Integer.valueOf(aDSourceConfig.getAdPosType()), aDSourceConfig != null ? Float.valueOf(aDSourceConfig.getECpm()) : "", String.valueOf(errorType), errorReason));
        }
        // Only failures of non-bidding requests, or failures with no config, steer the waterfall;
        // a failed bidding request is logged and otherwise ignored.
        if (aDSourceConfig == null || !aDSourceConfig.isBidding()) {
            // A failure seen before any success fixes the direction to down (-1), so from here on
            // direction is 1 or -1, never 0.
            recordResult(false);
            // -5441 comes from startCurrentRequest when no provider list reaches layerIndex, so
            // there is nothing left to try in this direction.
            if (errorType == -5441) {
                AdStats.reportEvent("team_final_no", scene, (String) null, (String) null);
                finishRequest();
            } else if (errorType == -5440) {
                if (this.direction == 1) {
                    this.layerIndex = calcLayerByCpm(this.maxBidCpm);
                    AdStats.reportAdError("team_up_bid_fail", aDSourceConfig, String.valueOf(this.layerIndex), String.valueOf(this.maxBidCpm));
                    moveUpLayer();
                } else if (this.direction == -1) {
                    AdStats.reportAdError("team_down_bid_fail", aDSourceConfig, String.valueOf(this.layerIndex), String.valueOf(this.maxBidCpm));
                    finishRequest();
                }
            } else {
                // While climbing, remember the layer of a real failure (a timeout, -5442, does not
                // count) so handleSuccess can report a later success above it.
                if (this.direction == 1 && errorType != -5442) {
                    this.savedLayerIndex = this.layerIndex;
                }
                // Try the next column of this layer; once columns run out, move one layer in the
                // current direction. Example: with requestCount2 = 3, the third failure makes
                // columnIndex 3, so the layer changes.
                this.columnIndex++;
                if (this.columnIndex >= this.requestCount2) {
                    if (this.direction == 1) {
                        moveUpLayer();
                    } else if (this.direction == -1) {
                        moveDownLayer();
                    }
                } else {
                    startCurrentRequest();
                }
            }
        }
    }

    /**
     * 广告请求成功回调
     */
    private void handleSuccess(AdSourceConfigBase aDSourceConfig, IAdRequestNative adRequestNative, T adObject) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " Success，层数=[%s]，列数=[%s]，bidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]", Integer.valueOf(this.layerIndex), Integer.valueOf(this.columnIndex), aDSourceConfig == null ? "" : Boolean.valueOf(aDSourceConfig.isBidding()), aDSourceConfig == null ? "" : aDSourceConfig.getAdProvider(), aDSourceConfig == null ? "" : aDSourceConfig.getCodeId(), this.scene, aDSourceConfig == null ? "" : Integer.valueOf(aDSourceConfig.getAdPosType()), aDSourceConfig != null ? Float.valueOf(aDSourceConfig.getECpm()) : ""));
        }
        // Every success, bidding or not, is cached under cacheKey and added to the listener's
        // layers with the cache id as tag, so finishRequest can compare it and later evict it by
        // that id.
        CachedAd cachedAd = new CachedAd(getAdPosId());
        cachedAd.setData(aDSourceConfig, adRequestNative, adObject);
        cachedAd.setWholeListener((IAdWholeListenerProxy) this.listener);
        AdCacheListManager.getInstance().cacheAd(cacheKey, cachedAd);
        LayerRequestManager.LayerResult layerResult = new LayerRequestManager.LayerResult(aDSourceConfig, adRequestNative, adObject);
        layerResult.setTag(cachedAd.getId());
        listener.addLayer(layerResult);
        // A bidding success only raises maxBidCpm, which filters later non-bidding candidates in
        // startCurrentRequest; it does not move layerIndex or columnIndex.
        if (aDSourceConfig.isBidding()) {
            updateBidCpm(adRequestNative.getECpm());
            return;
        }
        // The first non-bidding success sets direction to up (1). Going up, each success tries one
        // layer higher; going down, the first success ends the search.
        recordResult(true);
        if (this.direction == 1) {
            // A success at a layer above the last recorded failure while climbing is reported as a
            // recovery.
            if (this.layerIndex < this.savedLayerIndex) {
                AdStats.reportAdError("team_up_re_suc", aDSourceConfig, String.valueOf(this.layerIndex), (String) null);
            }
            moveUpLayer();
        } else if (this.direction == -1) {
            finishRequest();
        }
    }


    /**
     * 获取 无出价 对应的最小 cpm 值
     */
    private float getNoBidMinCpm() {
        // Returns the eCPM of the last config in the first non-empty provider list, or 0 when
        // there is none; finishRequest uses it as the floor for keeping losing bidding ads cached.
        float lastCpm = 0.0f;
        for (String str : getProviderKeys()) {
            List<AdSourceConfigBase> sourceConfigs = this.configMap.get(str);
            if (sourceConfigs != null && sourceConfigs.size() > 0) {
                lastCpm = sourceConfigs.get(sourceConfigs.size() - 1).getECpm();
                break;
            }
        }
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " getNoBidMinCpm，cpm=[%s]", Float.valueOf(lastCpm)));
        }
        return lastCpm;
    }

    /**
     * 加载广告配置
     */
    private void loadConfigs() {
        // The body runs once: configMap is created before any early return, so a later call, even
        // after the no-config failure, skips it all.
        if (this.configMap == null) {
            long now = System.currentTimeMillis();
            cacheKey = TextUtils.isEmpty(cacheKey) ? scene : cacheKey;
            configMap = new HashMap<>();
            biddingConfigs = new ArrayList<>();
            providerKeys = new ArrayList<>();
            List<AdSourceConfigBase> sourceConfigList = null;
            // Configs from the policy take precedence; rules whose getConfig() is null are
            // dropped.
            if (policy != null) {
                List<AdConfigItem> rules = policy.getConfigList();
                if (rules != null) {
                    sourceConfigList = new ArrayList<>();
                    for (AdConfigItem adRule : rules) {
                        AdSourceConfigBase sourceConfig = adRule.getConfig();
                        if (sourceConfig != null) {
                            sourceConfigList.add(sourceConfig);
                        }
                    }
                }
            }
            // Falls back to AdConfigManager's list for the scene when the policy yields none; with
            // neither, the request fails with -5432 and configMap stays empty, which makes
            // startCurrentRequest do nothing.
            if (sourceConfigList == null || sourceConfigList.size() == 0) {
                List<AdSourceConfigBase> l1 = AdConfigManager.getInstance().getSourceConfigs(this.context, this.scene);
                if (l1 == null || l1.size() == 0) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("AdTeamRequestManager_" + this.scene + " 6 No config for scene:" + this.scene);
                    }
                    AdStats.reportEvent("level_next_error_6", this.scene, (String) null, (String) null);
                    onRequestFailed(-5432, "No config for scene:" + scene);
                    return;
                }
                sourceConfigList = new ArrayList<>(l1);
            }
            // Bidding configs are kept aside; the rest are grouped by provider and ad position
            // type in config order. Example: configs A1, B1, A2 from providers A and B give A:[A1,
            // A2] and B:[B1], so layer 0 has two columns and layer 1 has one.
            for (AdSourceConfigBase aDSourceConfig : sourceConfigList) {
                if (aDSourceConfig.isBidding()) {
                    this.biddingConfigs.add(aDSourceConfig);
                } else {
                    String providerKey = aDSourceConfig.getAdProvider() + "_" + aDSourceConfig.getAdPosType();
                    List<AdSourceConfigBase> sourceConfigs = this.configMap.get(providerKey);
                    if (sourceConfigs == null) {
                        sourceConfigs = new ArrayList<>();
                        this.configMap.put(providerKey, sourceConfigs);
                        this.providerKeys.add(providerKey);
                    }
                    sourceConfigs.add(aDSourceConfig);
                }
            }
            // The starting layer comes from the last stored winning cpm for this position, shifted
            // by a mode-dependent offset and kept at 0 or above.
            int startLayer = calcLayerByCpm(AdCacheListManager.getInstance().getStartCpm(getAdPosId()));
            layerIndex = Math.max(0, startLayer + AdCacheListManager.getInstance().getNeedAddStartLayer(mode));
            maxUpCount = AdCacheListManager.getInstance().getMaxUpRequestCount(mode);
            maxDownCount = AdCacheListManager.getInstance().getMaxDownRequestCount(mode);
            columnIndex = 0;
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " 创建,耗时=%d，快速模式=[%s]，层数=[%s]，列数=[%s]，最大上行数=[%s]，最大下行数=[%s]", Long.valueOf(System.currentTimeMillis() - now), Boolean.valueOf(isFastMode()), Integer.valueOf(this.layerIndex), Integer.valueOf(this.columnIndex), Integer.valueOf(this.maxUpCount), Integer.valueOf(this.maxDownCount)));
                for (String providerKey : getProviderKeys()) {
                    List<AdSourceConfigBase> sourceConfigs = this.configMap.get(providerKey);
                    if (sourceConfigs != null && sourceConfigs.size() > 0) {
                        for (AdSourceConfigBase aDSourceConfig2 : sourceConfigs) {
                            AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " 初始数据，bidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]", Boolean.valueOf(aDSourceConfig2.isBidding()), aDSourceConfig2.getAdProvider(), aDSourceConfig2.getCodeId(), aDSourceConfig2.getSceneId(), Integer.valueOf(aDSourceConfig2.getAdPosType()), Float.valueOf(aDSourceConfig2.getECpm())));
                        }
                    }
                }
                for (AdSourceConfigBase aDSourceConfig3 : this.biddingConfigs) {
                    AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " 初始数据，bidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]", Boolean.valueOf(aDSourceConfig3.isBidding()), aDSourceConfig3.getAdProvider(), aDSourceConfig3.getCodeId(), aDSourceConfig3.getSceneId(), Integer.valueOf(aDSourceConfig3.getAdPosType()), Float.valueOf(aDSourceConfig3.getECpm())));
                }
            }
        }
    }

    /**
     * 记录 加载结果  成功/失败
     */
    private void recordResult(boolean z) {
        // Only the first call sets the direction; later results never change it.
        if (this.direction == 0) {
            this.direction = z ? 1 : -1;
        }
    }

    /**
     * 快速模式
     * 每层只请求 第一列
     */
    private boolean isFastMode() {
        return mode == 0;
    }

    /**
     * 开展后续层的 请求
     */
    private void moveDownLayer() {
        // There is no lower bound here: a layerIndex past every list yields -5441 in
        // startCurrentRequest, which ends the request.
        if (this.maxDownCount <= 0) {
            finishRequest();
            return;
        }
        this.columnIndex = 0;
        this.layerIndex++;
        this.maxDownCount--;
        startCurrentRequest();
    }

    /**
     * 开展前期层的 请求
     */
    private void moveUpLayer() {
        // Stops at layer 0 or when the up budget is spent; otherwise moves one layer up, resets
        // the column and uses one up step.
        if (this.maxUpCount <= 0 || this.layerIndex <= 0) {
            finishRequest();
            return;
        }
        this.columnIndex = 0;
        this.maxUpCount--;
        this.layerIndex--;
        startCurrentRequest();
    }

    /**
     * 开始 bidding 模式的 请求
     */
    private void startBiddingRequests() {
        // Each bidding config's request is posted to the main handler, then the list is cleared so
        // a repeated startRequest does not resend them; each posted runnable holds its own config,
        // so the clear does not affect it. No timeout is armed for these requests.
        if (this.biddingConfigs != null && !this.biddingConfigs.isEmpty()) {
            AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    for (final AdSourceConfigBase aDSourceConfig : AdTeamRequestManager.this.biddingConfigs) {
                        AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                            public void run() {
                                long now = System.currentTimeMillis();
                                AdTeamRequestManager.this.requestAdImpl(aDSourceConfig);
                                if (SdkDebugConfig.debugEnabled) {
                                    AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + AdTeamRequestManager.this.scene + " bidding请求等待回调耗时=%d，层数=[%s]，列数=[%s]，[%s]", Long.valueOf(System.currentTimeMillis() - now), Integer.valueOf(AdTeamRequestManager.this.layerIndex), Integer.valueOf(AdTeamRequestManager.this.columnIndex), aDSourceConfig));
                                }
                            }
                        });
                    }
                    AdTeamRequestManager.this.biddingConfigs.clear();
                }
            });
        }
    }

    /**
     * 开始 当前层 当前列 的请求
     */
    private void startCurrentRequest() {
        // Does nothing when configMap is empty, which is the state left by a failed loadConfigs.
        if (this.configMap != null && !this.configMap.isEmpty()) {
            AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + AdTeamRequestManager.this.scene + " 开始一个请求，层数=[%s]，列数=[%s]", Integer.valueOf(AdTeamRequestManager.this.layerIndex), Integer.valueOf(AdTeamRequestManager.this.columnIndex)));
                    }
                    final long now = System.currentTimeMillis();
                    // The layer's columns are the entries at layerIndex from each provider list
                    // long enough to have one, in providerKeys order.
                    List<AdSourceConfigBase> list = new ArrayList<>();
                    for (String key : AdTeamRequestManager.this.getProviderKeys()) {
                        List<AdSourceConfigBase> list2 = AdTeamRequestManager.this.configMap.get(key);
                        if (list2 != null && AdTeamRequestManager.this.layerIndex >= 0 && AdTeamRequestManager.this.layerIndex < list2.size()) {
                            list.add(list2.get(AdTeamRequestManager.this.layerIndex));
                        }
                    }
                    AdTeamRequestManager.this.requestCount2 = list.size();
                    // Fast mode keeps at most the first column, so any failure there moves on to
                    // another layer.
                    AdTeamRequestManager.this.requestCount2 = AdTeamRequestManager.this.isFastMode() ? Math.min(1, AdTeamRequestManager.this.requestCount2) : AdTeamRequestManager.this.requestCount2;
                    // Three outcomes: no columns (-5441), a column to request or skip, or a column
                    // index past the end (-5439).
                    if (AdTeamRequestManager.this.requestCount2 == 0) {
                        AdTeamRequestManager.this.postError((AdSourceConfigBase) null, -5441, "当前层，没有请求");
                    } else if (AdTeamRequestManager.this.columnIndex < AdTeamRequestManager.this.requestCount2) {
                        final AdSourceConfigBase aDSourceConfig = (AdSourceConfigBase) list.get(AdTeamRequestManager.this.columnIndex);
                        // A candidate is requested only if its eCPM beats the best bid so far;
                        // maxBidCpm starts at 0, so before any bid arrives every positive eCPM
                        // passes.
                        if (aDSourceConfig.getECpm() > AdTeamRequestManager.this.maxBidCpm) {
                            // The previous timeout is removed before a new one is armed, so only
                            // the latest non-bidding request can time out; the limit is the
                            // policy's request timeout or, without a policy, the position's
                            // minimum interval.
                            AdCacheManager.getInstance().getMainHandler().removeCallbacks(AdTeamRequestManager.this.timeoutTask);
                            final long timeout = AdTeamRequestManager.this.policy != null ? AdTeamRequestManager.this.policy.getRequestTimeout() : AdCacheManager.getInstance().getMinIntervalMs(AdTeamRequestManager.this.getAdPosId());
                            AdCacheManager.getInstance().getMainHandler().postDelayed(AdTeamRequestManager.this.timeoutTask, timeout);
                            AdCacheManager.getInstance().getMainHandler().post(new Runnable() {
                                public void run() {
                                    AdTeamRequestManager.this.requestAdImpl(aDSourceConfig);
                                    if (SdkDebugConfig.debugEnabled) {
                                        AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + AdTeamRequestManager.this.scene + " 普通请求等待回调耗时=%d，层数=[%s]，列数=[%s]，超时时间=[%s]，bidding=[%s],provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s]", Long.valueOf(System.currentTimeMillis() - now), Integer.valueOf(AdTeamRequestManager.this.layerIndex), Integer.valueOf(AdTeamRequestManager.this.columnIndex), Long.valueOf(timeout), Boolean.valueOf(aDSourceConfig.isBidding()), aDSourceConfig.getAdProvider(), aDSourceConfig.getCodeId(), aDSourceConfig.getSceneId(), Integer.valueOf(aDSourceConfig.getAdPosType()), Float.valueOf(aDSourceConfig.getECpm())));
                                    }
                                }
                            });
                            return;
                        }
                        AdTeamRequestManager.this.postError(aDSourceConfig, -5440, String.format("准备请求广告位的CPM 比 [%s] 小", new Object[]{Float.valueOf(AdTeamRequestManager.this.maxBidCpm)}));
                    } else {
                        AdTeamRequestManager.this.postError((AdSourceConfigBase) null, -5439, "当前层，没有该列");
                    }
                }
            });
        }
    }

    /**
     * 出价 更新，赋予 请求的 出价情况
     */
    private void updateBidCpm(float f2) {
        // Only raises the value, so maxBidCpm is the highest bid seen in this request cycle.
        if (f2 > this.maxBidCpm) {
            this.maxBidCpm = f2;
        }
    }

    /**
     * 关闭 请求，获取胜利的结果
     */
    private void finishRequest() {
        // The listener's shown flag lets the winner be chosen and reported at most once, though
        // several paths call this method; the layer list is cleared on every call.
        if (!this.listener.isShown()) {
            this.listener.markShown();
            AdCacheManager.getInstance().getMainHandler().removeCallbacks(this.timeoutTask);
            // Picks the layer with the highest request eCPM; on a tie the earlier one wins because
            // the comparison is strict.
            LayerRequestManager.LayerResult layerResult = null;
            for (LayerRequestManager.LayerResult layerResult2 : this.listener.getLayers()) {
                if (layerResult == null || layerResult.request.getECpm() < layerResult2.request.getECpm()) {
                    layerResult = layerResult2;
                }
            }
            if (layerResult != null) {
                // The winner's eCPM becomes the start cpm for this position, which calcLayerByCpm
                // turns into the next starting layer.
                AdCacheListManager.getInstance().putStartCpm(getAdPosId(), layerResult.request.getECpm());
                for (LayerRequestManager.LayerResult participant : this.listener.getLayers()) {
                    // Each participant gets the winning price, 0 if it won and 1 otherwise, plus
                    // the winner's provider; losing bidding ads priced below the lowest waterfall
                    // eCPM are also evicted from the cache.
                    participant.config.sendBiddingNotification(layerResult.request.getECpm(), participant == layerResult ? 0 : 1, layerResult.config.getAdProvider());
                    if (participant != layerResult && participant.request.isBidding() && participant.request.getECpm() < getNoBidMinCpm()) {
                        AdCacheManager.getInstance().removeAdCacheById(participant.tag);
                    }
                }
                AdSourceConfigBase aDSourceConfig = layerResult.config;
                String sceneId = aDSourceConfig == null ? "" : aDSourceConfig.getSceneId();
                String provider = aDSourceConfig == null ? "" : aDSourceConfig.getAdProvider();
                AdStats.reportShow(aDSourceConfig, "level_hit", sceneId, provider, aDSourceConfig != null ? aDSourceConfig.getCodeId() : "", String.valueOf(System.currentTimeMillis() - this.listener.getCreateTime()));
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " 结束，最优的广告。bidding=[%s],provider=[%s],code=[%s],scene=[%s],adType=[%s],cpm=[%s]", Boolean.valueOf(layerResult.config.isBidding()), layerResult.config.getAdProvider(), layerResult.config.getCodeId(), layerResult.config.getSceneId(), Integer.valueOf(layerResult.config.getAdPosType()), Float.valueOf(layerResult.config.getECpm())));
                }
                notifyLoaded(layerResult);
            } else {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log(String.format(Locale.getDefault(), "AdTeamRequestManager_" + this.scene + " 结束，没有广告。"));
                }
                // With no result the start cpm resets to 0, so next time calcLayerByCpm starts at
                // the last layer of the first list unless some eCPM there is 0 or less.
                AdCacheListManager.getInstance().putStartCpm(getAdPosId(), 0.0f);
                onFinalFail(-5432, "no ad");
            }
        }
        this.listener.getLayers().clear();
    }


    /**
     * Position id used for cache entries, start cpm storage and the fallback timeout.
     */
    protected abstract int getAdPosId();

    /**
     * Receives the winning layer result, at most once per request because of the shown flag in
     * finishRequest.
     */
    protected abstract void notifyLoaded(LayerRequestManager.LayerResult<T> layerResult);

    /**
     * Receives the final failure; the code is -5432 both when no config exists and when no ad
     * loaded.
     */
    protected abstract void onFinalFail(int code, String msg);


    /**
     * Moves failure handling onto the executor, so handleError runs there rather than on the
     * reporting thread.
     */
    protected void postError(AdSourceConfigBase config, int code, String msg) {
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                AdTeamRequestManager.this.handleError(config, code, msg);
            }
        });
    }

    /**
     * Moves success handling onto the executor, the same thread pool that runs handleError and
     * startCurrentRequest.
     */
    protected void postSuccess(AdSourceConfigBase config, IAdRequestNative adRequestNative, T adObject) {
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                AdTeamRequestManager.this.handleSuccess(config, adRequestNative, adObject);
            }
        });
    }

    /**
     * Runs from timeoutTask on the main handler; feeds -5442 into handleError, which moves to the
     * next column without updating savedLayerIndex.
     */
    protected void onTimeout() {
        AdStats.reportEvent("level_timeout", this.scene, (String) null, (String) null);
        postError((AdSourceConfigBase) null, -5442, "timeout");
    }

    /**
     * 请求超时
     */
    private Runnable timeoutTask = new Runnable() {
        // Armed for each non-bidding request in startCurrentRequest and removed there, in
        // finishRequest and in onRequestFailed.
        public void run() {
            onTimeout();
        }
    };

    @Override
    protected void onRequestFailed(int code, String msg) {
        // Cancels the listener and any pending timeout, then reports the failure to the subclass.
        listener.cancel();
        AdCacheManager.getInstance().getMainHandler().removeCallbacks(timeoutTask);
        onFinalFail(code, msg);
    }

    @Override
    public void startRequest() {
        // Setup runs on the executor in this order because bidding and the first waterfall request
        // read biddingConfigs, configMap and layerIndex, which loadConfigs fills in.
        AdCacheManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdStats.reportEvent("level_next_start", AdTeamRequestManager.this.scene, (String) null, (String) null);
                loadConfigs();
                startBiddingRequests();
                startCurrentRequest();
            }
        });
    }
}
