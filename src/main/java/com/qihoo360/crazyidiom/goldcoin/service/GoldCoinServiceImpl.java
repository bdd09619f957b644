/*
 * Exposes the gold-coin and withdrawal features through IGoldCoinService, which other modules find
 * through its ARouter path. It keeps no state of its own beyond one constant. Nearly every method
 * fetches the GoldCoinManager or ShortWithdrawalHelper singleton on each call and forwards its
 * arguments, so the results, threads and timing of callbacks are those of the delegate. A few
 * methods instead open a dialog or screen, two choose between two config syncs by login state, and
 * getLeftLevel derives a level count from three helper values.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import android.app.Activity;
import android.content.Context;

import syratia.GoldCoinManager;
import syratia.ShortWithdrawalHelper;
import syratia.StatsReporter;
import syratia.RedEnvelopeWithdrawDialog;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.dialog.WithdrawRecordDialog;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;
import com.qihoo360.crazyidiom.goldcoin.activity.WeChatReprintPushActivity;

import java.util.List;

/**
 * HomeActivity and NewUserGiftPackActivity build this exact path through Router and skip their
 * coin work when navigation() yields null, so this string must match theirs.
 */
@Route(path = "/gold_coin/GoldCoinServiceImpl")
public class GoldCoinServiceImpl implements IGoldCoinService {

    /** Levels left up to which the withdrawal bar names the count. */
    private static final int LEVEL_THRESHOLD = 10;

    /**
     * The context is not used; the call only makes the helper singleton exist before any other
     * method needs it.
     */
    @Override
    public void init(Context context) {
        // Creates the shared instance early
        ShortWithdrawalHelper.getInstance();
    }

    @Override
    public void loadCoinData() {
        // HomeActivity calls this on each handled intent once the new-user flag is set, and again
        // after a rewarded gift pack closes.
        ShortWithdrawalHelper.getInstance().init();
    }

    @Override
    public float getCoinTotal() {
        // Returns the same helper interval that getLeftLevel rounds into levels per video.
        return ShortWithdrawalHelper.getInstance().getDynamicWatchVideoInterval();
    }

    @Override
    public boolean isCoinEnabled() {
        return GoldCoinManager.getInstance().isCashEnabled();
    }

    @Override
    public void fetchCoinStatus(ResultCallback<Integer> resultCallback) {
        // Hands the callback to removeGoldCoinCallback; fetchCoinCount is the method that passes a
        // callback to addGoldCoinCallback.
        GoldCoinManager.getInstance().removeGoldCoinCallback(resultCallback);
    }

    @Override
    public boolean isCoinTaskEnabled() {
        return ShortWithdrawalHelper.getInstance().isSupported();
    }

    @Override
    public boolean isCoinSignedIn() {
        // Same isSupported query as isCoinTaskEnabled, so both methods always return the same
        // value.
        return ShortWithdrawalHelper.getInstance().isSupported();
    }

    @Override
    public void exchangeCoin(float count, ResultCallback<Float> resultCallback) {
        // NewUserGiftPackActivity passes an ad's ecpm as count and treats code 0 in the callback
        // as a granted reward.
        ShortWithdrawalHelper.getInstance().rewardWatchVideo(count, resultCallback);
    }

    @Override
    public void resetCoinState() {
        GoldCoinManager.getInstance().loadCoinSettings();
    }

    @Override
    public void addCoinListener(SuccessFailureCallback callback) {
        GoldCoinManager.getInstance().loadUserAccountInfo(callback);
    }

    @Override
    public void syncCoinData() {
        ShortWithdrawalHelper.getInstance().onGamePass();
    }

    @Override
    public void clearCoinCache() {
        // Logged-in users get the new-user config sync and everyone else gets the general one; the
        // null callback means no caller hears the outcome.
        if (UserStatus.isLoggedIn()) {
            GoldCoinManager.getInstance().syncNewUserConfig(null);
        } else {
            GoldCoinManager.getInstance().syncGoldCoinConfig(null);
        }
    }

