/*
 * Keeps the player's coin account in one process-wide instance: HTTP and Retrofit requests fetch
 * coin rewards, coin configuration, withdrawal tiers, barrage rewards and account info, and Gson
 * parses their JSON. Most results reach callers through ThreadUtils.post, but config syncs, the
 * Retrofit claim and some failures call back directly. Two pieces of state are shared.
 * goldCoinInfo is filled by loadUserAccountInfo and read by the getters. The coin total stored in
 * PrefsUtil is what updateGoldCoinTotal compares against before telling the registered listeners.
 * Config values land in PrefsUtil and CoinConfigKeys for other code to read.
 */
package syratia;

import android.app.Activity;
import android.text.TextUtils;

import syratia.CoinConfigResponse.CoinConfigItem;
import syratia.HttpClient.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;
import com.qihoo360.crazyidiom.common.model.RewardListResponse.RewardItem;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi.WithdrawResponse;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.qihoo360.network.exception.NetApiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to reach it, and all callers share
 * one goldCoinInfo and one listener list.
 */
public class GoldCoinManager {

    /**
     * Holder idiom: the JVM creates instance when InstanceHolder is first initialized, which
     * happens on the first getInstance call, and class initialization is thread-safe.
     */
    private static class InstanceHolder {

        private static GoldCoinManager instance = new GoldCoinManager();

    }

    public static GoldCoinManager getInstance() {

        return GoldCoinManager.InstanceHolder.instance;

    }

    /**
     * Listeners that updateGoldCoinTotal tells of each change in the stored total. It is a plain
     * ArrayList: duplicates are kept, and add, remove and notification are not synchronized with
     * each other.
     */
    private List<ResultCallback<Integer>> goldCoinChangeCallbacks = new ArrayList<>();

    /**
     * Null until loadUserAccountInfo parses a response with non-null info; until then every getter
     * returns its zero or false default.
     */
    private GoldCoinResponse.GoldCoinInfo goldCoinInfo;

    private GoldCoinManager() {

    }

    /**
     * Each call removes one occurrence, so a callback added twice needs two removals. Calling this
     * from inside a listener while updateGoldCoinTotal is looping can throw
     * ConcurrentModificationException.
     */
    public void removeGoldCoinCallback(ResultCallback<Integer> goldCoinChangeCallback) {

        if (goldCoinChangeCallbacks != null) {

            goldCoinChangeCallbacks.remove(goldCoinChangeCallback);

        }

    }

    /**
     * Holds one listener at a time. performWithdrawal reads it only when its success runnable
     * runs, so a listener set or released after the request still takes effect.
     */
    private WalletListener walletListener;

    public void setWalletListener(WalletListener walletListener) {

        this.walletListener = walletListener;

    }

    public void addGoldCoinCallback(ResultCallback<Integer> goldCoinChangeCallback) {

        goldCoinChangeCallbacks.add(goldCoinChangeCallback);

    }

    /**
     * Returns its argument unchanged. Only loadGoldCoinAfterGame, loadGoldCoinCount,
     * loadWithdrawTiers and loadUserAccountInfo pass their URLs through it.
     */
    public String buildUrl(String url) {

        return url;

    }

