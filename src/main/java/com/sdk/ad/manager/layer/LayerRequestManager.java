/*
 * Coordinates one tier of concurrent ad requests for a scene and settles on a single final result.
 * startRequest gathers source configs from the policy or AdConfigManager and arms a main-thread
 * timeout. It then either serves a scene-level cached ad or runs one SubRequestRunnable per config
 * on the cache manager's executor. Loaded ads, failures, cached hits and the timeout all end in
 * postFinalResult, which asks selectBestResult for a winner and hands it to onFinalResult, or lets
 * tryNextLayer move on to the next scene. levelCount, timedOut, enteredNextLevel and bestResult
 * are shared across these calls, and the listener holds the list of returned layers.
 */
package com.sdk.ad.manager.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import syratia.AdLogger;
import syratia.AdStats;
import syratia.AdConfigItem;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.cache.AdCacheManager;
import com.sdk.ad.cache.CachedAd;
import com.sdk.ad.manager.AdRequestWrapper;
import com.sdk.ad.manager.listener.AdStateHolder;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class LayerRequestManager<T> extends AdRequestWrapper {

    /**
     * Main-looper handler that carries the delayed 999 timeout message; postFinalResult and
     * tryNextLayer remove that message once a winner or an escalation makes the timeout moot.
     */
    protected Handler mainHandler2;
    /**
     * Set on each onLayerResult and cleared by startRequest.
     */
    protected boolean resultReceived = false;
    /**
     * Set by onTimeout; once true, shouldFinish and tryNextLayer stop waiting on levelCount, and
     * bidding responses that arrive later are notified straight away.
     */
    protected boolean timedOut = false;
    /**
     * Checked and set in tryNextLayer so requestNextScene is called at most once until
     * startRequest clears it.
     */
    protected boolean enteredNextLevel = false;
    /**
     * Number of sources still counted as outstanding in this tier: startRequest sets it to
     * configs.size() and CachedResultRunnable lowers it. While it is above zero and there is no
     * timeout, tryNextLayer and shouldFinish keep waiting.
     */
    protected int levelCount;
    /**
     * Winner picked by selectBestResult; once non-null it is returned unchanged, and
     * isSameSceneResult compares its scene id with this scene.
     */
    private LayerResult bestResult;
    /**
     * Set when a bidding ad's eCPM reaches the listener's max price, so shouldFinish can finish as
     * soon as nothing is pending, even while levelCount is still positive.
     */
    private boolean priceThresholdHit;

    /**
     * The timeout handler is bound to the main looper, so message 999 is handled on the main
     * thread whichever thread builds the manager.
     */
    public LayerRequestManager(Context context, String scene,
            AdStateHolder listener) {
        super(context, scene, listener);
        mainHandler2 = new LayerHandler(Looper.getMainLooper(), this);
    }

    /**
     * Static handler holding an explicit manager reference; message 999 is the tier timeout and
     * calls onTimeout, and other codes are ignored.
     */
    private static class LayerHandler extends Handler {

        private LayerRequestManager layer;

        public LayerHandler(Looper looper, LayerRequestManager layer) {
            super(looper);
            this.layer = layer;
        }

        @Override
        public void handleMessage(Message msg) {
            // 999：当前层请求超时
            if (msg.what == 999) {
                if (layer != null) {
                    layer.onTimeout();
                }
            }
        }
    }

    /**
     * Decision point after every result, failure or timeout. If a winner exists and nothing is
     * shown yet, it marks the listener shown, reports the hit, notifies every returned layer and
     * calls onFinalResult; otherwise tryNextLayer decides whether to escalate. Once the listener
     * is shown, leftover layers are marked ignored, and non-bidding ones are cached for later
     * reuse.
     */
    private void postFinalResult(AdSourceConfigBase config, int code, String msg) {
        if (SdkDebugConfig.debugEnabled && config != null) {
            AdLogger.log(String.format(Locale.getDefault(),
                    "AdLayerRequestManager_" + scene + " tryPostFinalResult "
                            + (isPriceCompare() ? " 比价" : " 不比价") + " "
                            + (!listener.isShown() ? "还没有最终结果"
                            : isSameSceneResult() ? "当前层次已有结果返回" : "其他层已有结果返回")
                            + "。provider=[%s],adid=[%s],scene=[%s],adType=[%s],cpm=[%s],code=[%s],msg=[%s]",
                    config.getAdProvider(), config.getCodeId(), scene,
                    config.getAdPosType(), config.getECpm(), String.valueOf(code), msg));
        }

        // Null means there is no winner yet: no layer has returned, or a price comparison is still
        // waiting on shouldFinish.
        LayerResult result = selectBestResult();
        if (result != null) {
            // A winner exists, so the pending timeout must not fire and run this method again.
            mainHandler2.removeMessages(999);
            // Checking and then setting the shown flag keeps onFinalResult from running a second
            // time for the same listener.
            if (!listener.isShown()) {
                listener.markShown();
                final AdSourceConfigBase configA = result.config;
                // SUCCESS makes the cleanup loop below remove the winner instead of caching it.
                result.state = LayerResult.STATE_SUCCESS;
                // The last argument is the time since the listener was created, e.g. created at
                // 1000 and won at 3500 gives "2500".
                AdStats.reportShow(configA, "level_hit", configA == null ? "" : configA.getSceneId(),
                        configA == null ? "" : configA.getAdProvider(), configA == null ? "" : configA.getCodeId(), String
                        .valueOf(System.currentTimeMillis() - listener.getCreateTime()));

                if (SdkDebugConfig.debugEnabled && configA != null) {
                    AdLogger.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + scene
                                    + " 分层最终结果返回。provider=[%s],code=[%s],scene=[%s],adType=[%s],cpm=[%s]",
                            configA.getAdProvider(), configA.getCodeId(), configA.getSceneId(),
                            configA.getAdPosType(), configA.getECpm()));
                }
                // 向所有已返回的结果发送竞价通知
                for (LayerResult layerResult : listener.getLayers()) {
                    // Every returned layer, the winner included, receives the winning request's
                    // eCPM and the winner's provider; the middle argument is 0 for the winner
                    // itself and 1 for every other layer.
                    layerResult.config.sendBiddingNotification(result.request.getECpm(),
                            layerResult == result ? 0 : 1,
                            result.config.getAdProvider());
                }
                onFinalResult(result);
            } else {
                // Already shown, so tryNextLayer only reports the event and returns without
                // escalating.
                tryNextLayer(config, code, msg);
            }
        } else {
            // Nothing to pick, but a result has already been delivered, so the timeout is no
            // longer needed.
            if (listener.isShown()) {
                mainHandler2.removeMessages(999);
            }
            tryNextLayer(config, code, msg);
        }
        // The cleanup runs on every call once the listener is shown, so responses that arrive
        // after the winner are also marked ignored and cached here.
        if (listener.isShown()) {
            // 遍历所有的层次
            for (Iterator<LayerResult> it = listener.getLayers().iterator(); it
                    .hasNext(); ) {
                LayerResult layer = it.next();
                // An INITIAL layer returned but did not win; it becomes IGNORED and is reported
                // with suffix 100 when the winner came from this scene, 110 otherwise.
                if (layer.state == LayerResult.STATE_INITIAL) {
                    layer.state = LayerResult.STATE_IGNORED;
                    AdStats.reportEvent("level_yes_ignore_" + (isSameSceneResult() ? "100" : "110"), scene,
                            layer.config.getAdProvider(),
                            layer.config.getCodeId());
                    // Only non-bidding ads are cached, under getCacheKey(config): the code id when
                    // price comparison is on, otherwise the scene.
                    if (!layer.config.isBidding()) {
                        // 当前是非bidding广告，加入缓存
                        CachedAd cached = new CachedAd(getAdType(), layer.timestamp,
                                layer.config, layer.request, layer.adObject);
                        cached.setWholeListener((IAdWholeListenerProxy) listener);
                        boolean success = AdCacheManager.getInstance().addAdCache(getCacheKey(layer.config),
                                cached);
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("AdLayerRequestManager_" + scene + " 添加到缓存 " + success + " "
                                    + cached.addTime + " " + layer.config);
                        }
                    } else if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("AdLayerRequestManager_" + scene + " bidding广告位，不用添加到缓存 "
                                + layer.config);
                    }
                }
                // Removal goes through the iterator because the list is changed while it is being
                // walked.
                if (layer.state == LayerResult.STATE_IGNORED || layer.state == LayerResult.STATE_SUCCESS) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Decides whether a failure or timeout moves on to the next scene. The guards run in order and
     * each returns early: a successful non-bidding response, a result already shown, sources still
     * outstanding before the timeout, and an escalation already made. With no next scene the
     * listener is cancelled and onLayerError gets -5437.
     */
    private void tryNextLayer(AdSourceConfigBase config, int code, String msg) {
        // A successful non-bidding response never triggers escalation, even when selectBestResult
        // has not chosen it yet.
        if (config != null && !config.isBidding() && "success".equals(msg)) {
            return;
        }
        if (listener.isShown()) {
            // isSameSceneResult() == true，本层已有结果返回
            AdStats.reportEvent("level_next_error_" + (isSameSceneResult() ? "11" : "12"), scene,
                    config == null ? "" : config.getAdProvider(),
                    config == null ? "" : config.getCodeId());
            return;
        }
        // Still waiting on this tier: for example, levelCount 2 and no timeout means other sources
        // may still answer, so escalation waits for the timeout or a later call.
        if (levelCount > 0 && !timedOut) {
            AdStats.reportEvent("level_next_error_3", scene, config == null ? "" : config.getAdProvider(),
                    config == null ? "" : config.getCodeId());
            return;
        }
        // The tier is over at this point; the timer is dropped so onTimeout cannot start another
        // escalation attempt.
        mainHandler2.removeMessages(999);

        if (enteredNextLevel) {
            AdStats.reportEvent("level_next_error_4", scene, config == null ? "" : config.getAdProvider(),
                    config == null ? "" : config.getCodeId());
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log(String
                        .format(Locale.getDefault(),
                                "AdLayerRequestManager_"
                                        + scene
                                        + " 已经进入下一层。provider=[%s],adid=[%s],scene=[%s],code=[%s],msg=[%s]",
                                config == null ? "" : config.getAdProvider(),
                                config == null ? "" : config.getCodeId(),
                                scene,
                                String.valueOf(code),
                                config == null || !config.isBidding() ? msg : " bidding广告位 "
                                        + msg));
            }
            return;
        }

        String nextScene = getNextScene();
        if (TextUtils.isEmpty(nextScene)) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + scene
                        + " 没有下一场景(层)，结束请求。scene=[%s]", scene));
            }
            AdStats.reportEvent("level_next_error_5", scene, config == null ? "" : config.getAdProvider(),
                    config == null ? "" : config.getCodeId());
            listener.cancel();
            onLayerError(-5437, "no next layer");
            return;
        }

        // Set before requestNextScene, so any later call stops at the enteredNextLevel guard
        // instead of requesting the next scene twice.
        enteredNextLevel = true;

        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + scene +
                    " 准备进入下一层。scene=[%s]", scene));
        }
        AdStats.reportEvent("level_next_start", scene, null, null);
        requestNextScene(nextScene);
    }

    /**
     * Picks a winner only once, before anything is shown and only after some layer has returned.
     * Without price comparison the first returned layer wins. With comparison it waits for
     * shouldFinish, then takes the highest request eCPM and breaks ties by higher config priority;
     * e.g. eCPM 5 priority 1, 8 priority 1 and 8 priority 3 picks the third. The result is kept in
     * bestResult for later calls.
     */
    private LayerResult selectBestResult() {
        List<LayerResult> results = listener.getLayers();
        if (!listener.isShown() && bestResult == null && !results.isEmpty()) {
            if (isPriceCompare()) {
                // 比价
                if (shouldFinish()) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log(String.format(Locale.getDefault(),
                                "AdLayerRequestManager_" + scene + " 已返回的结果[%s]个：[%s]", results.size(),
                                results.toString()));
                    }
                    // The scan is seeded with the first element; comparing that element with
                    // itself changes nothing.
                    bestResult = results.get(0);
                    for (LayerResult r : results) {
                        if (bestResult.request.getECpm() < r.request
                                .getECpm()) {
                            bestResult = r;
                        } else if (bestResult.request.getECpm() == r.request
                                .getECpm()
                                && bestResult.config.getPriority() < r.config
                                .getPriority()) {
                            bestResult = r;
                        }
                    }
                }
            } else {
                bestResult = results.get(0);
            }
        }
        return bestResult;
    }

    /**
     * Entry point for every successful result, fresh or cached. The layer is added to the listener
     * before postFinalResult, so selectBestResult and the cleanup loop can see it.
     */
    final void onLayerResult(LayerResult<T> result) {
        resultReceived = true;
        listener.addLayer(result);
        postFinalResult(result.config, 0, "success");
    }

    /**
     * Decides whether a price comparison may stop waiting. Pending responses counted by the
     * listener always block. After that, a reached price threshold finishes; outstanding sources
     * before the timeout block; and no next scene, a returned non-bidding layer, or a cancelled
     * listener finishes. Otherwise it keeps waiting and leaves escalation to tryNextLayer.
     */
    private boolean shouldFinish() {
        if (listener.getPendingCount() > 0) {
            // 当前层次还有广告位的结果没返回
            return false;
        }

        if (priceThresholdHit) {
            // 达到了最高的eCpm值，立即返回当前结果
            return true;
        }
        if (levelCount > 0 && !timedOut) {
            // 1. 如果当前层次还有没回来的广告位，继续等待
            // 2. 如果已经超时，则不必理会是否还有未回来的广告位
            return false;
        }
        if (TextUtils.isEmpty(getNextScene())) {
            // 没有下一场景了
            return true;
        }
        // A returned non-bidding layer is enough to settle without waiting for the next scene.
        if (listener.hasNonBiddingLayer()) {
            return true;
        }
        if (listener.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * A failure reported through the base wrapper ends the whole request: the listener is
     * cancelled before the subclass gets the error.
     */
    @Override
    protected void onRequestFailed(int code, String msg) {
        listener.cancel();
        onLayerError(code, msg);
    }

    @Override
    public void startRequest() {
        List<AdSourceConfigBase> configs = null;
        List<AdConfigItem> scenes = policy != null ? policy.getConfigList() : null;
        if (scenes != null) {
            configs = new ArrayList<>();
            for (AdConfigItem s : scenes) {
                AdSourceConfigBase config = s.getConfig();
                if (config != null) {
                    configs.add(config);
                }
            }
        }
        // A policy list that yields no configs also falls back, e.g. one whose items all return
        // null configs.
        if (configs == null || configs.size() == 0) {
            List<AdSourceConfigBase> sceneConfigs =
                    AdConfigManager.getInstance().getSourceConfigs(context, scene);
            if (sceneConfigs == null || sceneConfigs.size() == 0) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("AdLayerRequestManager_" + scene + " 6 No config for scene:"
                            + scene);
                }
                AdStats.reportEvent("level_next_error_6", scene, null, null);
                onRequestFailed(-5432, "No config for scene:" + scene);
                return;
            }
            configs = new ArrayList<>(sceneConfigs);
        }
        // Cleared before any source starts, so flags from an earlier run cannot block escalation
        // or finishing.
        resultReceived = false;
        timedOut = false;
        enteredNextLevel = false;
        levelCount = configs.size();
        // Price comparison follows the listener's expired flag (see isPriceCompare), taken here
        // from policy.hasPriority(); without a policy it is off.
        listener.setExpired(policy != null ? policy.hasPriority() : false);
        listener.setMaxPrice(policy != null ? policy.getMaxLevel() : 0);
        listener.addCount(policy == null ? 0 : policy.getNegativeCount());

        if (configs.size() > 0) {
            if (policy != null && SdkDebugConfig.debugEnabled) {
                AdLogger.log(String.format(Locale.getDefault(), "AdLayerRequestManager_" + scene
                                + " 分层开始监听超时,当前层超时时间=%d",
                        (policy.getRequestTimeout())));
            }
            // 超时定时器设置，多少秒后超时/没收到广告结果
            mainHandler2.removeMessages(999);
            // With no policy the timeout is 4000 ms; pending 999 messages are removed just before,
            // so only one timeout is queued.
            mainHandler2.sendEmptyMessageDelayed(999,
                    (policy != null ? policy.getRequestTimeout()
                            : 4000L));
        }
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("AdLayerRequestManager_" + scene + " 分层开始请求广告 ");
        }
        AdStats.reportEvent("level_start", scene, "", "");
        // 检查该层总设置是否有缓存
        CachedAd ar = AdCacheManager.getInstance().useAdCache(getCacheKey(null));
        // getCacheKey(null) always yields the scene key, so a cached ad for the whole scene
        // replaces every sub-request and goes straight to onLayerResult.
        if (ar != null) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("AdLayerRequestManager_" + scene + " 有缓存，"
                        + (isPriceCompare() ? "比价" : "不比价") + " " + ar.sourceConfig);
            }
            AdStats.reportShow(ar.sourceConfig, "level_cache_get", scene, ar.adRequest.getAdProvider(),
                    ar.adRequest.getCodeId(), "0");
            ar.dispatchListener(getAdType(), (IAdWholeListenerProxy) listener);
            onLayerResult(new LayerResult<>(ar.addTime, ar.sourceConfig,
                    ar.adRequest, (T) ar.adObject));
            return;
        }
        // Each config runs a SubRequestRunnable on the cache manager's executor, which checks that
        // config's own cache key before the real request.
        for (AdSourceConfigBase config : configs) {
            AdCacheManager.getInstance().getExecutor().execute(new SubRequestRunnable(this, config));
        }
    }

    /**
     * Example: with comparison on and code id X the key is "AdLayerRequestManager_X"; with
     * comparison off, or a null config, every config shares "AdLayerRequestManager_" plus the
     * scene.
     */
    protected String getCacheKey(AdSourceConfigBase config) {
        if (isPriceCompare() && config != null) {
            // 比价的广告，使用广告位ID来作为缓存的Key
            return "AdLayerRequestManager_" + config.getCodeId();
        } else {
            // 不比价的广告，场景相同即可使用
            return "AdLayerRequestManager_" + scene;
        }
    }

    /**
     * A null or empty value marks the last tier: tryNextLayer then ends the request and
     * shouldFinish stops waiting.
     */
    protected String getNextScene() {
        return policy != null ? policy.getNextSceneId() : null;
    }

    /**
     * False until a winner is chosen; after that, it tells whether the winner's scene id equals
     * this manager's scene.
     */
    protected boolean isSameSceneResult() {
        return bestResult != null && TextUtils.equals(
                bestResult.config.getSceneId(), scene);
    }

    /**
     * Failure path for one source. A bidding source lowers the listener's pending count so
     * shouldFinish can move on. The failure then reaches postFinalResult, which may still pick a
     * winner from other layers or escalate.
     */
    protected void onBiddingFailed(AdSourceConfigBase config, int code, String msg) {
        if (config.isBidding()) {
            listener.decrementCount();
        }
        if (config.isBidding() && timedOut) {
            // 在该层次广告位超时后才返回的bidding广告，需要立即发送竞价失败通知
            config.sendBiddingNotification(0, 2, "");
        }
        postFinalResult(config, code, msg);
    }

    /**
     * Success path for one source. For a bidding source, an eCPM at or above a positive max price
     * sets priceThresholdHit (max 10 and eCPM 12 sets it; max 0 never does), and the pending count
     * is lowered. The result is stamped with elapsedRealtime and passed to onLayerResult.
     */
    protected void onAdLoaded2(AdSourceConfigBase config, IAdRequestNative request, T adObject) {
        if (config.isBidding()) {
            if (listener.getMaxPrice() > 0 && request.getECpm() >= listener.getMaxPrice()) {
                priceThresholdHit = true;
            }
            listener.decrementCount();
        }
        if (config.isBidding() && timedOut) {
            // 在该层次广告位超时后才返回的bidding广告，需要立即发送竞价失败通知
            config.sendBiddingNotification(0, 2, "");
        }
        onLayerResult(new LayerResult<>(config, request, adObject));
    }

    /**
     * Called from message 999 on the main thread. timedOut is set first, so shouldFinish and
     * tryNextLayer stop waiting on levelCount before postFinalResult re-evaluates with code -100.
     */
    protected void onTimeout() {
        timedOut = true;
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.warn(String.format(Locale.getDefault(),
                    "AdLayerRequestManager_" + scene + " 当前并发层请求超时,sceneId=[%s],timeout=[%s]",
                    scene, (policy != null ? policy.getRequestTimeout() : 4000L)), null);
        }
        AdStats.reportEvent("level_timeout", scene, null, null);
        postFinalResult(null, -100, "timeout");
    }

    @Override
    protected abstract void requestAdImpl(AdSourceConfigBase config);

    protected abstract void onLayerError(int error, String msg);

    protected abstract void onFinalResult(LayerResult<T> bestResult);

    protected abstract int getAdType();

    protected abstract void requestNextScene(String nextScene);

    /**
     * Read from the listener's expired flag, which startRequest sets from policy.hasPriority().
     */
    protected boolean isPriceCompare() {
        return listener.isExpired();
    }

    /**
     * One returned ad with its config, request and ad object. Its state moves from INITIAL to
     * SUCCESS for the winner or IGNORED for the rest, and postFinalResult then removes it from the
     * listener's list.
     */
    public static class LayerResult<AD> {

        public static final int STATE_INITIAL = 1;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_IGNORED = 4;

        /**
         * elapsedRealtime for fresh results or the cached ad's addTime for cache hits; reused as
         * the CachedAd time when the layer is cached.
         */
        public long timestamp;
        public int state = STATE_INITIAL;
        public AdSourceConfigBase config;
        public IAdRequestNative request;
        public AD adObject;
        public String tag;

        public LayerResult(AdSourceConfigBase config,
                IAdRequestNative request, AD adObject) {
            this(SystemClock.elapsedRealtime(), config, request, adObject);
        }

        public LayerResult(long ts, AdSourceConfigBase config, IAdRequestNative request,
                AD adObject) {
            this.timestamp = ts;
            this.config = config;
            this.request = request;
            this.adObject = adObject;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            // Used in the debug log of returned results; the request eCPM is left blank when there
            // is no request.
            return "AdObjResult{" + config.getCodeId() + "," + config.getECpm()
                    + "," + (request == null ? "" : request.getECpm()) + " }";
        }
    }
}
