package syratia;

import com.google.gson.reflect.TypeToken;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.IShuzilmService;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi;
import com.qihoo360.crazyidiom.goldcoin.activity.WeChatReprintPushActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that keeps the short withdrawal state (coins, progress money, withdrawal period and
 * target) in the "sp_f_short_rw" preferences and keeps the recent ARPU values in memory.
 */
public class ShortWithdrawalHelper {

    private static volatile ShortWithdrawalHelper instance;
    private boolean initialized;
    private volatile List<CashServiceApi.RewardConfig> rewardConfigs;
    private float cachedVideoInterval;
    /**
     * Recent per-impression ARPU values, oldest first. They are loaded from preferences in the
     * constructor and the newest 30 are persisted on every add.
     */
    private volatile List<Float> lastArpuList = new ArrayList<>();
    /**
     * Listener lists are plain ArrayLists. The add, remove and notify methods only log when called
     * off the main looper, so callers must stay on the main thread.
     */
    private List<com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float>> progressCallbacks = new ArrayList<>();
    private List<com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Integer>> periodCallbacks = new ArrayList<>();

    private ShortWithdrawalHelper() {
        loadLastArpu();
    }

    public static ShortWithdrawalHelper getInstance() {
        if (instance == null) {
            synchronized (ShortWithdrawalHelper.class) {
                if (instance == null) {
                    instance = new ShortWithdrawalHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Averages the last n entries, or fewer if the list is shorter. Returns 0 for a null or empty
     * list or when n <= 0. Example: [1,2,3,4] with n=2 gives (3+4)/2 = 3.5. With [1,2] and n=10 it
     * gives 1.5.
     */
    private static float averageLastN(List<Float> list, int n) {
        float average = 0;
        if (n <= 0) {
            return average;
        }
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        if (size > 0) {
            int count = Math.max(size - n, 0);
            for (int i = count; i < size; i++) {
                average += list.get(i);
            }
            // Divides by the number of entries actually summed, so a short history is not diluted
            // by missing values.
            average /= size < n ? size : n;
        }
        return average;
    }

    /**
     * Values are stored in money per impression, so multiply by 1000 to get a CPM.
     */
    private float getLastNAverageArpu() {
        float arpu = averageLastN(lastArpuList, 10);
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "[getLastNAverageARPU]:" + arpu);
        }
        return arpu;
    }

    private float getCurShareRatio() {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "getCurAdInterVal: []");
        }
        CashServiceApi.Amount_conf_list curConfig = getCurConfig();
        if (curConfig != null) {
            return curConfig.getShare_ratio();
        }
        if (LogUtil.isDebug()) {
            LogUtil.w("ShortRewardHelper", "getCurShareRatio: cac error ");
        }
        // Falls back to a neutral ratio of 1 so a missing config does not change reward amounts.
        return 1.0F;
    }