    /**
     * Sends the claim through Retrofit instead of HttpClient. The callback receives a result code,
     * an exception and the new coin total.
     */
    public void claimGoldCoinReward(int shardsState, int pickType, int fragmentCount, ResultCallback<Integer> callback) {

        ApiClientHolder.INSTANCE.getRETROFIT().create(ClaimRequest.class).claim(shardsState, pickType, fragmentCount).enqueue(new retrofit2.Callback<ClaimResponse>() {
            @Override
            public void onFailure(retrofit2.Call<ClaimResponse> call, Throwable th) {

                if (callback != null) {

                    // A NetApiException passes its own code through. Any other throwable is
                    // wrapped and reported with Integer.MIN_VALUE.
                    if (th instanceof NetApiException) {
                        NetApiException netApiException = (NetApiException) th;

                        callback.onResult(netApiException.getCode(), netApiException, null);

                    } else {
                        callback.onResult(Integer.MIN_VALUE, new Exception(th), null);
                    }

                }
            }

            @Override
            public void onResponse(retrofit2.Call<ClaimResponse> call, retrofit2.Response<ClaimResponse> response) {
                // Only a body with code 0 and non-null data reaches the callback; any other body
                // returns without one.
                if (response.body() != null) {

                    ClaimResponse claimResponse = response.body();

                    if (claimResponse.code == 0) {
                        if (claimResponse.data != null) {

                            // The total is stored and listeners are told before callback runs.
                            // Example: with a stored total of 100 and a coinTotal of 130,
                            // listeners get (30, null, 130), then callback gets (0, null, 130).
                            updateGoldCoinTotal(claimResponse.data.coinTotal);

                            if (callback != null) {

                                callback.onResult(0, null, claimResponse.data.coinTotal);

                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Reports the coins earned for a finished level without changing the stored total. A request
     * failure, an empty body or a parse failure is only logged, and callback is never called.
     */
    public void loadGoldCoinAfterGame(int finishLevel, int maxLevel, ResultCallback<Integer> callback) {

        final String url = buildUrl(ApiUrls.gameCoinUrl(finishLevel, maxLevel));
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e("CrazyIdiom", "[获取游戏成功后金币失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {

                if (TextUtils.isEmpty(jsonString)) {

                } else {

                    CoinResponse coinResponse = null;

                    try {
                        // A syntax error leaves coinResponse null, which ends the call at the
                        // check below.
                        coinResponse = (new Gson().fromJson(jsonString, CoinResponse.class));
                    } catch (JsonSyntaxException e) {

                        LogUtil.e("CrazyIdiom", "[获取游戏成功后金币成功]：json语法异常：" + e.getMessage());

                    }

                    if (coinResponse == null) {

                        return;

                    }

                    final CoinResponse.CoinInfo info = coinResponse.data;

                    if (info == null) {

                        return;

                    }

                    LogUtil.e("CrazyIdiom", "[获取游戏成功后金币成功]：直接发放给用户的金币数量：" + info.directCoins + ",暂存于存钱罐的金币数量：" + info.storedCoins);

                    // Earned coins are direct plus stored: 30 direct and 20 stored give callback a
                    // result of 50. info.coin is only logged here.
                    final int finalGoldCoinCount = (info.directCoins + info.storedCoins);
                    LogUtil.e("CrazyIdiom", "[获取游戏成功后金币成功]：金币产出数量：" + finalGoldCoinCount);

                    // Delivers the result through ThreadUtils.post instead of calling back
                    // directly from onSuccess.
                    ThreadUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(0, null, finalGoldCoinCount);

                            }

                            LogUtil.e("CrazyIdiom", "run: goldCoinChangeCallbackList" + goldCoinChangeCallbacks.size());
                            LogUtil.e("CrazyIdiom", "run: info.coin == " + info.coin);

                        }

                    });

                }
            }
        });
    }

    /**
     * Uses the same request shape as loadGoldCoinAfterGame, but errors reach the caller. A network
     * failure gives -1 and malformed JSON gives -2, each with the exception and a count of 0. A
     * success also stores info.coin as the new total.
     */
    public void loadGoldCoinCount(int difficulty, int shardsState, int consecutiveCorrectAnswers, int fragmentCount,
                                  ResultCallback<Integer> resultCallback) {

        final String url = buildUrl(ApiUrls.coinCountUrl(difficulty, shardsState, consecutiveCorrectAnswers, fragmentCount));
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                ThreadUtils.post(new Runnable() {

                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(-1, e, 0);

                        }
                    }

                });
                LogUtil.e("CrazyIdiom", "[获取金币数量失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {

                if (TextUtils.isEmpty(jsonString)) {

                } else {

                    CoinResponse coinResponse = null;

                    // After the -2 result is posted, execution falls through to the null check and
                    // returns, so the caller gets exactly one result.
                    try {
                        coinResponse = (new Gson().fromJson(jsonString, CoinResponse.class));
                    } catch (JsonSyntaxException e) {
                        ThreadUtils.post(new Runnable() {

                            @Override
                            public void run() {
                                if (resultCallback != null) {
                                    resultCallback.onResult(-2, e, 0);

                                }
                            }

                        });

                        LogUtil.e("CrazyIdiom", "[获取金币数量成功]：json语法异常：" + e.getMessage());
                    }

                    // A null response or null data after a clean parse returns with no callback.
                    if (coinResponse == null) {

                        return;

                    }

                    final CoinResponse.CoinInfo info = coinResponse.data;

                    if (info == null) {

                        return;

                    }

                    LogUtil.e("CrazyIdiom", "[获取金币数量成功]：直接发放给用户的金币数量：" + info.directCoins +
                            ",暂存于存钱罐的金币数量：" + info.storedCoins);

                    // The count given to the caller is directCoins + storedCoins, while the stored
                    // total comes from the separate info.coin field.
                    final int finalGoldCoinCount = (info.directCoins + info.storedCoins);
                    LogUtil.e("CrazyIdiom", "[获取金币数量成功]：金币产出数量：" + finalGoldCoinCount);

                    ThreadUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                resultCallback.onResult(0, null, finalGoldCoinCount);

                            }

                            LogUtil.e("CrazyIdiom", "run: goldCoinChangeCallbackList" + goldCoinChangeCallbacks.size());
                            LogUtil.e("CrazyIdiom", "run: info.coin == " + info.coin);

                            // Runs after resultCallback, so the caller sees the earned count
                            // before listeners see the change in total.
                            updateGoldCoinTotal(info.coin);

                        }

                    });

                }

            }
        });
    }

    /**
     * Passes shardsState as the difficulty argument of loadGoldCoinCount and sets shardsState,
     * consecutiveCorrectAnswers and fragmentCount to 0.
     */
    public void loadGoldCoinCountById(int shardsState, ResultCallback<Integer> resultCallback) {

        loadGoldCoinCount(shardsState, 0, 0, 0, resultCallback);

    }

    /**
     * Copies each server config item into PrefsUtil under the key CoinConfigKeys maps its configId
     * to. resultCallback is called directly: Integer.MIN_VALUE on failure or an empty body,
     * otherwise 0, even when parsing fails or the item list is empty.
     */
    public void syncGoldCoinConfig(final ResultCallback resultCallback) {

        final String url = ApiUrls.coinConfigUrl();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e("CrazyIdiom", "[金币产出相关场景云控获取失败]： 错误信息：" + e.getMessage());

                if (resultCallback != null) {

                    resultCallback.onResult(Integer.MIN_VALUE, null, null);

                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {

                if (TextUtils.isEmpty(jsonString)) {

                    if (resultCallback != null) {

                        resultCallback.onResult(Integer.MIN_VALUE, null, null);

                    }

                } else {

                    CoinConfigResponse coinConfigResponse = null;

                    try {
                        coinConfigResponse = (new Gson().fromJson(jsonString, CoinConfigResponse.class));
                    } catch (JsonSyntaxException e) {

                        LogUtil.e("CrazyIdiom", "[金币产出相关场景云控获取成功]：json语法异常：" + e.getMessage());

                    }

                    // Items are written in list order, so a configId that appears twice keeps its
                    // last value.
                    if (coinConfigResponse != null) {

                        if (coinConfigResponse.items != null && coinConfigResponse.items.size() > 0) {

                            for (CoinConfigItem coinConfigItem : coinConfigResponse.items) {
                                final int configId = coinConfigItem.configId;
                                String key = CoinConfigKeys.getKey(configId);
                                // Item 88 also carries the new-user free coin count and gift pack,
                                // stored under their own keys in addition to its value.
                                if (configId == 88) {

                                    PrefsUtil.put("s_p_k_new_user_free_give_gold_coin_count", coinConfigItem.freeCoinCount);
                                    storeNewUserGiftPack(coinConfigItem.giftPackCount);

                                }
                                // Item 88 also gets its plain value stored under its mapped key,
                                // after its extra entries.
                                PrefsUtil.put(key, coinConfigItem.value);

                            }

                        }

                    }

                    if (resultCallback != null) {

                        resultCallback.onResult(0, null, null);

                    }

                }

            }
        });

    }

    /**
     * Follows the same parsing and callback rules as syncGoldCoinConfig. For item 88 it also
     * stores the gift pack count as an int under its own key, besides the string copy made by
     * storeNewUserGiftPack.
     */
    public void syncNewUserConfig(final ResultCallback resultCallback) {
        String url = ApiUrls.newUserConfigUrl();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (resultCallback != null) {

                    resultCallback.onResult(Integer.MIN_VALUE, null, null);

                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {
                if (TextUtils.isEmpty(jsonString)) {
                    if (resultCallback != null) {

                        resultCallback.onResult(Integer.MIN_VALUE, null, null);

                    }
                } else {
                    CoinConfigResponse coinConfigResponse = null;

                    try {
                        coinConfigResponse = (new Gson().fromJson(jsonString, CoinConfigResponse.class));
                    } catch (JsonSyntaxException e) {

                        LogUtil.e("CrazyIdiom", "[金币产出相关场景云控获取成功]：json语法异常：" + e.getMessage());

                    }

                    if (coinConfigResponse != null) {

                        if (coinConfigResponse.items != null && coinConfigResponse.items.size() > 0) {

                            for (CoinConfigItem coinConfigItem : coinConfigResponse.items) {
                                final int configId = coinConfigItem.configId;
                                String key = CoinConfigKeys.getKey(configId);
                                if (configId == 88) {

                                    int freeCount = coinConfigItem.freeCoinCount;
                                    int giftPackCount = coinConfigItem.giftPackCount;
                                    PrefsUtil.put("s_p_k_new_user_free_give_gold_coin_count", freeCount);
                                    PrefsUtil.put("s_p_k_new_user_gift_pack_count", giftPackCount);
                                    storeNewUserGiftPack(giftPackCount);

                                }
                                PrefsUtil.put(key, coinConfigItem.value);

                            }

                        }

                    }

                    if (resultCallback != null) {

                        resultCallback.onResult(0, null, null);

                    }

                }
            }
        });
    }

    /**
     * The new-user gift pack of item 88, kept for the game title's entrance (GameTitleLayout) while
     * the server offers one.
     */
    private static void storeNewUserGiftPack(int giftPackCount) {
        // A positive count is stored as its decimal string, for example 3 as "3". Zero or a
        // negative count replaces any earlier entry with an empty string.
        PrefsUtil.put("sp_key_new_user_gift_pack_data",
                giftPackCount > 0 ? String.valueOf(giftPackCount) : "");
    }

    /**
     * This getter and the ones below read the last account info from loadUserAccountInfo; before
     * that succeeds they return 0, 0F or false.
     */
    public int getGoldCoinCount() {
        if (goldCoinInfo != null) {
            return goldCoinInfo.goldCoinCount;
        }
        return 0;
    }

    public int getFreeCoinCount() {
        if (goldCoinInfo != null) {
            return goldCoinInfo.freeCoinCount;
        }
        return 0;
    }

    /**
     * updateGoldCoinTotal also overwrites coinTotal, so once account info exists this follows
     * later claims and withdrawals.
     */
    public int getCoinTotal() {
        if (goldCoinInfo != null) {
            return goldCoinInfo.coinTotal;
        }
        return 0;
    }

    public int getGiftPackCount() {
        if (goldCoinInfo != null) {
            return goldCoinInfo.giftPackCount;
        }
        return 0;
    }

    /**
     * Only a cashEnabled value of exactly 1 counts as enabled; 0, 2 or any other value gives
     * false.
     */
    public boolean isCashEnabled() {

        if (goldCoinInfo != null) {
            return goldCoinInfo.cashEnabled == 1;
        }

        return false;
    }

    public float getCashBalance() {

        if (goldCoinInfo != null) {
            return goldCoinInfo.cashBalance;
        }

        return 0F;

    }

    /**
     * Network failures, empty bodies, malformed JSON and null data are only logged or ignored;
     * callback runs only with a parsed list.
     */
    public void loadBarrageInfo(ResultCallback<List<RewardItem>> callback) {

        final String url = ApiUrls.barrageUrl();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e("CrazyIdiom", "[获取提现弹幕失败]：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {

                if (!TextUtils.isEmpty(jsonString)) {

                    RewardListResponse rewardListResponse = null;

                    try {
                        rewardListResponse = (new Gson().fromJson(jsonString, RewardListResponse.class));
                    } catch (JsonSyntaxException e) {
                        LogUtil.e("CrazyIdiom", "[获取提现弹幕成功]：json语法异常：" + e.getMessage());
                    }

                    if (rewardListResponse != null && rewardListResponse.data != null) {

                        final List<RewardItem> barrageInfoList = rewardListResponse.data;

                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(0, null, barrageInfoList);
                                }
                                LogUtil.e("CrazyIdiom", "run: barrageInfoList == " + String.valueOf(barrageInfoList));
                            }
                        });

                    }

                }
            }
        });

    }

    /**
     * callback gets the whole response, and only when its data holds at least one withdrawal rule.
     * Every other outcome, network failure included, is silent.
     */
    public void loadWithdrawTiers(final ResultCallback<WithdrawRuleResponse> callback) {
        // Goes through the singleton, which is this same instance, so this equals calling buildUrl
        // directly.
        final String url = GoldCoinManager.getInstance().buildUrl(ApiUrls.withdrawRulesUrl());
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    // The try covers only parsing and the checks; the posted runnable runs later,
                    // outside it.
                    try {
                        final WithdrawRuleResponse ruleResponse = (new Gson().fromJson(jsonString, WithdrawRuleResponse.class));
                        if (ruleResponse != null) {

                            WithdrawRuleResponse.WithdrawRuleData data = ruleResponse.data;
                            if (data != null) {
                                List<WithdrawRuleResponse.WithdrawRule> withdrawRules = data.withdrawRules;
                                if (withdrawRules != null && withdrawRules.size() > 0) {

                                    ThreadUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onResult(0, null, ruleResponse);
                                            }
                                        }
                                    });

                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        LogUtil.e("CrazyIdiom", "[获取金币提现档位及剩余次数云控成功]：json语法异常：" + e.getMessage());
                    }
                }
            }
        });
    }

    // Stores the new total and tells every listener the change and the new total
    public void updateGoldCoinTotal(int newGoldCoinCount) {
        // A negative total is ignored, leaving both the stored total and the listeners untouched.
        if (newGoldCoinCount < 0) {
            return;
        }
        // With no stored total the default -1 is read, so a first total of 0 still differs and is
        // reported with diff 1.
        int oldTotal = (int) PrefsUtil.get("USER_GOLD_COIN_TOTAL_COUNT", -1);
        // Example: a stored 120 and a new 150 give diff 30, so each listener gets onResult(30,
        // null, 150); a withdrawal lowering 150 to 50 gives -100.
        int diff = newGoldCoinCount - oldTotal;
        // An unchanged total writes nothing and notifies no one.
        if (newGoldCoinCount != oldTotal) {
            if (goldCoinInfo != null) {
                goldCoinInfo.coinTotal = newGoldCoinCount;
            }
            PrefsUtil.put("USER_GOLD_COIN_TOTAL_COUNT", newGoldCoinCount);
            // Listeners run synchronously on the caller's thread, in the order they were added.
            for (ResultCallback<Integer> callback : goldCoinChangeCallbacks) {
                callback.onResult(diff, null, newGoldCoinCount);
            }
        }
    }

    /**
     * position selects the withdrawal tier and is sent with the static
     * WithdrawalActivity.defaultStep. Outcomes go to StatsReporter and appear as a dialog or toast
     * on activity. Success also updates the total and notifies the wallet listener.
     */
    public void performWithdrawal(final int position, final Activity activity) {
        // With no activity, no request is made; a toast on the application context is shown
        // instead.
        if (activity == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("GoldCoinManager", "performWithdrawal: [amount, activity]");
            }
            ToastUtils.showShort(ContextUtils.getContext(), "未满足提现金额");
            return;
        }

        final int curDifficulty = WithdrawalActivity.defaultStep;
        final String url = ApiUrls.withdrawUrl(curDifficulty, position);
        LogUtil.e("CrazyIdiom", "提现url: " + url);
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure is only reported as withdrawl_fail for this position, and the
                // user sees nothing.
                StatsReporter.reportWithdraw("return", "withdrawl_fail", String.valueOf(position));
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {

                    LogUtil.e("CrazyIdiom", "[获取提现结果成功]： jsonString：" + jsonString);

                    try {
                        // A body that is not a JSON object throws JSONException, which is caught
                        // with no stats or UI. A missing code field reads as 0 through optInt and
                        // takes the success path.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        final int code = jsonObject.optInt("code");
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {
                                    StatsReporter.reportEventWithLabel("_ZS_fkdcy_tx", "cash_success");
                                    StatsReporter.reportWithdraw("return", "withdrawl_success", String.valueOf(position));

                                    // Parses the body a second time, now into WithdrawResponse, to
                                    // get the amount and the new coin total.
                                    WithdrawResponse withdrawResponse = (new Gson().fromJson(jsonString, WithdrawResponse.class));
                                    if (withdrawResponse != null && withdrawResponse.data != null) {
                                        String amount = withdrawResponse.data.amount;
                                        // The dialog shows the server's amount string followed by
                                        // 元, so "1.5" becomes "1.5元".
                                        new WithdrawDialog(activity, amount + "元").show();
                                        GoldCoinManager.this.updateGoldCoinTotal(withdrawResponse.data.coinTotal);
                                    }

                                    // The wallet listener is told even when data is null and no
                                    // dialog or total update happened.
                                    if (walletListener != null) {
                                        walletListener.onWalletUpdated();
                                    }
                                } else {
                                    StatsReporter.reportWithdraw("return", "withdrawl_fail", String.valueOf(position));
                                    final String msg = jsonObject.optString("msg");
                                    // An empty msg ends the failure path with no toast.
                                    if (TextUtils.isEmpty(msg)) {
                                        return;
                                    }
                                    ToastUtils.showShort(activity, msg);
                                }
                            }
                        });
                    } catch (JsonSyntaxException | JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Fills goldCoinInfo before the runnable is posted, so getters may see the new values slightly
     * before callback.onSuccess runs. Empty bodies, parse errors and null info call neither
     * onSuccess nor onFailure.
     */
    public void loadUserAccountInfo(SuccessFailureCallback callback) {

        final String url = buildUrl(ApiUrls.accountInfoUrl());
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                LogUtil.e("CrazyIdiom", "[获取用户账户信息错误]：错误信息：" + e.getMessage());

                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {

                    GoldCoinResponse goldCoinResponse = null;

                    try {
                        goldCoinResponse = (new Gson().fromJson(jsonString, GoldCoinResponse.class));
                    } catch (JsonSyntaxException e) {
                    }

                    if (goldCoinResponse != null) {

                        if (goldCoinResponse.info != null) {

                            goldCoinInfo = goldCoinResponse.info;

                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }

                                    // Runs after onSuccess and compares the server total with the
                                    // stored one, so listeners hear only of an actual change.
                                    updateGoldCoinTotal(goldCoinInfo.coinTotal);

                                    // Looks up the cash service by route path and, when one is
                                    // found, passes it the account's cash balance.
                                    ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
                                    if (cashService != null) {
                                        cashService.syncCashAmount(goldCoinInfo.cashBalance);
                                    }

                                }
                            });

                        }

                    }

                }
            }
        });
    }

    /**
     * Calls the account info endpoint without buildUrl and leaves goldCoinInfo untouched. Only the
     * task list is used: each task's value, count and extra are stored in CoinConfigKeys under the
     * id its key maps to.
     */
    public void loadCoinSettings() {
        String url = ApiUrls.accountInfoUrl();
        HttpClient.getInstance().request(url, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {

                    GoldCoinResponse goldCoinResponse = null;

                    try {
                        goldCoinResponse = (new Gson().fromJson(jsonString, GoldCoinResponse.class));
                    } catch (JsonSyntaxException e) {
                    }

                    if (goldCoinResponse != null) {

                        if (goldCoinResponse.info != null) {

                            List<GoldCoinResponse.GoldCoinTask> taskList = goldCoinResponse.info.tasks;

                            if (taskList != null && taskList.size() > 0) {

                                for (GoldCoinResponse.GoldCoinTask item : taskList) {

                                    int partId = CoinConfigKeys.getIdByKey(item.key);

                                    CoinConfigKeys.setValue(partId, item.value);

                                    CoinConfigKeys.setCount(partId, item.count);

                                    CoinConfigKeys.setExtra(partId, item.extra);

                                }

                                // When UserStatus.isEnabled(), GameFlowHelper gets the sum of the
                                // config values for ids 1 to 4, read after the loop above has
                                // stored every task.
                                if (UserStatus.isEnabled()) {
                                    GameFlowHelper.update(
                                            CoinConfigKeys.getConfigValue(1)
                                                    + CoinConfigKeys.getConfigValue(2)
                                                    + CoinConfigKeys.getConfigValue(3)
                                                    + CoinConfigKeys.getConfigValue(4)
                                    );
                                }
                            }
                        }
                    }
                }
            }

            // Failures are ignored, and this method writes nothing to CoinConfigKeys.
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }
        });
    }

    /**
     * Clears the single listener, so a withdrawal that finishes afterwards skips the wallet
     * notification.
     */
    public void releaseWalletListener() {

        this.walletListener = null;

    }

}
