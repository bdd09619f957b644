/*
 * Keeps a process-wide singleton that tracks a running total toward 100, how many videos were
 * watched today, and a period counter. Everything is stored in preferences except the pending
 * packet amount, which lives only in memory. A finished video bumps today's count and draws a
 * pending amount; the draw gets smaller as the stored total nears 99.99. receiveCash then adds the
 * pending amount to the total and clears it, so createRedPacket must run before receiveCash.
 * checkDayChange zeroes the daily count when the saved day stamp is not today, and getDiffDay
 * starts a new period once more than five days have passed since the init time.
 */
package com.elraro.hundred;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import syratia.StatsReporter;
import syratia.TimeTickReceiver;

import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.ui.RedPacketDialog;
import com.elraro.hundred.ui.RestoreDialog;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.sdk.ad.ArpuTracker;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HundredManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile HundredManager instance;

    /** 累计提现金额 SP key */
    private static final String SP_KEY_TOTAL_AMOUNT = "hundredTotalAmount";

    /**
     * These keys are read and written through the application context; only the total-amount key
     * uses the PrefsUtil overload without a context.
     */
    private static final String SP_KEY_INIT_TIME = "initTime";
    private static final String SP_KEY_CUR_DAY_LOOK_VIDEO_COUNT = "curDayLookVideoCount";
    private static final String SP_KEY_CUR_PERIOD = "sp_hundred_cur_period";
    private static final String SP_KEY_IS_FIRST_GET_HUNDRED = "first_get_hundred";
    private static final String SP_KEY_CHANGE_DAY_TIME = "sp_hundred_change_day_time";

    /**
     * Registered at most once per process by registerTimeTickReceiver; timeTickRegistered records
     * that it has been registered.
     */
    TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
    private boolean timeTickRegistered;
    /**
     * Maps a day index 0..5 to that day's video limit. getVideoCount unboxes get(index) into an
     * int, so every index from 0 to 5 must be present.
     */
    public volatile HashMap<Integer, Integer> lookVideoLimits = new HashMap<>();

    /**
     * Held only in memory: it is set by createRedPacket, added to the total and zeroed by
     * receiveCash, and lost if the process ends in between.
     */
    private float curRedPacketAmount;

    private HundredManager() {
        initLookVideoLimits();
    }

    private void saveTotalAmount(float amount) {
        PrefsUtil.put(SP_KEY_TOTAL_AMOUNT, amount);
    }

    /**
     * Picks a uniform value in [min, max) and truncates it toward zero to siz decimals with
     * ROUND_DOWN; for example 90.5678 with siz 2 becomes 90.56.
     */
    private float randomAmountInRange(float minRedPacket, float maxRedPacket, int siz) {
        double addRedNum = minRedPacket + Math.random() * (maxRedPacket - minRedPacket);
        BigDecimal temp = new BigDecimal(addRedNum).setScale(siz, BigDecimal.ROUND_DOWN);
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "calculateLargeRed: addRedNum== " + temp.floatValue());
        }
        return temp.floatValue();
    }

    /**
     * Here maxRedPacket is a spread, not an upper bound: the result lies in [min+base,
     * min+max+base) before truncation to siz decimals.
     */
    private float randomAmountWithBase(float minRedPacket, float maxRedPacket,
                                       float baseNum, int siz) {
        double addRedNum = minRedPacket + Math.random() * maxRedPacket + baseNum;
        BigDecimal temp = new BigDecimal(addRedNum).setScale(siz, BigDecimal.ROUND_DOWN);
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "calculateRandomLargeRed: addRedNum== " + temp.floatValue());
        }
        return temp.floatValue();
    }

    /**
     * With min fixed at 0 the result is in [base, base+max); for example (0.5, 0.5, 2) gives 0.50
     * up to 0.99.
     */
    private float randomAmountFromZero(float maxRedPacket, float baseNum, int siz) {
        return randomAmountWithBase(0.0f, maxRedPacket, baseNum, siz);
    }

    private float createRedPacketByConfig() {
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "createOneByConfig: []");
        }

        float amount = 0f;
        // Once the stored total reaches 99.99, every draw yields 0, so receiveCash stops adding
        // anything.
        if (getTotalAmount() >= 99.99f) {
            if (LogUtil.isDebug()){
                LogUtil.debug("HundredManager", "createOneByConfig 上限了: ");
            }
            return 0f;
        }
        // The flag is cleared before drawing, so only the first draw of a period gives 90 to 92
        // and every later draw falls through to the tiers below.
        if (isFirstGetHundred()) {
            setFirstGetHundred(false);
            return createFirstRedPacket();
        } else if (getTotalAmount() < 92) {
            amount = randomAmountFromZero(0.5f, 0.5f, 2);
        } else if (getTotalAmount() >= 92 && getTotalAmount() < 95) {
            amount = randomAmountFromZero(0.2f, 0.3f, 2);
        } else if (getTotalAmount() >= 95 && getTotalAmount() < 97) {
            amount = randomAmountFromZero(0.2f, 0.1f, 2);
        } else if (getTotalAmount() >= 97 && getTotalAmount() < 98) {
            amount = randomAmountFromZero(0.05f, 0.05f, 2);
        } else if (getTotalAmount() >= 98 && getTotalAmount() < 99.5) {
            amount = randomAmountFromZero(0.04f, 0.01f, 2);
        } else if (getTotalAmount() >= 99.5 && getTotalAmount() < 99.99) {
            amount = 0.01f;
        }
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "createOneByConfig: addRedNum== " + amount);

        }
        return amount;
    }

    public static HundredManager getInstance() {
        if (instance == null) {
            synchronized (HundredManager.class) {
                if (instance == null) {
                    instance = new HundredManager();
                }
            }
        }
        return instance;
    }

    private float createFirstRedPacket() {
        return randomAmountInRange(90f, 92.0f, 2);
    }

    /**
     * This resets unconditionally; the only day check is in getDiffDay, which calls it only after
     * more than five days.
     */
    private void resetIfNewDay() {
        resetState();
    }

    /**
     * Returns the pending in-memory amount, which is 0 after receiveCash until the next draw.
     */
    public float getAmount() {
        return getCurRedPacketAmount();
    }

    /**
     * checkDayChange compares this stamp with today, so storing the current time marks today's
     * count as already reset.
     */
    public void saveChangeDayTime() {
        PrefsUtil.put(ContextUtils.getAppContext(), SP_KEY_CHANGE_DAY_TIME, System.currentTimeMillis());
    }

    public void setCurDayLookVideoCount(int curDayLookVideoCount) {
        PrefsUtil.put(ContextUtils.getAppContext(), SP_KEY_CUR_DAY_LOOK_VIDEO_COUNT, curDayLookVideoCount);
    }

    /**
     * The read and the write are separate calls and are not atomic.
     */
    public void incrementPeriod() {
        PrefsUtil.put(ContextUtils.getAppContext(), SP_KEY_CUR_PERIOD, getCurPeriod() + 1);
    }

    public void setFirstGetHundred(boolean isFirst) {
        PrefsUtil.put(ContextUtils.getAppContext(), SP_KEY_IS_FIRST_GET_HUNDRED, isFirst);
    }

    public void setInitTime() {
        PrefsUtil.put(ContextUtils.getAppContext(), SP_KEY_INIT_TIME, System.currentTimeMillis());
    }

    public void showRedPacketDialog(Activity activity, ResultCallback<Boolean> callback) {
        RedPacketDialog redPacketDialog = new RedPacketDialog(activity);
        redPacketDialog.setCallback(callback);
        redPacketDialog.show();
    }

    public void showVideoRewardDialog(Activity activity, ResultCallback<Boolean> callback) {
        RestoreDialog restoreDialog = new RestoreDialog(activity);
        restoreDialog.setCallback(callback);
        restoreDialog.show();
    }

    /**
     * The count goes up before the draw; the new amount then waits in curRedPacketAmount until
     * receiveCash adds it.
     */
    public void onLookVideoFinished() {
        setCurDayLookVideoCount(getCurDayLookVideoCount() + 1);
        createRedPacket();
    }

    public float createRedPacket() {
        if (LogUtil.isDebug()) {
            LogUtil.debug("HundredManager", "createOne: []");
        }
        curRedPacketAmount = createRedPacketByConfig();
        return curRedPacketAmount;
    }

    public long getChangeDayTime() {
        return (long) PrefsUtil.get(ContextUtils.getAppContext(), SP_KEY_CHANGE_DAY_TIME, 0l);
    }

    public int getCurDayLookVideoCount() {
        return (int) PrefsUtil.get(ContextUtils.getAppContext(), SP_KEY_CUR_DAY_LOOK_VIDEO_COUNT, 0);
    }

    public int getCurPeriod() {
        return (int) PrefsUtil.get(ContextUtils.getAppContext(), SP_KEY_CUR_PERIOD, 0);
    }

    public float getCurRedPacketAmount() {
        return curRedPacketAmount;
    }

    /**
     * Side effect: more than five days since init resets the state, which also restamps the init
     * time. The pre-reset value is still returned, clamped at 0; for example, 6 days returns 6 and
     * the next call returns 0.
     */
    public int getDiffDay() {
        int diffDay = getDaysSinceInit();
        if (diffDay > 5) {
            resetIfNewDay();
        }
        return Math.max(0, diffDay);
    }

    public boolean isFirstGetHundred() {
        // Defaults to true, so an install with nothing stored starts with the 90 to 92 first
        // packet.
        return (boolean) PrefsUtil.get(ContextUtils.getAppContext(), SP_KEY_IS_FIRST_GET_HUNDRED, true);
    }

    public long getInitTime() {
        // With no stored init time, each call returns "now", so the day difference stays 0 until
        // resetState stores a real stamp.
        return (long) PrefsUtil.get(ContextUtils.getAppContext(), SP_KEY_INIT_TIME, System.currentTimeMillis());
    }

    /**
     * 获取距离init 的天数
     */
    public int getDaysSinceInit() {
        return ArpuTracker.daysSince(getInitTime());
    }

    /**
     * getDiffDay is never negative, so the result runs from 6 downward; for example, diffDay 2
     * gives 4 and diffDay 6 gives 0.
     */
    public int getRemainingDays() {
        int remainingDays = Math.min(6, 6 - getDiffDay());
        return remainingDays;
    }

    public float getTotalAmount() {
        return (float) PrefsUtil.get(SP_KEY_TOTAL_AMOUNT, 0f);
    }

    public float getTotalAmountDisplay() {
        return getTotalAmount();
    }

    public int getVideoCount() {
        // The debug log calls getDiffDay as well, and that call can itself trigger the period
        // reset.
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "getVideoCount: getDiffDay== " + getDiffDay());
        }

        // Clamped to 5, so any later day index reads the last limit of 18.
        int index = Math.min(5, getDiffDay());
        boolean click = (boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false);
        int limit = lookVideoLimits.get(index);
        // With test mode on and the stored ad-click flag false, the day's limit is forced to 1.
        if (!click && AppConfig.testEnabled){
            limit = 1;
        }
        int canLookCount = limit;
        // The day check runs before the watched count is read, so the first query of a new day
        // sees 0 watched. For example, day index 1 (limit 9) with 4 watched returns 5.
        checkDayChange();
        int currCount =  Math.max(canLookCount - getCurDayLookVideoCount(), 0);
        // This reports on every query that finds no chances left, so repeated queries report
        // repeatedly.
        if (currCount <= 0) {
            reportAction("return", "0_click");
        }
        return currCount;
    }

    public void initLookVideoLimits() {
        // The map is replaced whole rather than cleared in place.
        lookVideoLimits = new HashMap<>();
        lookVideoLimits.put(0, 7);
        lookVideoLimits.put(1, 9);
        lookVideoLimits.put(2, 12);
        lookVideoLimits.put(3, 14);
        lookVideoLimits.put(4, 16);
        lookVideoLimits.put(5, 18);
    }

    /**
     * Zeroes the total, restamps the init time, re-arms the first packet and moves to the next
     * period; the day's video count is left untouched.
     */
    public void resetState() {
        saveTotalAmount(0f);
        setInitTime();
        setFirstGetHundred(true);
        incrementPeriod();
    }

    public void reportAction(String action, String type) {
        Map<String, String> dataField = new HashMap<>();
        dataField.put("action", action);
        dataField.put("type", type);
        // Each event carries the current period, so events can be grouped per period.
        dataField.put("attr", String.valueOf(getCurPeriod()));
        StatsReporter.reportEvent("ZS_jscdn_new_redpacket", dataField);
    }

    public void receiveCash() {
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "receiveCash: mCurRedPacketAmount=" + curRedPacketAmount + " mTotalAmount=" + getTotalAmount());
        }

        // Adds the pending amount and zeroes it, so a second call without a new draw adds nothing.
        float total = getTotalAmount() + curRedPacketAmount;
        saveTotalAmount(total);
        // Reports only on the call that crosses 99 from below; for example, 98.95 + 0.07 = 99.02
        // reports once, and later calls do not.
        if (total >= 99f && total - curRedPacketAmount < 99f) {
            reportAction("return", "packet_99");
        }
        curRedPacketAmount = 0f;
    }

    public void registerTimeTickReceiver() {
        if (timeTickRegistered) {
            return;
        }
        timeTickRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        ContextUtils.getAppContext().registerReceiver(timeTickReceiver, intentFilter);
    }

    public void checkDayChange() {
        // When the stored stamp is not today, the count is zeroed and the stamp renewed, so this
        // reset happens once per day.
        if (!DateUtils2.isToday(getChangeDayTime())){
            setCurDayLookVideoCount(0);
            saveChangeDayTime();
        }
    }
}