    @Override
    public void fetchCoinRank(ResultCallback<Integer> resultCallback) {
        // Pairs with fetchCoinBalance, which hands a callback to addPeriodChangeCallback; this
        // method hands it to the remove call instead.
        ShortWithdrawalHelper.getInstance().removePeriodChangeCallback(resultCallback);
    }

    @Override
    public float getCoinValue() {
        return GoldCoinManager.getInstance().getCashBalance();
    }

    @Override
    public int getCoinRewardLimit() {
        return GoldCoinManager.getInstance().getGiftPackCount();
    }

    @Override
    public void queryCoinRecord(int entryId, int amount, ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().loadGoldCoinAfterGame(entryId, amount, callback);
    }

    @Override
    public void updateCoinCount(int rewardType, float prob) {
        ShortWithdrawalHelper.getInstance().onAdShow(rewardType, prob);
    }

    @Override
    public void fetchCoinCount(ResultCallback<Integer> resultCallback) {
        GoldCoinManager.getInstance().addGoldCoinCallback(resultCallback);
    }

    @Override
    public int getCoinMaxCount() {
        return ShortWithdrawalHelper.getInstance().getRemainCoin();
    }

    @Override
    public int getCoinTaskCount() {
        return ShortWithdrawalHelper.getInstance().getCoinCount();
    }

    @Override
    public RedPacketProgress getCurrentCoinTask() {
        // Each call runs goToNextPeriod on the helper and returns what it yields.
        return ShortWithdrawalHelper.getInstance().goToNextPeriod();
    }

    @Override
    public List<RedPacketProgress> getCoinTaskList() {
        return ShortWithdrawalHelper.getInstance().getWithdrawalList();
    }

    @Override
    public float getCoinBalance() {
        return ShortWithdrawalHelper.getInstance().getElevenPeriodMoney();
    }

    @Override
    @Deprecated
    public int getCoinTaskProgress() {
        // Reads no state and returns 0 on every call.
        return 0;
    }

    @Override
    public void refreshCoinState() {
        WeChatReprintPushActivity.tryShow();
    }

    @Override
    public void openCoinPage(Activity activity) {
        // A new dialog is built on every call, and nothing here keeps a reference to it.
        new WithdrawRecordDialog(activity).show();
    }

    @Override
    public void showCoinTask(Activity activity, boolean isFromGame) {
        RedEnvelopeWithdrawDialog dialog = new RedEnvelopeWithdrawDialog(activity, isFromGame);
        dialog.show();
        // Reported right after show(), so one event goes out per call whether or not the user goes
        // on to withdraw.
        StatsReporter.reportRedEnvelopeWithdraw("show", "red_envelope_withdraw");
    }

    @Override
    public int getCoinTaskId() {
        return GoldCoinManager.getInstance().getGoldCoinCount();
    }

    @Override
    public void fetchCoinTaskList(ResultCallback<WithdrawRuleResponse> resultCallback) {
        GoldCoinManager.getInstance().loadWithdrawTiers(resultCallback);
    }

    @Override
    public void fetchCoinHistory(ResultCallback<List<RewardListResponse.RewardItem>> callback) {
        GoldCoinManager.getInstance().loadBarrageInfo(callback);
    }

    @Override
    public void completeCoinTask(RedPacketProgress withdrawalItem, ResultCallback<Float> resultCallback) {
        ShortWithdrawalHelper.getInstance().doWithdrawal(withdrawalItem, resultCallback);
    }

    @Override
    public int getCoinLevel() {
        return ShortWithdrawalHelper.getInstance().getNextPeriod();
    }

    @Override
    public float getCoinRatio() {
        return ShortWithdrawalHelper.getInstance().getProgress();
    }

