/*
 * Holds the ad configs for one scene, parsed from a JSON array. Only supported items are kept,
 * sorted by level and then weight. A cursor saved through SpUtil under sceneId + "_cursor" rotates
 * through the sorted list. parseSceneConfigs builds one instance per array-valued key. Callers
 * pick an item with getAvailableConfig or getConfigAtOffset and report the outcome with
 * recordSuccess or recordFailure, which advance the cursor when the item says it should rotate.
 * resetCursor resets every item and returns the cursor to 0.
 */
package syratia;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.ad.base.SdkDebugConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneConfig {
    private Context context;
    private List<AdConfigItem> configList;
    /**
     * Index into the sorted configList, and also the value saved across runs.
     */
    private int cursorIndex;
    private String cursorKey;
    /**
     * Set once any kept item has a nonzero level, whether positive or negative.
     */
    private boolean hasPriority;
    /**
     * Starts at 0, so a scene whose levels are all negative still reports 0.
     */
    private int maxLevel;
    private int negativeCount;
    private String nextSceneId;
    private long requestTimeout;
    private String sceneId;

    public SceneConfig(Context mContext, String sceneId, JSONArray jsonArray) {
        this.sceneId = null;
        this.configList = null;
        this.cursorIndex = 0;
        this.cursorKey = null;
        this.requestTimeout = 4000L;
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdSceneConfig] 初始化");
        }
        this.context = mContext;
        this.sceneId = sceneId;
        this.cursorKey = this.sceneId + "_cursor";
        // Loaded before the list exists, then checked against its size once parsing is done.
        this.cursorIndex = loadCursor(mContext);
        this.configList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not a JSON object throws JSONException and is printed and
            // skipped, while later elements are still parsed.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdConfigItem adConfigItem = new AdConfigItem(mContext, sceneId, jsonObject);
                if (adConfigItem.isSupported()) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log(sceneId + "可用的配置：" + adConfigItem);
                    }
                    // optString gives an empty string when the key is absent, so later supported
                    // items keep being checked until one supplies a value.
                    if (TextUtils.isEmpty(this.nextSceneId)) {
                        this.nextSceneId = jsonObject.optString("next_scene_id");
                    }
                    // only the first config that sets a timeout overrides the default
                    if (this.requestTimeout == 4000) {
                        long timeout = jsonObject.optLong("level_request_timeout", 0L);
                        // Zero, negative or missing timeouts are ignored and leave the default in
                        // place.
                        if (timeout > 0) {
                            this.requestTimeout = timeout;
                        }
                    }
                    if (adConfigItem.getLevel() > 0) {
                        this.hasPriority = true;
                    }
                    if (adConfigItem.getLevel() < 0) {
                        this.negativeCount++;
                        this.hasPriority = true;
                    }
                    // Example: levels -1, 2 and 0 give maxLevel 2, negativeCount 1 and hasPriority
                    // true.
                    this.maxLevel = Math.max(this.maxLevel, adConfigItem.getLevel());
                    this.configList.add(adConfigItem);
                } else if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("广告不支持：" + adConfigItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A saved cursor past the end of the list, for example after fewer items became supported,
        // restarts at 0.
        if (this.cursorIndex >= this.configList.size()) {
            this.cursorIndex = 0;
        }
        // highest level first, then highest weight
        Collections.sort(this.configList, new Comparator<AdConfigItem>() {
            @Override // java.util.Comparator
            public int compare(AdConfigItem adConfigItem, AdConfigItem adConfigItem2) {
                // Example: levels 3 and 1 put the level-3 item first, and at equal levels weight
                // 50 comes before weight 20.
                int levelDiff = adConfigItem2.getLevel() - adConfigItem.getLevel();
                return levelDiff == 0 ? adConfigItem2.getWeight() - adConfigItem.getWeight() : levelDiff;
            }
        });
    }

    /**
     * Non-array values are skipped, and null is returned rather than an empty map when no key
     * holds an array.
     */
    public static HashMap<String, SceneConfig> parseSceneConfigs(Context mContext, JSONObject json) {
        Iterator<String> keys = json.keys();
        HashMap<String, SceneConfig> map = null;
        while (keys.hasNext()) {
            String next = keys.next();
            JSONArray array = json.optJSONArray(next);
            if (array != null) {
                SceneConfig adSceneConfig = new SceneConfig(mContext, next, array);
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put(next, adSceneConfig);
            }
        }
        return map;
    }

    /**
     * Wraps to 0 after the last item: with size 3 and cursor 2 the next value is 0. An empty list
     * always yields 0. The new value is saved each time.
     */
    private void advanceCursor() {
        List<AdConfigItem> list = this.configList;
        if (list == null || list.size() <= 0) {
            this.cursorIndex = 0;
        }
        int i = this.cursorIndex;
        this.cursorIndex = i + 1;
        if (i + 1 >= this.configList.size()) {
            this.cursorIndex = 0;
        }
        saveCursor(this.context, this.cursorIndex, true);
    }

    private int loadCursor(Context context) {
        return SpUtil.getInt(context, this.cursorKey, 0);
    }

    /**
     * The flag goes to SpUtil.putInt unchanged, and its meaning is defined there.
     */
    private void saveCursor(Context context, int i, boolean z) {
        SpUtil.putInt(context, this.cursorKey, i, z);
    }

    /**
     * Returns how many items canShow allows right now, or 0 for an empty list.
     */
    public int countAvailable() {
        List<AdConfigItem> list = this.configList;
        if (list == null || list.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < this.configList.size(); i++) {
            if (this.configList.get(i).canShow()) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty list returns null without looping. Each skipped item moves and saves the cursor, so
     * the item returned is the one at the cursor, and recordSuccess or recordFailure then applies
     * to it.
     */
    public AdConfigItem getAvailableConfig() {
        int size = this.configList.size();
        // try each config once, moving the cursor past those that cannot be shown
        for (int i = 0; i < size; i++) {
            AdConfigItem adConfigItem = this.configList.get(this.cursorIndex % size);
            if (adConfigItem.canShow()) {
                return adConfigItem;
            }
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("不能显示的配置信息：" + adConfigItem + ", " + adConfigItem.getState());
            }
            advanceCursor();
        }
        return null;
    }

    /**
     * Looks ahead without moving the cursor. Example: cursor 1, offset 2 and size 3 try indexes 0,
     * 1 and 2, and return the first that canShow allows, or null.
     */
    public AdConfigItem getConfigAtOffset(int offset) {
        List<AdConfigItem> list = this.configList;
        if (list != null && list.size() > 0) {
            int size = this.configList.size();
            for (int step = 0; step < size; step++) {
                int index = (this.cursorIndex + offset + step) % size;
                if (index >= this.configList.size()) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("getAdConfigRule 数组越界 index = " + index + ", config size = " + this.configList.size());
                    }
                    index = 0;
                }
                AdConfigItem adConfigItem = this.configList.get(index);
                if (adConfigItem.canShow()) {
                    return adConfigItem;
                }
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("不能显示的配置信息：" + adConfigItem + ", " + adConfigItem.getState());
                }
            }
        }
        return null;
    }

    public int getNegativeCount() {
        return this.negativeCount;
    }

    public int getMaxLevel() {
        return this.maxLevel;
    }

    public List<AdConfigItem> getConfigList() {
        return this.configList;
    }

    public long getRequestTimeout() {
        return this.requestTimeout;
    }

    public String getNextSceneId() {
        return this.nextSceneId;
    }

    /**
     * Uses the raw cursor, so a cursor outside the list does nothing. When the item asks to
     * rotate, its counters are cleared and the next item takes over.
     */
    public void recordFailure() {
        List<AdConfigItem> list = this.configList;
        if (list == null || list.size() <= this.cursorIndex) {
            return;
        }
        AdConfigItem adConfigItem = this.configList.get(this.cursorIndex);
        adConfigItem.recordFailure();
        if (adConfigItem.shouldRotate()) {
            adConfigItem.resetCounters();
            advanceCursor();
        }
    }

    public boolean hasPriority() {
        return this.hasPriority;
    }

    /**
     * True when a next scene id was configured or when any item has a nonzero level.
     */
    public boolean hasNextScene() {
        return !TextUtils.isEmpty(this.nextSceneId) || this.hasPriority;
    }

    public void recordSuccess() {
        List<AdConfigItem> list = this.configList;
        if (list == null || list.size() <= this.cursorIndex) {
            return;
        }
        AdConfigItem adConfigItem = this.configList.get(this.cursorIndex);
        adConfigItem.recordSuccess();
        if (adConfigItem.shouldRotate()) {
            adConfigItem.resetCounters();
            advanceCursor();
        }
    }

    /**
     * An empty list leaves both the cursor and the saved value untouched. Otherwise each item gets
     * reset(z), and a cursor of 0 is saved with the same flag.
     */
    public void resetCursor(boolean z) {
        List<AdConfigItem> list = this.configList;
        if (list == null || list.size() <= 0) {
            return;
        }
        int size = this.configList.size();
        for (int i = 0; i < size; i++) {
            this.configList.get(i).reset(z);
        }
        this.cursorIndex = 0;
        saveCursor(this.context, this.cursorIndex, z);
    }

    @Override
    public String toString() {
        return "AdSceneConfig{mSenceId=" + this.sceneId + ", mIndexCuror=" + this.cursorIndex + ", mConfigList:" + this.configList + '}';
    }
}
