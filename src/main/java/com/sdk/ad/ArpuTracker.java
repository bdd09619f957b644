/*
 * Counts ad impressions, clicks and estimated revenue in shared preferences, and reports the
 * revenue figures to ActionReporter's URL. Each counter is kept per ad type and as a total, in
 * five day slots. Slot 0 is a running total that checkResetArpu clears every 30 days, slot 1 is
 * the calendar day of first launch, slot 2 the first 24 hours after it, slot 3 the next calendar
 * day, and slot 4 a total that is never reset. init must run first: it takes the preferences and
 * shared editor from CriticalDataStore and records the first-launch time. onAdPv updates the
 * counters, then calls reportARPU, which throttles uploads.
 */
package com.sdk.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import syratia.AdInitializer;
import syratia.Payload;
import syratia.AdLogger;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.cache.AdCacheManager;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告收入追踪器
 * 负责统计广告PV、点击与收入，并上报收入数据
 */
public class ArpuTracker {

    /**
     * Time of the last revenue upload, which reportARPU reads to space uploads 12 hours apart.
     */
    private static final String KEY_ARPU_REPORT_TIME = "sk_arpu_r_t";
    /**
     * First-launch time, written once by init. CriticalDataStore reads the same key to limit
     * attribution loading to three days.
     */
    private static final String KEY_AD_FIRST_LAUNCH_TIME = "sk_a_i_f_t";
    /**
     * Start of the current 30-day window for slot 0. init seeds it from the first-launch time, and
     * checkResetArpu moves it to the current time on each reset.
     */
    private static final String KEY_AD_FIRST_LAUNCH_TIME_RESET = "sk_a_i_f_t_reset";

    private static final String PV_COUNT_KEY_PRE = "sk_a_t_p_c_";

    private static final String CLICK_COUNT_KEY_PRE = "sk_a_t_cik_c_";

    private static final String ARPU_KEY_PRE = "sk_a_arpu_";

    private static final String ARPU_KEY_FOR_AD_PRE = "sk_a_t_arpu_";

    private static final String TOTAL_CLICK_COUNT_KEY_PRE = "sk_a_t_cik_c_total_";

    private static final String TOTAL_PV_COUNT_KEY_PRE = "sk_a_t_p_c_total_";

    private static ArpuTracker sInstance;
    /**
     * Both come from CriticalDataStore in init and stay null until then, so any counter method
     * called before init fails. The editor is the same instance that CriticalDataStore hands out.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    // 广告ID与CPM的映射
    private HashMap<String, Float> idWithCpmMap = new HashMap<>();
    private long lastModifyTimeForPVCount = 0;

    private ArpuTracker() {
    }

    /**
     * 获取PV数量键名
     */
    private String getPvCountKey(String adWay, int dayCount) {
        // Keys join prefix, ad type and slot with an underscore; for example, type "1" in slot 4
        // gives the PV prefix followed by "1_4".
        return PV_COUNT_KEY_PRE + adWay + "_" + dayCount;
    }

    /**
     * 获取ARPU总量键名
     */
    private String getArpuKey(int dayCount) {
        return ARPU_KEY_PRE + dayCount;
    }

    /**
     * 获取点击数量键名
     */
    private String getClickCountKey(String adWay, int dayCount) {
        return CLICK_COUNT_KEY_PRE + adWay + "_" + dayCount;
    }

    /**
     * 获取所有广告PV数量键名
     */
    private String getPvCountKeyForAllPre(int dayCount) {
        return TOTAL_PV_COUNT_KEY_PRE + dayCount;
    }

    /**
     * 获取ARPU键名
     */
    private String getArpuKeyForAd(String adWay, int dayCount) {
        return ARPU_KEY_FOR_AD_PRE + adWay + "_" + dayCount;
    }

    /**
     * 获取所有广告点击数量键名
     */
    private String getClickCountKeyForAllPre(int dayCount) {
        return TOTAL_CLICK_COUNT_KEY_PRE + dayCount;
    }

    /**
     * 检查是否需要重置收入数据
     */
    private void checkResetArpu() {
        long firstLaunchResetTime = prefs.getLong(KEY_AD_FIRST_LAUNCH_TIME_RESET, 0L);
        // Days are counted from local midnight of the reset date. A reset at 18:00 therefore
        // triggers again at midnight 30 days later, about 18 hours short of 30 full days.
        int resetInterval = daysSince(firstLaunchResetTime);

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("adsdk_critical", "checkResetArpu diffDays: " + resetInterval);
        }