    private float getCurLevelWithdrawMoney() {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "cacCurLevelWithDrawMoney: []");
        }
        CashServiceApi.Amount_conf_list curConfig = getCurConfig();
        if (curConfig != null) {
            return curConfig.getAmount();
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.w("ShortRewardHelper", "cacCurLevelWithDrawMoney: cac error");
            }
            // A 0 target is treated as "no period configured" by callers such as getProgress and
            // onAdShow.
            return 0.0F;
        }
    }

    private float getCurAdInterval() {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "getCurAdInterVal: []");
        }
        CashServiceApi.Amount_conf_list curConfig = getCurConfig();
        if (curConfig != null) {
            return curConfig.getAd_interval();
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.w("ShortRewardHelper", "getCurAdInterVal: cac error");
            }
            return 1.0F;
        }
    }

    /**
     * Appends to the in-memory list, which is never trimmed here, but persists only the newest 30
     * entries. After a restart the list therefore holds at most 30 values.
     */
    private void saveArpu(float arpu) {
        lastArpuList.add(arpu);
        List<Float> saveList = new ArrayList<>();
        int len = lastArpuList.size();
        for (int i = Math.max(len - 30, 0); i < lastArpuList.size(); i++) {
            saveList.add(lastArpuList.get(i));
        }
        String data = new Gson().toJson(saveList);
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", String.format(" saveArpu 1," + "存到本地:%s ", lastArpuList));
            LogUtil.e("ShortRewardHelper", String.format(" saveArpu 2," + "存到本地:%s ", data));
        }
        PrefsUtil.putToFile("sp_f_short_rw", ContextUtils.getContext(), "SP_KEY_SHORTWITHDRAWAL_LAST_ARPU_DATA", data);
    }

    private void loadLastArpu() {
        String data =
                (String) PrefsUtil.getFromFile(
                        "sp_f_short_rw", ContextUtils.getContext(), "SP_KEY_SHORTWITHDRAWAL_LAST_ARPU_DATA", "");
        // Nothing is saved yet, so the list stays empty.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            Type arpuData = new TypeToken<List<Float>>() {

            }.getType();
            List<Float> arpuList = new Gson().fromJson(data, arpuData);
            // An empty or null parse keeps the existing empty list, so lastArpuList is never set
            // to null.
            if (arpuList != null && !arpuList.isEmpty()) {
                lastArpuList = arpuList;
            }
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper", String.format(" loadLastArpu 1," + "取本地数据:%s ",
                        arpuList));
                LogUtil.e("ShortRewardHelper", String.format(" loadLastArpu 2," + "取本地数据:%s ",
                        lastArpuList));
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "loadLastArpu: []", e);
            }
        }
    }

    /**
     * 广告收益的金币转换，每产生一次收益，需要少量时计算金币数
     */
    public float getRewardGoldCoinAmount(float rewardMoney) {
        // A missing or zero reward is treated as a CPM of 5. The value is a CPM and is divided by
        // 1000 to get money per impression.
        if (rewardMoney <= 0) {
            rewardMoney = 5.0F;
        }
        rewardMoney = rewardMoney / 1000;
        float progressMoney = getProgressMoney();
        float withdrawalMoney = getWithdrawalMoney();
        // A target of 0 means no period is set up, so no coins are given.
        if (withdrawalMoney == 0.0F) {
            return 0.0F;
        }

        // Works on a copy, so this preview includes the new value in the average without saving
        // it. Only onAdShow persists values.
        List<Float> copyList = new ArrayList<>(lastArpuList);
        copyList.add(rewardMoney);
        float average = averageLastN(copyList, 10);
        average = average * 1000;
        // Same floor of 0.05 that getCpm uses, in CPM units here.
        if (average <= 0) {
            average = 0.05F;
        }
        CashServiceApi.Amount_conf_list configForCpm = getConfigForCpm(average);
        float shareRatio = 1;
        if (configForCpm != null) {
            shareRatio = configForCpm.getShare_ratio();
        }
        // Example: CPM 20 gives 0.02 money, times share 0.5 gives 0.01, times click factor 1.0
        // gives 0.01, which is 10 coins.
        rewardMoney = rewardMoney * shareRatio;
        rewardMoney *= getClickRate();
        int rewardCoinAmount = calcRewardCoinAmount(progressMoney, withdrawalMoney, rewardMoney);
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "getRewardGoldCoinAmount: [amount]" + rewardCoinAmount);
        }
        return rewardCoinAmount;
    }

    /**
     * Converts money to coins at 1000 coins per unit, capped at 300 coins per reward. If the
     * reward would pass the period target, it is cut so the total lands on the target plus the
     * sub-100 remainder of the uncapped total. Example: progress 950, reward 80, target 1000 gives
     * total 1030, which is over. The reward becomes 1000 + 30 - 950 = 80, so the total is 1030.
     * The result can be negative when progress already exceeds the target.
     */
    private int calcRewardCoinAmount(float progressMoney, float withdrawalMoney,
            float rewardMoney) {
        int ve = Math.min((int) (rewardMoney * 1000), 300);
        int coinCount = (int) (progressMoney * 1000);
        int i = coinCount + ve;
        int i2 = (int) (withdrawalMoney * 1000);
        if (i > i2) {
            ve = (i2 + (i % 100)) - coinCount;
        }
        return ve;
    }

    public void onGamePass() {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper",
                    String.format(
                            " onGamePass 2," + "提现额度:%s，平均ARPU值：%s，分成比例：%s，看视频间隔：%s，还差金币数：%s，进度：%s ",
                            getWithdrawalMoney(), getCpm(), getShareRatio(), getCurPeriodVideoInterval(),
                            getRemainCoin(), getProgress()));
        }
    }

    /**
     * Grants a fixed 100 coins and 0.1 progress money. preRewardMoney is not read.
     */
    public void rewardWatchVideo(float preRewardMoney, final com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> callback) {
        int rewardCoinAmount = (int) 100.0F ;
        float progressMoney = getProgressMoney();
        addCoin(rewardCoinAmount);
        setProgressMoney(progressMoney + 0.1F);
        if (callback != null) {
            callback.onResult(0, null, getProgressMoney());
        }
    }

    /**
     * 重置周期
     */
    public void resetPeriod() {
        // Advances the stored period index, which also selects the next RewardConfig entry.
        setWithdrawCount(getWithdrawPeriod() + 1);
        setProgressMoney(0);
        setCachedVideoInterval(0);
        setWithdrawalMoney(0);
        initDifferenceLevel();
        PrefsUtil.put("SHOW_AD_IS_CLICK", true);
    }

    /**
     * 增加金币并同步到服务
     */
    private void addCoin(final int i) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "addCoinImpl: [add]" + i);
        }
        setCoinCount(getCoinCount() + i);
        ICashService app =
                (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (app == null) {
            return;
        }
        app.fetchCashRecords(i,
                (code, head, result) -> {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("ShortRewardHelper",
                                "addCoinImpl net: code=" + code + " msg=" + result);
                    }
                    StatsReporter.reportWithdraw("add_coin_s_r", String.valueOf((code)),
                            String.valueOf((result)));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("act_ext", String.valueOf((i)));
                    // Reads the coin count when the callback runs, so it can include later
                    // changes.
                    params.put("coin_count", String.valueOf((getCoinCount())));
                    params.put("period", String.valueOf((getWithdrawPeriod())));
                    params.put("ret_code", String.valueOf((code)));
                    boolean value =
                            (boolean) PrefsUtil
                                    .get("SP_KEY_IS_AD_CLICK", false);
                    params.put("cta", value ? "1" : "0");
                    TaskReporter.getInstance().reportTask(20016, params);
                });
    }

    /**
     * Only adStyle 1 counts. Each such impression is recorded in the ARPU history even when no
     * period target exists.
     */
    public void onAdShow(int adStyle, float cacCpm) {
        if (adStyle == 1) {
            if (cacCpm <= 0) {
                cacCpm = 5.0F;
            }
            float arpu = cacCpm / 1000;
            saveArpu(arpu);
            float progressMoney = getProgressMoney();
            float withdrawalMoney = getWithdrawalMoney();
            if (withdrawalMoney != 0.0F) {
                float shareRatio = getShareRatio();
                float clickRate = getClickRate();
                float rewardMoney = arpu * shareRatio;
                rewardMoney *= clickRate;
                int rewardCoinAmount =
                        calcRewardCoinAmount(progressMoney, withdrawalMoney, rewardMoney);
                addCoin(rewardCoinAmount);
                // Progress is advanced by the capped coin amount, not by the raw reward, so coins
                // and progress stay in step. Example: 80 coins adds 0.08.
                setProgressMoney(rewardCoinAmount / 1000.0F + progressMoney);
            }
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper",
                        String.format(
                                " onAdShow 0," + "CPM：%s，广告pv：%s，广告点击：%s，之前完成的金额：%s，已完成金额：%s，当前金币数：%s",
                                cacCpm, getAdPv(), getCikCount(), progressMoney,
                                getProgressMoney(), getCoinCount()));
            }

        }
    }

    private int getCikCount() {
        return (int) PrefsUtil.getFromFile("critical_data",
                ContextUtils.getAppContext(), "sk_a_t_cik_c_1_0", 0);
    }

    public int getAdPv() {
        return (int) PrefsUtil
                .getFromFile("critical_data", ContextUtils.getAppContext(), "sk_a_t_p_c_1_0", 0);
    }

    public int getCoinLimit() {
        return 100;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * The period-11 entry can be shown only when the flag is set, the stored day-end time has
     * passed, and the recent CPM is at least 40.
     */
    public boolean canPopElevenPeriod() {
        long elevenPeriod = (long) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD", 0L);
        boolean canPopElevenPeriod = (boolean) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", false);
        LogUtil.e("ShortRewardHelper", "计算第二个自然日值 是否可以弹出===" + (System.currentTimeMillis() > elevenPeriod));
        return canPopElevenPeriod &&
                System.currentTimeMillis() > elevenPeriod &&
                getCpm() * 1000 >= 40;
    }

    /**
     * Closes the current period if progress is full. It stores a type-200 record, resets the
     * period and notifies listeners. Returns null when the period is incomplete, and doWithdrawal
     * treats null as a failure.
     */
    public RedPacketProgress goToNextPeriod() {
        float withdrawalMoney = getWithdrawalMoney();
        int withdrawPeroid = getWithdrawPeriod();
        if (!isComplete()) {
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper",
                        String.format("doGoToNext error," + "提现额度:%s，当前周期：%s",
                                getWithdrawalMoney(), withdrawPeroid));
            }
            StatsReporter.reportWithdraw("short_period_fail", null, "no_complete");
            return null;
        }
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper",
                    String.format("doGoToNext ," + "提现额度:%s，当前周期：%s",
                            getWithdrawalMoney(), withdrawPeroid));
        }
        StatsReporter.reportWithdraw("short_period_suc",
                String.valueOf(withdrawPeroid),
                String.valueOf(withdrawalMoney));
        RedPacketProgress rpEntity = new RedPacketProgress();
        // The id comes from the identity hash of the new object and is not guaranteed to be unique
        // across records.
        rpEntity.id = String.valueOf(rpEntity.hashCode());
        rpEntity.period = withdrawPeroid;
        rpEntity.money = withdrawalMoney;
        rpEntity.type = 200;
        rpEntity.curProgress = getProgress();
        WithdrawRecordStore.getInstance().save(rpEntity);
        resetPeriod();
        // 新周期没有进度时，用剩余的零头金币补上一些进度
        if (getProgressMoney() == 0) {
            float ver = getCoinCount() % 100 / 1000.0F;
            setProgressMoney(getProgressMoney() + ver);
        }
        notifyPeriodChanged();
        return rpEntity;
    }

    /**
     * Builds the list for display, sorted by type: 100 for withdrawn records, 200 for completed or
     * period-11 entries, 300 for the current period and 400 for future periods. At most 10
     * type-200 entries are kept.
     */
    public List<RedPacketProgress> getWithdrawalList() {
        List<RedPacketProgress> list = new ArrayList<>();
        List<RedPacketProgress> progressList = WithdrawRecordStore.getInstance().getRecords();
        if (progressList != null && !progressList.isEmpty()) {
            list.addAll(progressList);
        }
        boolean canPopElevenPeriod = canPopElevenPeriod();
        final int TOTAL_ELEVEN_PERIOD = 10;
        int elevenPeriodCount = TOTAL_ELEVEN_PERIOD;
        if (canPopElevenPeriod) {
            RedPacketProgress curElevenProgress = new RedPacketProgress();
            curElevenProgress.period = 10;
            curElevenProgress.money = getElevenPeriodMoney();
            curElevenProgress.type = 200;
            curElevenProgress.curProgress = 1;
            curElevenProgress.shortDifferenceCoin = 0;
            list.add(curElevenProgress);
        }
        // 添加当前进度
        RedPacketProgress current = new RedPacketProgress();
        current.period = getWithdrawPeriod();
        current.money = getWithdrawalMoney();
        current.type = 300;
        current.curProgress = getProgress();
        current.shortDifferenceCoin = getRemainCoin();
        list.add(current);
        // 后面待完成的周期金额
        if (rewardConfigs != null && rewardConfigs.size() > 0) {
            for (CashServiceApi.RewardConfig config : rewardConfigs) {
                // Skips periods up to the current one plus one. Config periods seem to count from
                // 1 while the stored period counts from 0.
                if (config == null || config.getWithdraw_period() <= getWithdrawPeriod() + 1) {
                    // 将当期目标排除
                    continue;
                }
                List<CashServiceApi.Amount_conf_list> amount_conf_list = config.getAmount_conf_list();
                if (amount_conf_list != null && amount_conf_list.size() > 0) {
                    for (CashServiceApi.Amount_conf_list conf_list : amount_conf_list) {
                        // Shows only the tier whose [start, end) range contains the current CPM,
                        // as getConfigForCpm pays it.
                        if (conf_list != null && conf_list.getStart() <= getCpm() * 1000 && getCpm() * 1000 < conf_list.getEnd()) {
                            RedPacketProgress progress = new RedPacketProgress();
                            progress.period = config.getWithdraw_period();
                            progress.money = conf_list.getAmount();
                            progress.type = 400;
                            progress.shortDifferenceCoin = (int) (conf_list.getAmount() * 1000);
                            list.add(progress);
                        }
                    }
                }
            }
        }
        Comparator<RedPacketProgress> comparator =
                (o1, o2) -> o1.type - o2.type;
        // Sorting by type only. Collections.sort is stable, so entries of the same type keep their
        // insertion order.
        Collections.sort(list, comparator);
        List<RedPacketProgress> result = new ArrayList<>();

        for (RedPacketProgress progress : list) {
            if (progress.type == 200) {
                if (elevenPeriodCount > 0) {
                    elevenPeriodCount--;
                    result.add(progress);
                }
                continue;
            }
            result.add(progress);
        }
        return result;
    }

    /**
     * Exact equality is safe here because getProgress clamps to exactly 1 with Math.min.
     */
    public boolean isComplete() {
        return getProgress() == 1;
    }

    public void withdrawCurrentPeriod(com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> callback) {
        doWithdrawal(goToNextPeriod(), callback);
    }

    /**
     * Finishes a withdrawal. On success it marks the record as type 100, counts it, deducts coins
     * and calls back with code 0. Failures call back with -1 and change nothing.
     */
    public void doWithdrawal(RedPacketProgress rpEntity, com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> callback) {
        if (rpEntity == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper",
                        "doWithdrawalWithPeriodInfoBean error: " + rpEntity);
            }
            StatsReporter.reportWithdraw("short_withdrawal", "short_failure", "info_null");
            if (callback != null) {
                callback.onResult(-1, null, 0.0F);
            }
            return;
        }

        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", String.format(" 提现成功 ," + "提现额度:%s ", rpEntity));
        }
        float withDrawMoney = rpEntity.money;
        // The stored period counts from 0, so the reported period counts from 1.
        int period = rpEntity.period + 1;
        float curProgress = rpEntity.curProgress;
        if (period == 11 && canPopElevenPeriod()) {
            // 已有11周期提现记录时，调整上报的周期
            if (getElevenPeriodCount() > 0) {
                // Repeat period-11 withdrawals are encoded by the count: the second one (count 2)
                // reports 111.
                period = (getElevenPeriodCount() - 1) * 100 + 11;
            }
            setCanPopElevenPeriod(false);
            withDrawMoney = getElevenPeriodMoney();
            checkWithdrawal(rpEntity, withDrawMoney, period);
            // After the special period-11 payout the period index restarts at 0. resetPeriod then
            // increments it to 1.
            setWithdrawCount(0);
            // 重置变量
            resetPeriod();
        } else {
            if (curProgress < 1.0F) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("ShortRewardHelper", "doWithdrawal: " + isComplete());
                }
                StatsReporter.reportWithdraw("short_withdrawal", "short_failure",
                        "no_complete");
                if (callback != null) {
                    callback.onResult(-1, null, withDrawMoney);
                }
                return;
            } else if (period == 11) {
                handleElevenPeriodWithdrawal(withDrawMoney, period);
            } else if (period > 11) {
                LogUtil.e("ShortRewardHelper", "doWithdrawal: 不发送请求");
                reportLocalWithdrawSuccess(withDrawMoney, period);
            } else {
                LogUtil.e("ShortRewardHelper", "doWithdrawal: 正常调用提现");
                if (getElevenPeriodCount() > 0) {
                    // Later cycles are offset by 100 per completed period-11 withdrawal. Example:
                    // count 1 with period 3 reports 103.
                    period = getElevenPeriodCount() * 100 + period;
                }
                checkWithdrawal(rpEntity, withDrawMoney, period);
            }
        }
        // 添加提现次数
        addWithdrawalCount(getWithdrawalCount() + 1);
        // The record is stored as withdrawn even though checkWithdrawal and the network call
        // complete asynchronously afterwards.
        rpEntity.type = 100;
        WithdrawRecordStore.getInstance().save(rpEntity);
        // 扣金币
        deductCoins(withDrawMoney);
        StatsReporter.reportWithdraw("short_withdrawal", "short_success",
                "");
        StatsReporter.reportWithdraw("short_withdrawal",
                String.valueOf(period), String.valueOf(withDrawMoney));
        if (callback != null) {
            callback.onResult(0, null, withDrawMoney);
        }
    }

    /**
     * Period-11 withdrawals are recorded locally only. They block the next period-11 entry until
     * today's end, increment its count, re-enable the popup and schedule the push screen after 5
     * minutes.
     */
    private void handleElevenPeriodWithdrawal(float money, int period) {
        LogUtil.e("ShortRewardHelper", "doWithdrawal: 轮询到11周期===" +
                "当天晚上24点时间戳" + TimeUtils.getTodayEndTime());
        // 记录当天结束时间，在此之前不再弹出11周期提现
        PrefsUtil.putToFile("sp_f_short_rw", ContextUtils.getContext(),
                "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD", TimeUtils.getTodayEndTime());
        setElevenPeriodCount(getElevenPeriodCount() + 1);
        setCanPopElevenPeriod(true);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogUtil.isDebug()) {
                    LogUtil.e("ShortRewardHelper", "prepare popup wechat push");
                }
                WeChatReprintPushActivity.tryShow();
            }
        }, 5 * 60 * 1000L);
        // 特殊处理11个周期
        LogUtil.e("ShortRewardHelper", "doWithdrawal: 11周期不发送请求");
        reportLocalWithdrawSuccess(money, period);
        PrefsUtil.putToFile("sp_f_short_rw", ContextUtils.getContext(),
                "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_MONEY", money);
    }

    /**
     * Runs a device check first. If the check service cannot be resolved, nothing further happens.
     */
    public void checkWithdrawal(final RedPacketProgress rpEntity,
            final float withDrawMoney, final int period) {
        StatsReporter.reportWithdraw("checkDoWithdrawal", "init", "");
        IShuzilmService service = (IShuzilmService) Router.getInstance().build("/shuzilm/ShuzilmServiceImpl").navigation();
        if (service != null) {
            service.requestDeviceId((code, head, result) -> onCheckWithdrawalResult(withDrawMoney,
                    period, rpEntity, code, head, result));
        }
    }

    private void onCheckWithdrawalResult(float withDrawMoney, int period, RedPacketProgress rpEntity,
            int code, Exception e, Boolean flag) {
        if (code == 0) {
            StatsReporter.reportWithdraw("checkDoWithdrawal", "success", "0");
            LogUtil.e("ShortRewardHelper", "doWithdrawal: 正常调用提现 校验成功");
            // When no ad click has been recorded and local withdrawal is enabled, only a local
            // success event is reported. Otherwise the cash service is called.
            if (!(boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false)
                    && AppConfig.localWithdrawEnabled) {
                reportLocalWithdrawSuccess(withDrawMoney, period);
            } else {
                doWithdrawNet(rpEntity, withDrawMoney, period);
            }
        } else {
            LogUtil.e("ShortRewardHelper", "doWithdrawal: 正常调用提现 校验失败");
            StatsReporter.reportWithdraw("checkDoWithdrawal", "failure", "-1");
            // A failed device check exits the process.
            System.exit(0);
        }
    }

    private void reportLocalWithdrawSuccess(float withDrawMoney, int period) {
        StatsReporter.reportWithdraw("local_s_r", "200", "ok");
        HashMap<String, String> params = new HashMap<>();
        params.put("act_ext", String.valueOf((withDrawMoney)));
        params.put("period", String.valueOf((period)));
        params.put("ret_code", String.valueOf((200)));
        TaskReporter.getInstance().reportTask(20010, params);
    }

    private void doWithdrawNet(final RedPacketProgress rpEntity, final float withDrawMoney,
            final int period) {
        ICashService app = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (app == null) {
            return;
        }
        LogUtil.e("ShortRewardHelper", "doWithdrawal: doWithDrawNet 上报周期=" + period);
        app.submitCash(withDrawMoney, period,
                (code, head, result) -> {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("ShortRewardHelper",
                                "doWithdrawal: code=" + code + " msg=" + result);
                    }
                    StatsReporter.reportWithdraw("withdraw_s_r", String.valueOf((code)),
                            String.valueOf((result)));

                    HashMap<String, String> params = new HashMap<>();
                    params.put("act_ext", String.valueOf((withDrawMoney)));
                    params.put("period", String.valueOf((period)));
                    params.put("ret_code", String.valueOf((code)));
                    boolean value =
                            (boolean) PrefsUtil
                                    .get("SP_KEY_IS_AD_CLICK", false);
                    params.put("cta", value ? "1" : "0");
                    TaskReporter.getInstance().reportTask(18, params);
                });
    }

    /**
     * Removes withdrawn money as coins (0.3 becomes 300). If the balance is short, it returns
     * without deducting or notifying anything.
     */
    private void deductCoins(float withDrawMoney) {
        int minuteCoin = (int) (withDrawMoney * 1000);
        int coinCount = getCoinCount();
        if (minuteCoin > coinCount) {
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper",
                        String.format("minuteCoinCount error," + "提现额度:%s，当前总金币数：%s",
                                withDrawMoney, getCoinCount()));
            }
            return;
        }
        setCoinCount(coinCount - minuteCoin);
        HashMap<String, String> params = new HashMap<>();
        params.put("act_ext", String.valueOf((-minuteCoin)));
        params.put("coin_count", String.valueOf((getCoinCount())));
        params.put("period", String.valueOf((getWithdrawPeriod())));
        params.put("ret_code", String.valueOf((0)));
        boolean value =
                (boolean) PrefsUtil
                        .get("SP_KEY_IS_AD_CLICK", false);
        params.put("cta", value ? "1" : "0");
        TaskReporter.getInstance().reportTask(20016, params);
        // Posted rather than called directly, so listeners run on the thread ThreadUtils posts to.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyProgressChanged();
            }
        });
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper",
                    String.format("minuteCoinCount ," + "提现额度:%s，当前总金币数：%s",
                            withDrawMoney, getCoinCount()));
        }
    }

    public void addProgressChangeCallback(final com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "addWithdrawalProgressChangeCallback: " +
                        "[callback]", new Exception());
            }
        }
        // Duplicate listeners are ignored.
        if (!progressCallbacks.contains(listener)) {
            progressCallbacks.add(listener);
        }
    }

    public void removeProgressChangeCallback(final com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> progressCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "removeWithdrawalProgressChangeCallback: " +
                        "[callback]", new Exception());
            }
        }
        progressCallbacks.remove(progressCallback);
    }

    public void addPeriodChangeCallback(final com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Integer> listener) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "addShortPeriodChangeCallback: " +
                    "[callback]");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "addShortPeriodChangeCallback: " +
                        "[callback]", new Exception());
            }
        }
        if (!periodCallbacks.contains(listener)) {
            periodCallbacks.add(listener);
        }
    }

    public void notifyPeriodChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "notifyWithdrawalProgressChanged: " +
                        "[callback]", new Exception());
            }
        }
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "notifyPeriodChanged");
        }
        for (com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Integer> progressCallback : periodCallbacks) {
            progressCallback.onResult(0, null, getWithdrawPeriod());
        }
    }

    public void notifyProgressChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "notifyWithdrawalProgressChanged: " +
                        "[callback]", new Exception());
            }
        }
        for (com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Float> progressCallback : progressCallbacks) {
            progressCallback.onResult(0, null, getProgress());
        }
    }

    public void removePeriodChangeCallback(final com.qihoo360.crazyidiom.common.interfaces.ResultCallback<Integer> listener) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "removeShortPeriodChangeCallback: " +
                    "[callback]");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "removeShortPeriodChangeCallback: " +
                        "[callback]", new Exception());
            }
        }
        periodCallbacks.remove(listener);
    }

    /**
     * Runs only once. It loads the bundled asset config only when no config was set yet, then sets
     * up the period target.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (rewardConfigs == null) {
            initLocalConfig();
        }
        initDifferenceLevel();
    }

    private boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化还差多少金额
     */
    private void initDifferenceLevel() {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "initDifferenceLevel: []");
        }
        // Only fills in a target when none is set, so restarts keep the current period's values.
        if (getWithdrawalMoney() == 0) {
            setWithdrawalMoney(getCurLevelWithdrawMoney());
            setCurPeriodVideoInterval(getCurAdInterval());
            setCurPeriodShareRatio(getCurShareRatio());
            // Rewrites the same value so the progress report and listener notification in
            // setProgressMoney fire.
            setProgressMoney(getProgressMoney());
            if (LogUtil.isDebug()) {
                LogUtil.e("ShortRewardHelper",
                        String.format(" initDifferenceLevel ," + "总额度：%s，看视频间隔：%s，预计还差金币数：%s，进度：%s",
                                getWithdrawalMoney(), getCurPeriodVideoInterval(),
                                getRemainCoin(), getProgress()));
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("period", String.valueOf((getNextPeriod())));
            params.put("a_ecpm", String.valueOf((getAverageArpu() * 1000)));
            params.put("last_cpm", String.valueOf((getCpm() * 1000)));
            params.put("cache_cpm", String.valueOf((getCacheCpm())));
            params.put("ctr", String.valueOf((getClickRate())));
            params.put("remain_coin", String.valueOf((getRemainCoin())));
            params.put("last_cpm_count", String.valueOf(10));
            TaskReporter.getInstance().reportTask(19, params);
        }
    }

    /**
     * 读取本地配置
     */
    private void initLocalConfig() {
        String cacheInfo =
                FileUtils.readAssetText(ContextUtils.getContext(), "tx_config.json");
        CashServiceApi.ShortWithdrawWrapper indexConfigWrapper = (CashServiceApi.ShortWithdrawWrapper) JsonParser.getInstance()
                .fromJson(cacheInfo,
                        CashServiceApi.ShortWithdrawWrapper.class);
        if (indexConfigWrapper != null) {
            rewardConfigs = indexConfigWrapper.data;
        }
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper",
                    "initLocalConfig: []" +
                            " dataConf=" + rewardConfigs);
        }
    }

    /**
     * 获取下一个周期
     *
     */
    public int getNextPeriod() {
        return getWithdrawPeriod() + 1;
    }

    /**
     * 还差金币数
     */
    public int getRemainCoin() {
        if (getProgressMoney() >= getWithdrawalMoney()) {
            return 0;
        }
        return (int) Math.max(1, 1000 * (getWithdrawalMoney() - getProgressMoney()));
    }

    /**
     * 获取提现进度
     */
    public float getProgress() {
        if (getWithdrawalMoney() == 0.0F) {
            return 0;
        }
        // Clamped to 1, because the last reward may overshoot the target.
        return Math.min(1, getProgressMoney() / getWithdrawalMoney());
    }

    public float getWithdrawalMoney() {
        return PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_MONEY", 0F);
    }

    public void setWithdrawalMoney(float money) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "setWithdrawalMoney: [money]" + money);
        }
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_MONEY", money);
    }

    float getProgressMoney() {
        return (float) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_apu_a", 0.0F);
    }

    /**
     * Persists the value, then reports progress and notifies listeners through a 0 ms post, but
     * only when a target exists.
     */
    private void setProgressMoney(final float progress) {
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_apu_a", progress);
        if (getWithdrawalMoney() != 0) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("action", "progress_change");
                    params.put("period", String.valueOf((getNextPeriod())));
                    params.put("ecpm", String.valueOf((getCpm() * 1000)));
                    params.put("cur_progress", String.valueOf((getProgress())));
                    params.put("remain_coin", String.valueOf((getRemainCoin())));
                    StatsReporter.reportWithdrawMap(params);
                    notifyProgressChanged();
                }
            }, 0);
        }
    }

    public void setWithdrawCount(int coinCount) {
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_wd_c", coinCount);
    }

    /**
     * Written immediately because the value is synced right after and read back by getCoinCount.
     */
    public void setCoinCount(int coinCount) {
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_c_coin_c", coinCount);
        syncCoinToService();
    }

    /**
     * 同步金币数量到服务
     */
    private void syncCoinToService() {
        ICashService app = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (app != null) {
            app.syncCashAmount(getCoinCount());
        }
    }

    /**
     * 获取动态看视频间隔，未设置时取当前周期的间隔 <p>
     *
     */
    public float getDynamicWatchVideoInterval() {
        // A value of 0 means no cached interval, which resetPeriod sets, so the stored period
        // interval applies.
        if (cachedVideoInterval == 0) {
            return getCurPeriodVideoInterval();
        }
        return cachedVideoInterval;
    }

    private void setCachedVideoInterval(float f) {
        cachedVideoInterval = f;
    }

    /**
     * 当前期望cpm <p>
     *
     */
    public float getCpm() {
        // getLastNAverageArpu averages the newest 10 values. An empty history gives 0, which is
        // floored to 0.05 so CPM lookups never see 0.
        float cpm = getLastNAverageArpu();
        if (cpm <= 0) {
            cpm = 0.05F;
        }
        return cpm;
    }

    /**
     * 设置当前周期看视频间隔
     */
    public void setCurPeriodVideoInterval(float videoInterval) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "[setCurrentPeroidVideoInterval]" + videoInterval);
        }
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_CUR_PERIOD_VIDEO_INTERVAL", videoInterval);
    }

    float getCurPeriodVideoInterval() {
        return PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_CUR_PERIOD_VIDEO_INTERVAL", 0F);
    }

    float getShareRatio() {
        return getCurShareRatio();
    }

    public void setCurPeriodShareRatio(float shareRatio) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "[setCurPeriodFixShareRatio]" + shareRatio);
        }
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_CUR_PERIOD_SHARE_RATE", shareRatio);
    }

    private float getCacheCpm() {
        AdCacheData adCache = AdSdkManager.getInstance().getAdConfig("video");
        if (adCache != null) {
            return adCache.ecpm;
        }
        return 0;
    }

    /**
     * 按缓存广告的cpm估算可得金币数，不足10个时返回0
     */
    public int getEstimatedRewardCoin() {
        // The /1000 and *1000 cancel out. The cached ecpm times ratio times click factor gives
        // coins directly. Example: 20 * 0.5 * 1.0 = 10 coins.
        int coin = (int) (getCacheCpm() * getShareRatio() * getClickRate() / 1000.0F * 1000.0F);
        return coin < 10 ? 0 : coin;
    }

    /**
     * 点击率计算
     */
    float getClickRate() {
        // Click factor is used only after 30 impressions. Integer CTR percent maps to a
        // multiplier. Example: 8 clicks in 40 impressions is 20%, which is not over 20, so the
        // factor is 1.0.
        int adPv = getAdPv();
        if (adPv >= 30) {
            int cikCount = getCikCount();
            int ctr = (100 * cikCount) / adPv;
            if (ctr > 30) {
                return 1.2F;
            } else if (ctr > 20) {
                return 1.1F;
            } else if (ctr > 10) {
                return 1.0F;
            } else if (ctr > 5) {
                return 0.8F;
            } else {
                return 0.5F;
            }
        }
        return 1.0F;
    }

    /**
     * 获取平均arpu
     */
    private float getAverageArpu() {
        if (getAdPv() <= 0) {
            return 0;
        }
        return getRealTotalArpu() / getAdPv();
    }

    /**
     * 获取广告收益
     */
    private float getRealTotalArpu() {
        return (float) PrefsUtil
                .getFromFile("critical_data",
                        ContextUtils.getAppContext(), "sk_a_t_arpu_1_0", 0.0F);
    }

    /**
     * 根据CPM获取配置
     */
    private CashServiceApi.Amount_conf_list getConfigForCpm(float cpm) {
        if (!isInitialized()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "getCurConfig init", new Exception());
            }
            init();
        }

        CashServiceApi.RewardConfig curConfig = null;
        int period = getWithdrawPeriod();
        // Assumes rewardConfigs is non-empty after init. A missing asset leaves it null.
        if (period >= rewardConfigs.size()) {
            if (LogUtil.isDebug()) {
                LogUtil.i("ShortRewardHelper", "getCurConfig over more ", new Exception());
            }
            curConfig = rewardConfigs.get(rewardConfigs.size() - 1);
        } else {
            curConfig = rewardConfigs.get(period);
        }

        List<CashServiceApi.Amount_conf_list> configList = curConfig.getAmount_conf_list();
        if (configList != null && !configList.isEmpty()) {
            if ("1".equals(curConfig.getType())) {
                // 固定档次
                if (LogUtil.isDebug()) {
                    LogUtil.w("ShortRewardHelper",
                            "getCurConfig:固定 " + configList.get(0));
                }
                return configList.get(0);
            } else {
                // Searches from the last tier, so if ranges overlap the later tier wins.
                for (int i = configList.size() - 1; i >= 0; i--) {
                    CashServiceApi.Amount_conf_list config = configList.get(i);
                    if (cpm >= config.getStart() && cpm < config.getEnd()) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e("ShortRewardHelper", "getCurConfig 浮动: cpm = " + cpm +
                                    ", amount_conf= " + config);
                        }
                        return config;
                    }
                }
            }
        }
        if (LogUtil.isDebug()) {
            throw new RuntimeException("amount_conf_lists error");
        }
        CashServiceApi.Amount_conf_list config = new CashServiceApi.Amount_conf_list();
        config.setAmount(0.1F);
        config.setAd_interval(1);
        config.setShare_ratio(1);
        return config;
    }

    private CashServiceApi.Amount_conf_list getCurConfig() {
        return getConfigForCpm(getCpm() * 1000);
    }

    public float getElevenPeriodMoney() {
        return (float) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_MONEY", 0.3F);
    }

    private void setCanPopElevenPeriod(boolean can) {
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_CAN_POP_WITHDRAWAL_ELEVEN_PERIOD", can);
    }

    public int getElevenPeriodCount() {
        return (int) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_COUNT", 0);
    }

    public void setElevenPeriodCount(int count) {
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_WITHDRAWAL_ELEVEN_PERIOD_COUNT", count);
    }

    private int getWithdrawalCount() {
        int count = (int) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_SHORTWITHDRAWAL_COUNT", 0);
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "getWithdrawalCount: count=" + count);
        }
        return count;
    }

    private void addWithdrawalCount(int count) {
        if (LogUtil.isDebug()) {
            LogUtil.e("ShortRewardHelper", "addWithdrawalCount: count=" + count);
        }
        PrefsUtil
                .putToFile("sp_f_short_rw", ContextUtils.getContext(),
                        "SP_KEY_SHORTWITHDRAWAL_COUNT", count);
    }

    public int getCoinCount() {
        return (int) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_c_coin_c", 0);
    }

    public int getWithdrawPeriod() {
        return (int) PrefsUtil
                .getFromFile("sp_f_short_rw", ContextUtils.getContext(),
                        "sk_s_rw_wd_c", 0);
    }

    /**
     * 调试用的当前配置信息
     */
    @Override
    public String toString() {
        if (LogUtil.isDebug()) {
            String info = "ShortWithdrawalImpl{" +
                    "dynamicWatchVideoInterval=" + getDynamicWatchVideoInterval() +
                    ", lastArpuList=" + lastArpuList +
                    ", 当前周期配置\n" +
                    "提现金额:" + getWithdrawalMoney() +
                    "\n广告间隔:" + getCurAdInterval() +
                    "\n分层比例:" + getCurShareRatio() +
                    '}';
            return "\n提现周期:" + getWithdrawPeriod() +
                    "\n11周期提现次数:" + getElevenPeriodCount() +
                    "\n平均点击率:" + getClickRate() +
                    "\n还差多少金币:" + getRemainCoin() +
                    "\n平均CPM:" + getCpm() * 1000 +
                    "\nadpv:" + getAdPv()+
                    "\n真实累计ARPU:"+getRealTotalArpu()+
                    "\n" + info;
        }
        return super.toString();
    }
}
