/*
 * Keeps the per-scene ad configuration in an in-memory map keyed by scene name, filled from a JSON
 * response fetched from a config URL or from a copy of that response saved on disk. loadConfig
 * asks the server again when the stored fetch time is older than maxAge or the UTC day number has
 * changed, and if the map is still empty it parses the disk copy right away. A response that
 * parses replaces the matching scenes, is written back to the cache file and stamps the fetch time
 * in preferences, while a failed request retries through a replacement host. getAdSceneConfig
 * resets every scene's cursor once per new day before returning a scene.
 */
package syratia;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.NetworkUtils;
import com.sdk.ad.AdConfigManager;
import com.sdk.ad.AppIdConfigSupply;
import com.sdk.ad.CriticalDataStore;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.cache.AdCacheListManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {
    /**
     * Lazily created singleton; it keeps the Context passed on the first getInstance call, and
     * contexts passed later are ignored.
     */
    private static StrategyManager instance;
    private Context context;
    /**
     * Writes go through the synchronized supplySceneMap, while isSceneMapEmpty, loadConfig and
     * getAdSceneConfig read it without taking that lock.
     */
    private volatile HashMap<String, SceneConfig> sceneMap = new HashMap<>();
    private static String CACHE_FILE_NAME = "ad_config.cache";
    /**
     * Static, so every loadConfigFromServer call shares one count of host-replacement retries
     * rather than keeping a count per request.
     */
    private static int retryTimes = 0;
    /**
     * Whole days since the epoch in UTC, persisted under "current_day" and compared with the
     * current day to detect a rollover.
     */
    private int currentDay = 0;
    /**
     * A value of 0 means no request is pending; otherwise it is the start time used by the
     * 10-second throttle.
     */
    private long lastRequestTime = 0;
    private long getCacheUpdateTime() {
        // Returns 0 when no fetch has been stamped or after clearConfigCache, which makes the
        // cache count as stale.
        return SpUtil.getLong(context, "cache_time", 0);
    }
    public interface LoadCallback {
        void onFinished();
    }

    private StrategyManager(Context context) {
        this.context = context;
        // A saved value of 0 or less means nothing was stored yet, so today's day number is
        // written at once.
        currentDay = getSavedDay();
        if (currentDay <= 0) {
            long current = System.currentTimeMillis();
            // Integer division by 86,400,000 ms gives the UTC day index, for example 172,800,000
            // ms gives day 2.
            int day = (int) (current / (1000 * 60 * 60 * 24));
            saveCurrentDay(day);
            currentDay = day;
        }
    }

    public static StrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the cache file in both possible directories and zeroes the fetch time, so the next
     * loadConfig sees now minus 0 as larger than maxAge and fetches again.
     */
    public void clearConfigCache() {
        File file = new File(context.getFilesDir().getPath() + "/" + CACHE_FILE_NAME);
        if (file.exists()) {
            boolean delResult = file.delete();
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[StrategyManager] clearConfigCache: getFilesDir " + delResult);
            }
        }

        file = new File(context.getCacheDir().getPath() + "/" + CACHE_FILE_NAME);
        if (file.exists()) {
            boolean delResult = file.delete();
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[StrategyManager] clearConfigCache: getCacheDir " + delResult);
            }
        }
        setCacheUpdateTime(0);
    }

    private void setCacheUpdateTime(long timeInMillis) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager|setCacheUpdateTime ] timeInMillis: " + timeInMillis);
        }
        SpUtil.putLong(context, "cache_time", timeInMillis);
    }

    private int getSavedDay() {
        return SpUtil.getInt(context, "current_day", 0);
    }

    private void saveCurrentDay(int day) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager|saveCurrentDay ] day: " + day);
        }
        SpUtil.putInt(context, "current_day", day, true);
    }

    private void resetScenes() {
        // Each scene gets resetCursor(false), and then the SpUtil editor is applied once after the
        // loop.
        if (sceneMap != null && sceneMap.size() > 0) {
            Iterator<String> keys = sceneMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                SceneConfig conf = sceneMap.get(key);
                conf.resetCursor(false);
            }
            SpUtil.getEditor(context).apply();
        }
    }

    /**
     * Returns true only when 0 <= now - updateTime <= maxAge; with maxAge 60,000 and an update
     * 30,000 ms ago it is fresh, while a negative difference from a clock moved back counts as
     * stale.
     */
    private boolean isCacheValid(long maxAge) {
        long updateTime = this.getCacheUpdateTime();
        long now = System.currentTimeMillis();
        long diff = now - updateTime;
        boolean isCacheValid = diff > maxAge || diff < 0;
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager|isCacheValid ] cacheLastUpdateTime: " + updateTime + ", isCacheValid = " + isCacheValid);
        }
        return !isCacheValid;
    }

    private boolean isDayChanged() {
        long current = System.currentTimeMillis();
        int day = (int) (current / (1000 * 60 * 60 * 24));
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager|isDayChanged ] currentDay: " + day + ", mCurrentDay = " + currentDay);
        }
        return day != currentDay;
    }

    private void loadConfigFromServer(final String url, final LoadCallback callback) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager]loadConfigFromServer start retryTimes:" + retryTimes + ", url:" + url);
        }
        // A second call within 10 seconds of a pending request returns at once, and its callback
        // is not called.
        if (System.currentTimeMillis() - lastRequestTime < 10 * 1000) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[StrategyManager]loadConfigFromServer 10秒内，不重复请求:" + retryTimes + ", url:" + url);
            }
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        AdInitializer.request(url, new Payload() {

            @Override
            public void onError(int i, String s) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[StrategyManager]loadConfigFromServer onError:" + s);
                }
                // Clearing the timestamp lets the retry below pass the 10-second throttle instead
                // of being dropped.
                lastRequestTime = 0;
                String replaceHostUrl = ApiHosts.toRecommendUrl(url);
                // Retries only while the network is up, fewer than two retries have been made, and
                // a replacement URL exists; starting from 0 this allows two retries, after which
                // the callback runs.
                if (NetworkUtils.isNetworkAvailable(context) && retryTimes < 2 && !TextUtils.isEmpty(replaceHostUrl)) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("[StrategyManager]loadConfigFromServer replaceHost retry" + retryTimes + ", url: " + replaceHostUrl);
                    }
                    retryTimes += 1;
                    loadConfigFromServer(replaceHostUrl, callback);
                } else if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onResponse(String response) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[StrategyManager]update cache from server! " + response);
                }
                lastRequestTime = 0;
                if (!TextUtils.isEmpty(response)) {
                    // Team config is loaded from the raw response even when scene parsing later
                    // yields null.
                    AdCacheListManager.getInstance().loadTeamConfig(response);
                    HashMap<String, SceneConfig> parsedMap = parseSceneConfigs(response);
                    // With a null parsed map this call does nothing, so the existing scenes
                    // remain.
                    supplySceneMap(parsedMap, true);
                    if (parsedMap != null) {
                        // The raw response is cached only when it parsed to scene configs, so a
                        // nonzero errno or missing data keeps the previous cache.
                        writeConfigCache(response);
                        setCacheUpdateTime(System.currentTimeMillis());
                    }
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("[StrategyManager|loadConfigFromServer ] mSceneMap: " + sceneMap.size());
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    private String readConfigCache() {
        // Looks in the files directory first and falls back to the cache directory only when no
        // file exists there; it returns null if neither exists or reading fails.
        File file = context.getFilesDir();
        if (file == null)
            return null;

        file = new File(file.getPath() + "/" + CACHE_FILE_NAME);
        if (!file.exists()) {
            file = context.getCacheDir();
            if (file == null)
                return null;
            file = new File(file.getPath() + "/" + CACHE_FILE_NAME);
            if (!file.exists())
                return null;
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private void writeConfigCache(String adCachedStr) {
        // Writes to the files directory, or to the cache directory only when the files directory
        // is null, and overwrites any earlier copy.
        File cacheFile = context.getFilesDir();
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        if (cacheFile == null)
            return;
        cacheFile = new File(cacheFile.getPath() + "/" + CACHE_FILE_NAME);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            fileOutputStream.write(adCachedStr.getBytes("UTF-8"));
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * With cover true, incoming scenes replace existing entries of the same name; with false, only
     * names not yet present are added. Null or empty input changes nothing and skips flushing the
     * pending AppId tasks.
     */
    public synchronized void supplySceneMap(Map<String, SceneConfig> incomingSceneMap, boolean cover) {
        if (incomingSceneMap != null && !incomingSceneMap.isEmpty()) {
            Set<String> keys = incomingSceneMap.keySet();
            Iterator<String > itKey = keys.iterator();
            while (itKey.hasNext()) {
                String sceneName = itKey.next();
                SceneConfig oldValue = sceneMap.get(sceneName);
                if (cover || oldValue == null) {
                    sceneMap.put(sceneName, incomingSceneMap.get(sceneName));
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("[supplySceneMap] conf: " + incomingSceneMap.get(sceneName));
                    }
                }

            }
            // Pending tasks are flushed only after the merge, so they see the updated scene map.
            AppIdConfigSupply.getInstance().flushPendingTasks();

        }
    }

    /**
     * Returns null when errno is nonzero, when "data" is absent or when the JSON is malformed; a
     * missing errno counts as 0.
     */
    public HashMap<String, SceneConfig> parseSceneConfigs(String configStr) {
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            int errno = jsonObject.optInt("errno", 0);
            if (errno != 0) {
                return null;
            }
            if (!jsonObject.has("data")) {
                return null;
            }
            return SceneConfig.parseSceneConfigs(context, jsonObject.getJSONObject("data"));
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            return null;
        }

    }

    public boolean isSceneMapEmpty() {
        return sceneMap == null || sceneMap.isEmpty();
    }

    public void loadConfig(Context context, long maxAge, LoadCallback callback) {
        // A maxAge of zero or less falls back to 60,000 ms, one minute.
        if (!isCacheValid(maxAge > 0 ? maxAge : (1000 * 60))
                || isDayChanged()) {
            loadConfigFromServer(AdConfigManager.getInstance().getConfigUrl(context), callback);
            CriticalDataStore.getInstance().loadUserAttribution();
        }
        // The disk fallback runs after the request is issued and also uses cover true, so a later
        // server response still overwrites these scenes.
        if (sceneMap == null || sceneMap.isEmpty()) {
            long t1 = System.currentTimeMillis();
            String adCachedStr = readConfigCache();
            if (!TextUtils.isEmpty(adCachedStr)) {
                supplySceneMap(parseSceneConfigs(adCachedStr), true);
            }
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log((System.currentTimeMillis() - t1) + " [StrategyManager|loadConfig] mSceneMap: " + sceneMap.size());
            }

        }
    }

    public SceneConfig getAdSceneConfig(String scene) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[StrategyManager|getAdSceneConfig] scene:"+ scene  +", mSceneMap: " + sceneMap.size());
        }
        if (sceneMap == null) {
            return null;
        }
        // An unknown scene returns null before the day check, so a day rollover is handled only
        // when a known scene is looked up.
        if (!sceneMap.containsKey(scene)) {
            return null;
        }
        // On the first lookup of a new day, cursors are reset and the new day is saved, so
        // isDayChanged stays false until the next rollover.
        if (isDayChanged()) {
            resetScenes();
            long current = System.currentTimeMillis();
            int day = (int) (current / (1000 * 60 * 60 * 24));
            saveCurrentDay(day);
            currentDay = day;
        }
        return sceneMap.get(scene);
    }
}