        if (resetInterval >= 30) {
            // Only the slot 0 counters for ad type "1" and the slot 0 totals are cleared. Other
            // types' slot 0 keys and all of slots 1 to 4 keep their values, and the window then
            // restarts at the current time.
            String adWay = String.valueOf(1);
            editor.putInt(getPvCountKey(adWay, 0), 0);
            editor.putFloat(getArpuKeyForAd(adWay, 0), (float) 0);

            editor.putInt(getPvCountKeyForAllPre(0), 0);
            editor.putFloat(getArpuKey(0), (float) 0);

            editor.putInt(getClickCountKeyForAllPre(0), 0);
            editor.putInt(getClickCountKey(adWay, 0), 0);

            editor.putLong(KEY_AD_FIRST_LAUNCH_TIME_RESET, System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * 获取ARPU值
     */
    private float getArpuValue(int dayCount) {
        return prefs.getFloat(getArpuKey(dayCount), (float) 0);
    }

    /**
     * 格式化ARPU值
     */
    private String formatArpu(int dayCount) {
        // Always three decimals; for example, 1.5 becomes "1.500" and 0.02 becomes "0.020".
        DecimalFormat numberFormat = new DecimalFormat("0.000");
        return numberFormat.format(getArpuValue(dayCount));
    }

    /**
     * 按广告单元获取点击数量
     */
    private int getClickCount(String adWay, int dayCount) {
        return prefs.getInt(getClickCountKey(adWay, dayCount), 0);
    }

    /**
     * 按广告单元获取PV数量
     */
    private int getPvCount(String adWay, int dayCount) {
        return prefs.getInt(getPvCountKey(adWay, dayCount), 0);
    }

    /**
     * 按广告单元获取ARPU值
     */
    private float getArpuForAd(String adWay, int dayCount) {
        return prefs.getFloat(getArpuKeyForAd(adWay, dayCount), 0.0f);
    }

    /**
     * 计算从指定日期到当前过去了多少天
     */
    public static int daysSince(long targetDate) {
        // Truncates the target to local midnight, then floors the elapsed milliseconds into whole
        // days. For example, a target at 18:00 yesterday and a current time of 09:00 today give 33
        // hours, which floors to 1.
        Date date = new Date(targetDate);
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        return (int) ((System.currentTimeMillis() - date.getTime()) / (1000 * 60 * 60 * 24));
    }

    public static ArpuTracker getInstance() {
        if (sInstance == null) {
            synchronized (ArpuTracker.class) {
                if (sInstance == null) {
                    sInstance = new ArpuTracker();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取所有广告点击数量
     */
    private int getClickCountForAllPre(int dayCount) {
        return prefs.getInt(getClickCountKeyForAllPre(dayCount), 0);
    }

    /**
     * 获取所有广告PV数量
     */
    private int getPvCountForAll(int dayCount) {
        return prefs.getInt(getPvCountKeyForAllPre(dayCount), 0);
    }

    /**
     * 上报广告收入数据
     */
    private void reportARPU(String adId, String adTypeName, String adWay, float cpm, AdExtraInfo info, Map<String, String> userParams) {

        //全局重置时间
        long arpuResetTime = prefs.getLong(KEY_AD_FIRST_LAUNCH_TIME_RESET, 0L);

        //arpu 上次上报时间
        long lastReportTime = prefs.getLong(KEY_ARPU_REPORT_TIME, 0L);

        // Uploads happen on every call during the first 72 hours after the reset time. After that,
        // they happen only when at least 12 hours have passed since the last upload. For example,
        // with a reset at hour 0, a last upload at hour 95 and a current time of hour 100, only 5
        // hours have passed, so it returns.
        long curTime = System.currentTimeMillis();


        //激活72小时后，不必每次都上报，间隔12小时上报一次
        if (curTime - arpuResetTime > 72 * 60 * 60 * 1000L && (curTime - lastReportTime < 12 * 60 * 60 * 1000L)) {
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log(" adsdk_critical reportARPU 激活72小时后，不必每次PV都上报，间隔12小时上报一回  " + adId);
            }
            return;
        }

        // The upload time is saved before the request is built, so the 12-hour window starts even
        // if the request later fails or is only logged in debug mode.
        editor.putLong(KEY_ARPU_REPORT_TIME, curTime).apply();


        Map<String, String> extraParams;
        // A caller-supplied map is used as is and receives the entries below, so the caller's own
        // map changes. The default fields are filled only when no map is given.
        if (userParams == null) {
            extraParams = new HashMap<>();
            extraParams.put("ecpm", String.valueOf(cpm));
            extraParams.put("adid", adId);
            extraParams.put("adType", adTypeName);
            extraParams.put("adSource", adWay);
        } else {
            extraParams = userParams;
        }

        extraParams.put("action", String.valueOf(14));

        // The per-type counters in the upload always come from ad type "1", whatever type
        // triggered this call.
        String si = String.valueOf(1);

        // Report names map to slots: 2day is slot 3, 1day slot 1, total slot 0, 24hour slot 2 and
        // total_real slot 4. The totals and ARPU values below follow the same mapping.
        extraParams.put("adpv_2day_" + si, String.valueOf(ArpuTracker.getInstance().getPvCount(si, 3)));
        extraParams.put("adpv_1day_" + si, String.valueOf(ArpuTracker.getInstance().getPvCount(si, 1)));
        extraParams.put("adpv_total_" + si, String.valueOf(ArpuTracker.getInstance().getPvCount(si, 0)));
        extraParams.put("adpv_24hour_" + si, String.valueOf(ArpuTracker.getInstance().getPvCount(si, 2)));
        extraParams.put("adpv_total_real_" + si, String.valueOf(ArpuTracker.getInstance().getPvCount(si, 4)));

        extraParams.put("adpv_2day", String.valueOf(ArpuTracker.getInstance().getPvCountForAll(3)));
        extraParams.put("adpv_1day", String.valueOf(ArpuTracker.getInstance().getPvCountForAll(1)));
        extraParams.put("adpv_total", String.valueOf(ArpuTracker.getInstance().getPvCountForAll(0)));
        extraParams.put("adpv_24hour", String.valueOf(ArpuTracker.getInstance().getPvCountForAll(2)));
        extraParams.put("adpv_total_real", String.valueOf(ArpuTracker.getInstance().getPvCountForAll(4)));

        extraParams.put("arpu_2day", ArpuTracker.getInstance().formatArpu(3));
        extraParams.put("arpu_1day", ArpuTracker.getInstance().formatArpu(1));
        extraParams.put("arpu_total", ArpuTracker.getInstance().formatArpu(0));
        extraParams.put("arpu_24hour", ArpuTracker.getInstance().formatArpu(2));
        extraParams.put("arpu_total_real", ArpuTracker.getInstance().formatArpu(4));

        // In debug mode the built URL is only logged; otherwise it is requested, and both outcomes
        // are only logged.
        String url = ActionReporter.getInstance().buildUrl(ActionReporter.getInstance().getReportUrl(), extraParams);
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(" adsdk_critical reportARPU，debug 不上报， " + url);
        } else {
            AdInitializer.request(url, new Payload() {
                @Override
                public void onError(int i, String e) {
                    if (AdLogger.isDebugEnabled()) {
                        AdLogger.log(" adsdk_critical reportARPU onError  " + i + " " + e);
                    }
                }

                @Override
                public void onResponse(String s) {
                    if (AdLogger.isDebugEnabled()) {
                        AdLogger.log(" adsdk_critical reportARPU onResponse  " + s);
                    }
                }
            });
        }
    }


    /**
     * ecpm 不大于0时取缓存的ecpm
     */
    public float getEcpmIfNot0(String idOrCodeId, float incomingEcpm) {
        // Only zero or negative values are replaced, using the idWithCpmMap entry for the id. With
        // no cached entry, the incoming value is returned unchanged.
        if (incomingEcpm <= 0) {
            Float cachedCpm = idWithCpmMap.get(idOrCodeId);
            if (cachedCpm != null) {
                incomingEcpm = cachedCpm;
            }
        }
        return incomingEcpm;
    }

    /**
     * 初始化追踪器
     */
    public void init(Context context) {
        prefs = CriticalDataStore.getInstance().getPrefs();
        editor = CriticalDataStore.getInstance().getEditor();

        long currentTime = System.currentTimeMillis();
        // The first-launch time is written only on the first run, and later runs keep the stored
        // value. The reset window start is seeded from it when absent.
        long firstLaunchTime = prefs.getLong(KEY_AD_FIRST_LAUNCH_TIME, 0L);
        if (firstLaunchTime == 0L) {
            editor.putLong(KEY_AD_FIRST_LAUNCH_TIME, currentTime);
            firstLaunchTime = currentTime;
        }

        long firstLaunchResetTime = prefs.getLong(KEY_AD_FIRST_LAUNCH_TIME_RESET, 0L);
        if (firstLaunchResetTime == 0L) {
            editor.putLong(KEY_AD_FIRST_LAUNCH_TIME_RESET, firstLaunchTime);
        }
        editor.apply();

        // Attribution is loaded on the main handler 300000 ms, or five minutes, later.
        AdCacheManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CriticalDataStore.getInstance().loadUserAttribution();
            }
        }, 300000L);

        // Runs after both timestamps are stored, so the window check has a start time to measure
        // from.
        checkResetArpu();
    }

    /**
     * 处理广告点击事件
     */
    public void onAdClick(String adId, String adTypeName, String adWay, float cpm, AdExtraInfo extraInfo, Map<String, String> userParams) {
        // Clicks are counted only in slot 0, per type and in total, keyed by adTypeName rather
        // than adWay. Nothing is uploaded for a click.
        editor.putInt(getClickCountKey(adTypeName, 0), getClickCount(adTypeName, 0) + 1);
        editor.putInt(getClickCountKeyForAllPre(0), getClickCountForAllPre(0) + 1);
        editor.apply();

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("adsdk_critical", "onAdClick " + adId + " " + adTypeName + "，总数： " + getClickCount(adTypeName, 0) + " " + getClickCountForAllPre(0));
        }
    }

