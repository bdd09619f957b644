/*
 * Holds a cloud-supplied account id and product id in shared preferences and holds back work until
 * the SDK declares itself ready. Callers queue PendingTask objects through runWhenReady until
 * flushPendingTasks runs once; after that, new tasks run at once on the calling thread.
 * loadAppIdFromCloud skips the request when multi-app-id support is not the string "true".
 * Otherwise it fetches the ids over HTTP and stores them when they are valid. In all three
 * outcomes (skipped, failed, answered) it sets cloudLoaded before invoking the callback. The
 * flushed and cloudLoaded flags are independent: loading the cloud id does not flush the queue.
 */
package com.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;
import syratia.AdInitializer;
import syratia.Payload;
import syratia.SpUtil;

import com.sdk.ad.base.SdkDebugConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @description: 云控相关的一些东西，主要是为了支持多包名配置
 **/
public class AppIdConfigSupply {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static AppIdConfigSupply instance;
    /**
     * Tasks waiting for the flush; after the flush an entry stays here only when its tryExecute
     * returned false.
     */
    private List<PendingTask> pendingTasks = new ArrayList<>();
    /**
     * Set once by flushPendingTasks and never reset; volatile so isFlushed can read it from other
     * threads without the lock.
     */
    private volatile boolean flushed = false;
    /**
     * Becomes true after the first load attempt finishes, whether it was skipped, failed or
     * answered; never reset.
     */
    private volatile boolean cloudLoaded = false;

    private AppIdConfigSupply() {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still produce one
     * instance.
     */
    public static AppIdConfigSupply getInstance() {
        if (instance == null) {
            synchronized (AppIdConfigSupply.class) {
                if (instance == null) {
                    instance = new AppIdConfigSupply();
                }
            }
        }
        return instance;
    }

    /**
     * Once flushed, the task runs at once on the calling thread and its boolean result is ignored,
     * so a false return is never retried. A null task is ignored after the flush; before the flush
     * it is queued, and the flush then discards it.
     */
    public synchronized void runWhenReady(PendingTask task) {
        if (isFlushed()) {
            if (task != null) {
                task.tryExecute();
            }
        } else {
            // The list is a plain ArrayList; the add here is synchronized against the
            // iteration in flushPendingTasks.
            pendingTasks.add(task);
        }
    }

    public String getCachedAppId() {
        // Reads the same key that onResponse writes, falling back to the default passed to SpUtil
        // when nothing is stored yet.
        return SpUtil.getString(ContextUtils.getContext(), "s_p_cloud_appid", "");
    }

    public String getCachedPrdId() {
        return SpUtil.getString(ContextUtils.getContext(), "s_p_cloud_prdid", "");
    }

    public boolean isFlushed() {
        return flushed;
    }

    public boolean isCloudLoaded() {
        return cloudLoaded;
    }

    public void loadAppIdFromCloud(final Context context, final AppIdCallback callback) {
        // Support is on only when the config value equals the exact string "true". Otherwise no
        // request is made and the callback reports no change together with the cached id.
        if (!TextUtils.equals(AdConfigManager.getInstance().getAppConfig().getSupportMultiAppId(), "true")) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[AppIdConfigSupply]loadAppIdCloud supportMultiAppId : " + AdConfigManager.getInstance().getAppConfig().getSupportMultiAppId());
            }
            cloudLoaded = true;
            if (callback != null) {
                callback.onResult(false, getCachedAppId());
            }
            return;
        }
        String url = AdConfigManager.getInstance().buildUrl(context,
                AdConfigManager.getInstance().getApiHost() + "/index/adAccount");
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AppIdConfigSupply]loadAppIdCloud start :, url:" + url);
        }
        // cloudLoaded is volatile, so writes made on the thread that delivers these callbacks are
        // visible to isCloudLoaded callers.
        AdInitializer.request(url, new Payload() {
            @Override
            public void onError(int code, String message) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[AppIdConfigSupply]loadAppIdCloud onError:" + message);
                }
                cloudLoaded = true;
                if (callback != null) {
                    callback.onResult(false, getCachedAppId());
                }
            }

            @Override
            public void onResponse(String response) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[AppIdConfigSupply]loadAppIdCloud onResponse:" + response);
                }
                boolean isChanged = false;
                String appId = null;
                // When the response is empty or cannot be parsed, isChanged stays false and appId
                // stays null. A missing "data" object throws inside the try and ends in the catch.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject json_data = json.optJSONObject("data");
                        appId = json_data.optString("account_id");
                        String prdId = json_data.optString("prdid");
                        String cachedAccountId = getCachedAppId();
                        // Ids are stored only when the account id differs from this app's package
                        // name and both ids are non-empty. For example, account "abc" with prdid
                        // "" is not stored, but "abc" is still passed to the callback.
                        if (!TextUtils.equals(ContextUtils.getContext().getPackageName(), appId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(prdId)) {
                            // Example: a stored id "x" and a received id "abc" give isChanged
                            // true; receiving "x" again gives false.
                            if (!cachedAccountId.equals(appId)) {
                                isChanged = true;
                            }

                            SpUtil.getEditor(context).putString("s_p_cloud_appid", appId);
                            SpUtil.getEditor(context).putString("s_p_cloud_prdid", prdId);
                            SpUtil.getEditor(context).apply();
                        }
                    } catch (Exception e) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[AppIdConfigSupply]loadAppIdCloud Exception:" + e);
                        }
                    }
                }
                // Set before the callback, so code inside onResult already sees isCloudLoaded as
                // true.
                cloudLoaded = true;
                if (callback != null) {
                    callback.onResult(isChanged, appId);
                }
            }
        });
    }

    /**
     * Only the first call does any work. Tasks that return false stay in the list but are never
     * retried, because a second flush returns early and later runWhenReady calls execute tasks
     * directly.
     */
    public synchronized void flushPendingTasks() {
        if (flushed) {
            return;
        }
        flushed = true;
        Iterator<PendingTask> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            PendingTask task = iterator.next();
            // A null entry counts as done, so it is simply removed.
            boolean success = task == null || task.tryExecute();
            if (success) {
                iterator.remove();
            }
        }
    }

    /**
     * Return true when the work was done; false leaves the task in the pending list.
     */
    public interface PendingTask {
        boolean tryExecute();
    }

    /**
     * isAppChanged is true only when a newly stored id differs from the cached one. appId can be
     * null when the response could not be read.
     */
    public interface AppIdCallback {
        void onResult(boolean isAppChanged,String appId);
    }
}
