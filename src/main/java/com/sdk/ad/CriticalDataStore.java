/*
 * Keeps a private SharedPreferences file that ArpuTracker also writes to, and loads a user
 * attribution record from the server. The preferences and editor are opened lazily and cached, and
 * the single editor is shared by every caller. The four attribution fields are stored as strings
 * and read back with an empty-string default.
 */
package com.sdk.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import syratia.AdInitializer;
import syratia.Payload;
import com.qihoo.utils.ContextUtils;
import syratia.AdLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 关键数据存储类，用于存储和管理应用的关键数据
 *
 * 功能：
 * - 管理应用的关键数据存储和访问
 * - 提供用户归因数据加载功能
 * - 读取缓存的CPM下限
 */
public class CriticalDataStore {
    private static final String PREFS_NAME = "critical_data";

    // 归因信息：cid、计划ID、计划组ID、账户ID，由服务端返回
    private static final String KEY_CID = "sp_aua_c_i_id";

    // 分别对应服务端返回的 adid、campaign_id、account_id
    private static final String KEY_PLAN_ID = "sp_aua_plan_id";
    private static final String KEY_PLAN_GROUP_ID = "sp_aua_plan_g_id";
    private static final String KEY_ACCOUNT_ID = "sp_aua_account_id";

    /**
     * Despite the name, this is the key prefix; the ad place type number is appended to it.
     */
    private static final String CACHED_AD_CPM_MIN_PREF_SUFFIX = "sp_cache_cpm_min_";
    private static final float CACHED_AD_CPM_MIN_DEFAULT_NORMAL_AD = 20f;
    private static final float CACHED_AD_CPM_MIN_DEFAULT_SPLASH_AD = 50f;

    private static CriticalDataStore sInstance;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    private CriticalDataStore() {
    }

    public static CriticalDataStore getInstance() {
        if (sInstance == null) {
            synchronized (CriticalDataStore.class) {
                if (sInstance == null) {
                    sInstance = new CriticalDataStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取用户属性数据
     *
     * 该方法会检查当前存储中是否已有用户属性数据，
     * 如果没有且激活时间在3天内，则从服务器加载用户属性数据
     */
    public void loadUserAttribution() {
        // Runs only while all four attribution fields are empty, so a stored response stops
        // further requests. It also stops once more than three days (259,200,000 ms) have passed
        // since the first-launch time that ArpuTracker.init stores under this same key.
        if (TextUtils.isEmpty(getCid()) && TextUtils.isEmpty(getPlanId()) && TextUtils.isEmpty(getPlanGroupId())&& TextUtils.isEmpty(getAccountId())) {
            long firstLaunchTime = getPrefs().getLong("sk_a_i_f_t", 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - firstLaunchTime > 3 * 24 * 60 * 60 * 1000) {
                return;
            }
            // The URL is the reporter host plus the path, extended first by AdConfigManager and
            // then by ActionReporter with no extra parameters.
            String url = ActionReporter.getInstance().getHost() + "/ad/ascribe";
            url=AdConfigManager.getInstance().buildUrl(ContextUtils.getAppContext(),url);
            HashMap<String, String> extraMap = new HashMap<>();
            url = ActionReporter.getInstance().buildUrl(url, extraMap);
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log(" loadAdUserAttribution  " + url);
            }
            AdInitializer.request(url, new Payload() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Values are stored only when a "data" object is present, and optString
                        // turns absent fields into empty strings. A response without it stores
                        // nothing, so a later call within the three-day window requests again.
                        // Parse errors are printed, and request errors are ignored.
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            SharedPreferences.Editor edit = getEditor();
                            edit.putString(KEY_CID, dataObj.optString("cid"));
                            edit.putString(KEY_PLAN_ID, dataObj.optString("adid"));
                            edit.putString(KEY_PLAN_GROUP_ID, dataObj.optString("campaign_id"));
                            edit.putString(KEY_ACCOUNT_ID, dataObj.optString("account_id"));
                            edit.apply();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(int i, String e) {

                }
            });

        }
    }

    /**
     * 获取账户ID
     * 
     * @return 账户ID，如果未设置则返回空字符串
     */
    public String getAccountId() {
        return getPrefs().getString(KEY_ACCOUNT_ID, "");
    }

    /**
     * 获取CID
     * 
     * @return CID，如果未设置则返回空字符串
     */
    public String getCid() {
        return getPrefs().getString(KEY_CID, "");
    }

    /**
     * 获取SharedPreferences的编辑器
     * 
     * @return SharedPreferences编辑器
     */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            // Created once and reused, so ArpuTracker and this class write through the same
            // editor.
            editor = getPrefs().edit();
        }
        return editor;
    }

    public float getCachedCpmMin(int adPlaceType) {
        // When nothing is stored, place type 0 defaults to 20 and any other type to 50; for
        // example, type 1 with no saved value gives 50.
        String key = CACHED_AD_CPM_MIN_PREF_SUFFIX + adPlaceType;
        float defaultMin = adPlaceType == 0 ?
                CACHED_AD_CPM_MIN_DEFAULT_NORMAL_AD : CACHED_AD_CPM_MIN_DEFAULT_SPLASH_AD;
        return getPrefs().getFloat(key, defaultMin);
    }

    /**
     * 获取计划组ID
     * 
     * @return 计划组ID，如果未设置则返回空字符串
     */
    public String getPlanGroupId() {
        return getPrefs().getString(KEY_PLAN_GROUP_ID, "");
    }

    /**
     * 获取计划ID
     * 
     * @return 计划ID，如果未设置则返回空字符串
     */
    public String getPlanId() {
        return getPrefs().getString(KEY_PLAN_ID, "");
    }

    /**
     * 获取SharedPreferences实例
     * 
     * @return SharedPreferences实例
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            // Needs ContextUtils to hold a context, which AdManager.initSdk sets before
            // ArpuTracker.init first calls this.
            prefs = ContextUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