    /**
     * 处理广告PV事件
     */
    public void onAdPv(String adId, String adTypeName, String adWay, float cpm, AdExtraInfo extraInfo, Map<String, String> userParams) {
        long firstLaunchTime = prefs.getLong(KEY_AD_FIRST_LAUNCH_TIME, 0L);
        // A non-positive eCPM is replaced by the cached value for adId before revenue is derived;
        // for example, an eCPM of 25 adds 0.025 to each ARPU sum below.
        cpm = getEcpmIfNot0(adId, cpm);

        float revenueValue = cpm / 1000f;
        // The 30-day reset runs before the increments, so this impression counts in the new
        // window.
        checkResetArpu();

        //ecpm 为千次展示收益，除以1000得到单次展示收益

        editor.putInt(getPvCountKey(adTypeName, 0), getPvCount(adTypeName, 0) + 1);
        editor.putInt(getPvCountKeyForAllPre(0), getPvCountForAll(0) + 1);
        editor.putFloat(getArpuKey(0), (float) getArpuValue(0) + revenueValue);
        editor.putFloat(getArpuKeyForAd(adTypeName, 0), (float) (getArpuForAd(adTypeName, 0) + revenueValue));

        // Slot 4 receives the same updates as slot 0 but is never cleared by checkResetArpu.
        editor.putInt(getPvCountKey(adTypeName, 4), getPvCount(adTypeName, 4) + 1);
        editor.putInt(getPvCountKeyForAllPre(4), getPvCountForAll(4) + 1);
        editor.putFloat(getArpuKey(4), (float) getArpuValue(4) + revenueValue);
        editor.putFloat(getArpuKeyForAd(adTypeName, 4), (float) (getArpuForAd(adTypeName, 4) + revenueValue));

        //若是激活当天
        if (DateUtils.isToday(firstLaunchTime)) {
            // Slot 1 is updated only while the first-launch date is today. Unlike slots 0 and 4,
            // slots 1 to 3 keep no per-type ARPU.
            editor.putInt(getPvCountKey(adTypeName, 1), getPvCount(adTypeName, 1) + 1);
            editor.putInt(getPvCountKeyForAllPre(1), getPvCountForAll(1) + 1);
            editor.putFloat(getArpuKey(1), (float) getArpuValue(1) + revenueValue);
        }

        // Measures elapsed time rather than calendar days, so a first launch at 20:00 keeps
        // counting into slot 2 until 20:00 the next day.
        if (System.currentTimeMillis() - firstLaunchTime < 86400000L) {
            //24小时内
            editor.putInt(getPvCountKey(adTypeName, 2), getPvCount(adTypeName, 2) + 1);
            editor.putInt(getPvCountKeyForAllPre(2), getPvCountForAll(2) + 1);
            editor.putFloat(getArpuKey(2), (float) getArpuValue(2) + revenueValue);
        }

        // True when the first-launch time plus 24 hours falls on today's date, which is the
        // calendar day after the first-launch day.
        if (DateUtils.isToday(firstLaunchTime + 86400000L)) {
            //激活第二天
            editor.putInt(getPvCountKey(adTypeName, 3), getPvCount(adTypeName, 3) + 1);
            editor.putInt(getPvCountKeyForAllPre(3), getPvCountForAll(3) + 1);
            editor.putFloat(getArpuKey(3), (float) getArpuValue(3) + revenueValue);
        }

        editor.apply();

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("adsdk_critical", "onAdPv " + adId + " " + adTypeName + "，总数： " + getPvCount(adTypeName, 4) + " " + getPvCountForAll(4) + " " + getArpuValue(4) + " " + getArpuForAd(adTypeName, 4) + "，可重置总数： " + getPvCount(adTypeName, 0) + " " + getPvCountForAll(0) + " " + getArpuValue(0) + " " + getArpuForAd(adTypeName, 0) + "，激活当天： " + getPvCount(adTypeName, 1) + " " + getPvCountForAll(1) + " " + getArpuValue(1) + "，24小时： " + getPvCount(adTypeName, 2) + " " + getPvCountForAll(2) + " " + getArpuValue(2) + "，第二天： " + getPvCount(adTypeName, 3) + " " + getPvCountForAll(3) + " " + getArpuValue(3));
        }

        // Called after apply, so the uploaded counters already include this impression.
        reportARPU(adId, adTypeName, adWay, cpm, extraInfo, userParams);
    }
}
