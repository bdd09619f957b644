/*
 * Wraps one ad source entry of a scene's JSON config. The constructor reads the ordering and limit
 * fields, copies every value into a Bundle, and asks the ad SDK's config manager for the
 * provider's source config; that config stays null when the provider has no maker. Callers then
 * record each result with recordSuccess or recordFailure. The success and failure counts drive
 * shouldRotate, while totalCount, which resetCounters leaves alone, drives canShow against
 * max_count. reset clears all three counts.
 */
package syratia;

import android.content.Context;
import android.os.Bundle;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One ad source of a scene's config: which provider and slot to ask, with the settings the
 * provider's source config reads ("ad_pos_type", "ad_width", ...). "level" and "weight" order the
 * sources of a scene; "rotate_count" (0: never) is how many results a source gets before the scene
 * moves on to the next one, and "max_count" (0: no limit) how many it may have before it can no
 * longer be shown.
 */
public class AdConfigItem {

    private final String sceneId;
    private final String provider;
    private final String codeId;
    private final int level;
    private final int weight;
    private final int rotateCount;
    private final int maxCount;
    private final AdSourceConfigBase config;
    private int successCount;
    private int failureCount;
    private int totalCount;

    public AdConfigItem(Context context, String sceneId, JSONObject json) {
        this.sceneId = sceneId;
        this.provider = json.optString("source");
        this.codeId = json.optString("adid");
        this.level = json.optInt("level", 0);
        this.weight = json.optInt("weight", 0);
        this.rotateCount = json.optInt("rotate_count", 0);
        this.maxCount = json.optInt("max_count", 0);
        // The whole JSON entry, not only the fields read above, goes to the provider, so it can
        // read its own settings from the Bundle.
        this.config = AdConfigManager.getInstance().createAdConfig(provider, sceneId, codeId, toBundle(json));
    }

    /**
     * Every value of the entry, as the provider's source config reads it from a Bundle.
     */
    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Only sources whose provider has a config maker can be asked.
     */
    public boolean isSupported() {
        return config != null;
    }

    public AdSourceConfigBase getConfig() {
        return config;
    }

    public int getLevel() {
        return level;
    }

    public int getWeight() {
        return weight;
    }

    public boolean canShow() {
        // A source without config is never shown. With max_count 3 it can be shown while
        // totalCount is 0, 1 or 2, and the third recorded result blocks it until reset.
        return config != null && (maxCount <= 0 || totalCount < maxCount);
    }

    /**
     * Reads, for example, success=2, failure=1, total=3/5, or total=3/- when max_count is 0 or
     * negative.
     */
    public String getState() {
        return "success=" + successCount + ", failure=" + failureCount + ", total=" + totalCount
                + "/" + (maxCount <= 0 ? "-" : String.valueOf(maxCount));
    }

    public void recordSuccess() {
        successCount++;
        totalCount++;
    }

    public void recordFailure() {
        failureCount++;
        totalCount++;
    }

    public boolean shouldRotate() {
        // With rotate_count 2, one success and one failure make this true; resetCounters then
        // restarts this count while totalCount keeps growing.
        return rotateCount > 0 && successCount + failureCount >= rotateCount;
    }

    public void resetCounters() {
        successCount = 0;
        failureCount = 0;
    }

    /**
     * Starts the source over, as on a new day.
     */
    public void reset(boolean apply) {
        resetCounters();
        // totalCount is cleared only here, so the max_count limit holds until reset is called.
        totalCount = 0;
    }

    @Override
    public String toString() {
        return "AdConfigItem{" + sceneId + ", " + provider + ", " + codeId + ", level=" + level
                + ", weight=" + weight + '}';
    }
}
