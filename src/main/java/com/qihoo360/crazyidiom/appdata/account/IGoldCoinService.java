/*
 * Declares the gold coin provider contract that is looked up through ARouter. Request methods hand
 * results to a ResultCallback typed by what they yield, for example Integer for fetchCoinBalance
 * and Float for exchangeCoin, while getters return their values directly.
 */
package com.qihoo360.crazyidiom.appdata.account;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;

import java.util.List;

public interface IGoldCoinService extends IProvider {
    float getCoinRatio();

    float getTodayCoinEarned();

    void fetchCoinBalance(ResultCallback<Integer> callback);

    void openCoinPage(Activity activity);

    void showCoinDialog(int taskId, Activity activity);

    void submitCoinTask(int coin, int dailyLimit, int totalLimit, int streakDays, ResultCallback callback);

    void fetchCoinTaskList(ResultCallback<WithdrawRuleResponse> callback);

    void exchangeCoin(float coinCount, ResultCallback<Float> callback);

    void refreshCoinState();

    int getCoinTaskCount();

    public void fetchCoinInfo(ResultCallback callback);

    void queryCoinRecord(int page, int pageSize, ResultCallback<Integer> callback);

    int getCoinRewardLimit();

    /**
     * Listeners here use SuccessFailureCallback, not a change listener like ICashService's, and
     * this interface declares no matching remove method.
     */
    void addCoinListener(SuccessFailureCallback listener);

    void fetchCoinPrice(ResultCallback<Float> callback);

    void fetchCoinAmount(ResultCallback<Float> callback);

    int getCoinTaskProgress();

    String getCoinCode();

    void fetchCoinRank(ResultCallback<Integer> callback);

    RedPacketProgress getCurrentCoinTask();

    /**
     * Takes the same coin and limit arguments as submitCoinTask but without streakDays, and its
     * callback is typed Integer.
     */
    void claimCoinReward(int coin, int dailyLimit, int totalLimit, ResultCallback<Integer> callback);

    int getCoinDailyLimit();

    void resetCoinState();

    void fetchCoinRate(ResultCallback<Float> callback);

    List<RedPacketProgress> getCoinTaskList();

    void fetchCoinStatus(ResultCallback<Integer> callback);

    float convertCoinToCash(float coinCount);

    void updateCoinCount(int taskId, float coinCount);

    void clearCoinCache();

    int getCoinVersion();

    void fetchCoinCount(ResultCallback<Integer> callback);

    void syncCoinData();

    void completeCoinTask(RedPacketProgress task, ResultCallback<Float> callback);

    float getCoinBalance();

    float getCoinTotal();

    int getCoinStreak();

    void fetchCoinHistory(ResultCallback<List<RewardListResponse.RewardItem>> callback);

    void loadCoinData();

    boolean isCoinTaskEnabled();

    int getCoinTaskId();

    boolean isCoinSignedIn();

    int getCoinLevel();

    boolean isCoinEnabled();

    void showCoinTask(Activity activity, boolean whenFinish);

    int getCoinMaxCount();

    float getCoinValue();

    /**
     * Levels still to pass before the current short withdrawal can be taken, or -1 when it cannot
     * be estimated.
     */
    int getLeftLevel();

    /**
     * Up to this many levels left, the withdrawal bar names the count.
     */
    int getLevelThreshold();
}