    @Override
    public void fetchCoinRate(ResultCallback<Float> resultCallback) {
        // Pairs with fetchCoinAmount, which gives the callback to addProgressChangeCallback; this
        // method gives it to the remove call.
        ShortWithdrawalHelper.getInstance().removeProgressChangeCallback(resultCallback);
    }

    @Override
    public int getCoinVersion() {
        return GoldCoinManager.getInstance().getCoinTotal();
    }

    @Override
    public int getCoinStreak() {
        return ShortWithdrawalHelper.getInstance().getCoinLimit();
    }

    @Override
    public void showCoinDialog(int mode, Activity activity) {
        GoldCoinManager.getInstance().performWithdrawal(mode, activity);
    }

    @Override
    public void claimCoinReward(int giftCount, int times, int action, ResultCallback<Integer> resultCallback) {
        GoldCoinManager.getInstance().claimGoldCoinReward(giftCount, times, action, resultCallback);
    }

    @Override
    public float convertCoinToCash(float amount) {
        return ShortWithdrawalHelper.getInstance().getRewardGoldCoinAmount(amount);
    }

    @Override
    public void submitCoinTask(int recordId, int level, int period, int action, ResultCallback callback) {
        GoldCoinManager.getInstance().loadGoldCoinCount(recordId, level, period, action, callback);
    }

    @Override
    public float getTodayCoinEarned() {
        return ShortWithdrawalHelper.getInstance().getWithdrawalMoney();
    }

    @Override
    public void fetchCoinPrice(ResultCallback<Float> resultCallback) {
        ShortWithdrawalHelper.getInstance().withdrawCurrentPeriod(resultCallback);
    }

    @Override
    public void fetchCoinAmount(ResultCallback<Float> resultCallback) {
        ShortWithdrawalHelper.getInstance().addProgressChangeCallback(resultCallback);
    }

    @Override
    public int getCoinDailyLimit() {
        return ShortWithdrawalHelper.getInstance().getEstimatedRewardCoin();
    }

    @Override
    public String getCoinCode() {
        return ShortWithdrawalHelper.getInstance().toString();
    }

    @Override
    public void fetchCoinBalance(ResultCallback<Integer> resultCallback) {
        ShortWithdrawalHelper.getInstance().addPeriodChangeCallback(resultCallback);
    }

    @Override
    public void fetchCoinInfo(ResultCallback resultCallback) {
        // Same login branch as clearCoinCache, but the caller's callback is passed to whichever
        // sync runs.
        if (UserStatus.isLoggedIn()) {
            GoldCoinManager.getInstance().syncNewUserConfig(resultCallback);
        } else {
            GoldCoinManager.getInstance().syncGoldCoinConfig(resultCallback);
        }
    }

    /**
     * One rewarded video every interval levels earns the estimated coins of a video, so the coins
     * still missing take that many videos times the interval in levels; -1 while no video reward
     * can be estimated.
     */
    @Override
    public int getLeftLevel() {
        ShortWithdrawalHelper helper = ShortWithdrawalHelper.getInstance();
        int coinsPerVideo = helper.getEstimatedRewardCoin();
        // Zero would make the division below throw, so zero and negative estimates both report -1
        // as unknown.
        if (coinsPerVideo <= 0) {
            return -1;
        }
        // Ceiling division: 25 coins left at 10 per video gives (25 + 9) / 10 = 3 videos, so a
        // partial video counts as a whole one, and 0 coins left gives 0.
        int videos = (helper.getRemainCoin() + coinsPerVideo - 1) / coinsPerVideo;
        // The interval is rounded and floored at 1 level, so 0.4 still counts as 1. With 3 videos
        // and an interval of 2.6, rounded to 3, the result is 9 levels.
        return videos * Math.max(1, Math.round(helper.getDynamicWatchVideoInterval()));
    }

    @Override
    public int getLevelThreshold() {
        return LEVEL_THRESHOLD;
    }
}
