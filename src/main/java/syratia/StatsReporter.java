/*
 * Static facade over a StatApi analytics backend. Most public methods build a fresh HashMap of
 * action, type and often attr, then call reportEvent with a fixed event id; the map overloads and
 * the onEvent label chain end there too. Every reportEvent call goes through dispatchEvent, which
 * stamps pvc, logs in debug builds, notifies behaviorListener and forwards to the backend. init
 * must have set the statistics field before any call that reaches the backend.
 */
package syratia;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.appstore.statistics.StatApi;
import com.qihoo.appstore.statistics.StatLibImpl;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.LockScreenConfig;
import com.qihoo.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    /**
     * Stays null until init sets it; init refuses a second setup by throwing in debug builds.
     */
    private static StatApi statistics;

    /**
     * Sees each dispatched event id with its final map, pvc included, before the backend does.
     */
    public interface BehaviorListener {
        void onBehavior(String eventId, Map<String, String> params);
    }

    /**
     * Public static slot: one observer at most, null for none, with no synchronization.
     */
    public static BehaviorListener behaviorListener;

    public static void reportIdiomJielongAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        // Shares its event id with reportIdiomJielongMap and reportIdiomJielongType; the three
        // differ only in the keys they put.
        reportEvent("_ZS_fkdcy_idiom_jielong", map);
    }

    public static void reportIdiomJielongMap(Map<String, String> map) {
        // Copying keeps the caller's map untouched when dispatchEvent later adds pvc; a null map
        // makes putAll throw NullPointerException.
        Map<String, String> newMap = new HashMap<>();
        newMap.putAll(map);
        reportEvent("_ZS_fkdcy_idiom_jielong", newMap);
    }

    public static void reportIdiomPicture(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_idiom_picture", map);
    }

    public static void reportIdiomPictureAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_idiom_picture", map);
    }

    public static void reportLoadPic() {
        Map<String, String> map = new HashMap<>();
        // A constant action with no type or attr.
        map.put("action", "load_pic");
        reportEvent("_ZS_fkdcy_e_gameg", map);
    }

    /**
     * Takes type, attr, action in that order, unlike the action-first methods; the keys are the
     * same.
     */
    public static void reportKeyBehavior(String type, String attr, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_key_behavior", map);
    }

    public static void reportKeyBehaviorMap(Map<String, String> map) {
        // Passes the caller's map itself, so dispatchEvent may add pvc to it, and a null map
        // becomes an empty one.
        reportEvent("_ZS_fkdcy_key_behavior", map);
    }

    public static void setPrePage(String action, String type) {
        // Plain pass-through; like pause, onPageEnd, setCurPage and getStatId, it throws
        // NullPointerException if init has not set statistics.
        statistics.setPrePage(action, type);
    }

    public static void reportCleanLockPop(String action, String adID) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // ad_id is put only when non-empty, so a null or empty adID sends action alone.
        if (!TextUtils.isEmpty(adID)) {
            map.put("ad_id", adID);
        }
        reportEvent("__ZS_clean_lockpop", map);
    }

    public static void reportNewUserGift(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_newuser_gift", map);
    }

    public static void reportNotificationBar(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_notification_bar", map);
    }

    public static void reportPageShow(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        reportEvent("page_show", map);
    }

    public static void pause() {
        // pause and onPageEnd go straight to the backend with no map or pvc, so behaviorListener
        // never sees them.
        statistics.onPause();
    }

    public static void reportPiggyBank(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_piggy_bank", map);
    }

    public static void reportPrivacyPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_xgrl_privacy_pop", map);
    }

    public static void reportExternalPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // type is optional here; the other methods put type even when null, which HashMap keeps as
        // a key with a null value.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        reportEvent("_ZS_fkdcy_external_pop", map);
    }

    public static void reportRedEnvelopeReceive(String action, String type, int attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // attr + "" turns the int into decimal text, e.g. 5 becomes "5".
        map.put("attr", attr + "");
        reportEvent("_ZS_fkdcy_red_envelope_receive", map);
    }

    public static void reportRedEnvelope(String action, String type, int attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // Same shape as reportRedEnvelopeReceive but under a separate event id.
        map.put("attr", attr + "");
        reportEvent("_ZS_fkdcy_red_envelope", map);
    }

    public static void reportRedEnvelopeWithdraw(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_red_envelope_withdraw", map);
    }

    public static void onPageEnd(String action) {
        statistics.onPageEnd(action);
    }

    public static void reportSetup(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_setup", map);
    }

    public static void reportShuzilm(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_ttadt_shuzilm", map);
    }

    /**
     * Like reportKeyBehaviorMap, the caller's map is sent as is and may gain a pvc entry.
     */
    public static void reportShuzilmMap(Map<String, String> map) {
        reportEvent("_ZS_ttadt_shuzilm", map);
    }

    public static void reportSplash(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_splash", map);
    }

    public static void reportUpgradeElement(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_upgrade_element", map);
    }

    public static void reportUpgradePop(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_upgrade_pop", map);
    }

    public static void initStatistics(Context context, boolean oem, String v, String vc, String ch) {
        // Forwards to the backend's onResume, passing context, oem, v, vc and ch through
        // unchanged; init must have run first.
        statistics.onResume(context, oem, v, vc, ch);
    }

    public static void reportMe(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // attr is optional; null or empty leaves it out while action and type are always put.
        if (!TextUtils.isEmpty(attr)) {
            map.put("attr", attr);
        }
        reportEvent("_ZS_fkdcy_me", map);
    }

    public static void reportGamePage(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_game_page", map);
    }

    public static void reportWechatLoginPop(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_wechatlogin_pop", map);
    }

    public static String getStatId() {
        // Returns the backend's getQdasId value, so init must have run first.
        return statistics.getQdasId();
    }

    public static void reportWechatLoginPopMap(Map<String, String> map) {
        reportEvent("_ZS_wechatlogin_pop", map);
    }

    /**
     * Only the first call sets the backend: with bdStats false it takes the StatLibImpl singleton
     * and initializes it with the given settings. A later call is ignored in release builds and
     * throws RuntimeException in debug builds.
     */
    public static void init(Context context, boolean bdStats, boolean isDebug, String productSource, String v,
                            String vc, StatType type, boolean debug2) {
        // Arguments are logged in debug builds before the first-call check, so repeated calls show
        // up in the log too.
        if (LogUtil.isDebug()) {
            LogUtil.e("StatHelper", "init = " + bdStats + ", " + isDebug + ", " + productSource + ", " + v + ", " + vc
                    + ", " + type + ", " + debug2);
        }
        if (statistics == null) {
            if (!bdStats) {
                statistics = StatLibImpl.getInstance();
            }
            statistics.init(context, isDebug, productSource, v, vc, type, debug2);
        } else {
            // Only debug builds turn a repeated init into a crash; release builds keep the first
            // backend.
            if (LogUtil.isDebug()) {
                throw new RuntimeException("StatHelper has init ~~~ ");
            }
        }
    }

    public static void reportCashPop(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("ZS_fkdcy_cash_pop", map);
    }

    public static void reportLockPopup(String action, int from) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        // from is sent as decimal text, and scid is read from LockScreenConfig at report time.
        map.put("from", from + "");
        map.put("scid", LockScreenConfig.getInstance().getScid());
        reportEvent("lock_popup", map);
    }

    public static void reportWithdraw(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_withdraw", map);
    }

    public static void reportCashFull(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_cash_full", map);
    }

    /**
     * Takes a HashMap rather than a Map, and passes it on without copying.
     */
    public static void reportWithdrawMap(HashMap<String, String> map) {
        reportEvent("_ZS_fkdcy_withdraw", map);
    }

    public static void reportCharge(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_sxcd_charge", map);
    }

    /**
     * Stamped into every event map by dispatchEvent while non-empty; setting it null or empty
     * stops that.
     */
    private static String pvc;

    public static void setPvc(String pvc) {
        StatsReporter.pvc = pvc;
    }

    public static void reportJscdPacket(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_jscd_packet", map);
    }

    public static void reportSxcdWithdraw(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_sxcd_withdraw", map);
    }

    public static void reportDebug(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        reportEvent("_ZS_fkdcy_debug", map);
    }

    public static void reportDebugMap(Map<String, String> map) {
        reportEvent("_ZS_fkdcy_debug", map);
    }

    public static void setCurPage(String action) {
        statistics.setCurPage(action);
    }

    /**
     * Start of a chain that ends in reportEventFull with lab2 as action and label, refer and
     * property all null.
     */
    public static void reportEventWithLabel(String event, String lab2) {
        reportEventWithType(event, lab2, null);
    }

    private static void reportEventWithType(String event, String lab2, String type) {
        reportEventWithRefer(event, lab2, type, null);
    }


    public static void onEvent(String ev) {
        // Example: onEvent("open") sends event id "open" with action "" and label, refer and
        // property set to null.
        reportEventWithLabel(ev, "");
    }


    private static void reportEventWithRefer(String event, String refer, String param, String extra) {
        // Names shift along the chain: refer arrives as lab1 and ends up under the action key, not
        // refer.
        reportEventFull(event, refer, param, extra, null);
    }


    /**
     * All four keys are always put; HashMap keeps null values, so the backend also receives keys
     * whose value is null.
     */
    private static void reportEventFull(String ev, String lab1, String lab2, String lab3, String lab4) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", lab1);
        map.put("label", lab2);
        map.put("refer", lab3);
        map.put("property", lab4);
        reportEvent(ev, map);
    }


    /**
     * dispatchEvent is reached only from here, so its flag is always 1.
     */
    public static void reportEvent(String event, Map<String, String> map) {
        dispatchEvent(event, map, 1);
    }

    private static void dispatchEvent(String eventId, Map<String, String> map, int flag) {
        // A null map is replaced by an empty one so pvc can still be stamped.
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(pvc)) {
            // Overwrites any pvc key the caller already set.
            map.put("pvc", pvc);
        }
        if (LogUtil.isDebug()) {
            LogUtil.e("StatHelper", "eventId = " + eventId + ", map = " + map);
        }
        // The observer runs synchronously before the backend and gets the same map instance, so
        // changes it makes are sent too.
        if (behaviorListener != null) {
            behaviorListener.onBehavior(eventId, map);
        }
        // Throws NullPointerException if init never set statistics, after the observer has already
        // been called.
        statistics.onEvent(eventId, map, flag);
    }

    public static void reportAnswer(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_answer", map);
    }

    public static void reportLevelPage(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr);
        reportEvent("_ZS_fkdcy_levelpage", map);
    }

    public static void reportSuccessPage(String action, String type, int attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        map.put("attr", attr + "");
        reportEvent("_ZS_fkdcy_success_page", map);
    }

    public static void reportGoldPop(String action, String type, int attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        // An attr of -1 is left out; any other value, 0 included, is sent as text, e.g. 20 becomes
        // "20".
        if (attr != -1) {
            map.put("attr", attr + "");
        }
        reportEvent("_ZS_fkdcy_gold_pop", map);
    }

    public static void reportSy(String action, String type) {
        // The null attr is dropped by reportSyAttr, so only action and type are sent.
        reportSyAttr(action, type, null);
    }

    public static void reportSyAttr(String action, String type, String attr) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        if (!TextUtils.isEmpty(attr)) {
            map.put("attr", attr);
        }
        reportEvent("_ZS_fkdcy_sy", map);
    }

    public static void reportIdiomJielongType(String action, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        reportEvent("_ZS_fkdcy_idiom_jielong", map);
    }

    /**
     * Builds no map and reports nothing; the backend is not touched.
     */
    public static void reportNoop(String action) {

    }
}
