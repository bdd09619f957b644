/*
 * Client side of the cash and red bag account, exposed as an ARouter provider. init must run
 * first: it builds the Retrofit CashServiceApi that every request method uses. Each request
 * enqueues one call and maps the outcome onto a ResultCallback as (code, error, data). Successful
 * task fetches and claims update the local balance through syncCashAmount, which notifies
 * registered CashChangeListeners of the change. Calls that fail, or responses with no usable body,
 * go through handleHttpError into handleError. Show limits and the reward switch come from
 * setCashConfig once it has been called, and otherwise from saved preferences with fixed defaults.
 */
package com.qihoo360.crazyidiom.appdata.account;

import android.content.Context;
import android.text.TextUtils;

import syratia.AdClickChecker;
import syratia.AmountFormatter;
import syratia.ApiClientHolder;
import syratia.LevelProgress;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.IdentifierHelper;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi.GenHbInfoResponse;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi.UserHbInfoResponse;
import com.qihoo360.crazyidiom.common.net.api.CashServiceApi.WithdrawResponse;
import com.qihoo360.network.exception.NetApiException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ARouter path under which this provider is looked up.
 */
@Route(path = "/cash/ICashService")
public class CashServiceImpl implements ICashService {
    /**
     * Guarded by this object's lock in add, remove and notify. Listeners must not add or remove
     * listeners from inside onCashChanged, because the for-each iterator in notifyCashChanged
     * would see the change.
     */
    private List<CashChangeListener> listeners = new ArrayList<>();
    /**
     * Null until init runs, and every request method dereferences it.
     */
    private CashServiceApi api;
    /**
     * Last amount reported to listeners. It starts at 0, so the first non-zero sync reports the
     * whole amount as the difference.
     */
    private float cashAmount = 0f;
    /**
     * Null until setCashConfig is called; while it is null, readers fall back to the saved
     * preferences.
     */
    private CashConfig config;

    /**
     * In-memory copy of the three values that setCashConfig also writes to preferences.
     */
    private static class CashConfig {
        int newUserMaxShow;
        int existUserMaxShow;
        int rewardOnOff;

        public CashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff) {
            this.newUserMaxShow = newUserMaxShow;
            this.existUserMaxShow = existUserMaxShow;
            this.rewardOnOff = rewardOnOff;
        }
    }

    /**
     * Listeners get the change and the amount before it, in registration order. For example,
     * moving from 1.5 to 2.0 calls onCashChanged(0.5, 1.5).
     */
    private synchronized void notifyCashChanged(float diff, float oldAmount) {
        for (CashChangeListener listener : listeners) {
            listener.onCashChanged(diff, oldAmount);
        }
    }

    @Override
    public void syncCashAmount(float amount) {
        // Response handlers call this after task fetches and claims to push a new balance to
        // listeners.
        setCashAmountFromAccountInfo(amount);
    }

    @Override
    public synchronized void removeCashListener(CashChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void addCashListener(CashChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void fetchRedBagInfo(ResultCallback<CashRedBagInfo> callback) {
        requestRedBagInfo(-1, callback);
    }

    @Override
    public void withdrawCash(float amount, ResultCallback callback) {
        // Amount is converted to cents and truncated, e.g. 1.239 becomes 123. The conversion uses
        // the decimal form of the float, so float error does not lose a cent.
        api.hbWithdraw(AmountFormatter.toCents(amount), 1).enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                // When the body is null, the error is passed to handleError.
                if (response.body() != null) {
                    // The server's code and msg go straight to the callback, so a non-zero code is
                    // a business result the caller must check itself.
                    int status = response.body().code;
                    String msg = response.body().msg;
                    if (callback != null) {
                        callback.onResult(status, null, msg);
                    }
                } else {
                    handleHttpError(response, callback);
                }
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    @Override
    public void receiveRedBag(final CashRedBagInfo redBagInfo, float cashAmount, int hbNo, int r, final ResultCallback callback) {
        // Without a bag id, no request is sent, and the callback gets Integer.MIN_VALUE with no
        // error or data. That is the same code handleError uses for failures that are not API
        // errors.
        if (redBagInfo == null || TextUtils.isEmpty(redBagInfo.id)) {
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            }
            return;
        }
        // The int cast drops the fraction, so 2.9 is sent as 2. withdrawCash, by contrast,
        // converts its amount to cents.
        api.receiveHb(redBagInfo.id, (int) cashAmount, hbNo, r).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    handleHttpError(response, callback);
                    return;
                }
                if (callback != null) {
                    // Reports success for a successful HTTP response, passing the raw body
                    // whatever its content.
                    callback.onResult(0, null, response.body());
                }
                // The new balance is computed from the bag info passed in, not from the response.
                // It runs after the callback, so listeners fire after the caller has been
                // answered.
                syncCashAmount(redBagInfo.redBagCashAmount + redBagInfo.curCashAmount);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    @Override
    public void fetchCashTaskInfo(final ResultCallback<CashTaskInfo> callback) {
        // Logged-in users are queried with their id and token, and others through the activity
        // endpoint with no credentials. Both branches handle the response the same way.
        if (UserStatus.isLoggedIn()) {
            String userId = UserStatus.getUserId();
            String token = UserStatus.getToken();
            api.getAnswerUserHbInfo(userId, token).enqueue(new Callback<UserHbInfoResponse>() {
                @Override
                public void onResponse(Call<UserHbInfoResponse> call, Response<UserHbInfoResponse> response) {
                    if (response.body() != null && response.body().data != null) {
                        CashTaskInfo cashTaskInfo = response.body().data;
                        // A body with no data is logged and passed to handleError below like a
                        // missing body.
                        syncCashAmount(cashTaskInfo.curCashAmount);
                        // The balance is synced before the callback, so listeners already hold the
                        // new amount when the caller receives the task info.
                        if (callback != null) {
                            callback.onResult(0, null, cashTaskInfo);
                        }
                    } else {
                        LogUtil.error("CashServiceImpl", "fetchCashTaskInfo ... 数据异常");
                        handleHttpError(response, callback);
                    }
                }

                @Override
                public void onFailure(Call<UserHbInfoResponse> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        } else {
            api.getActivityUserHbInfo().enqueue(new Callback<UserHbInfoResponse>() {
                @Override
                public void onResponse(Call<UserHbInfoResponse> call, Response<UserHbInfoResponse> response) {
                    if (response.body() != null && response.body().data != null) {
                        CashTaskInfo cashTaskInfo = response.body().data;
                        syncCashAmount(cashTaskInfo.curCashAmount);
                        if (callback != null) {
                            callback.onResult(0, null, cashTaskInfo);
                        }
                    } else {
                        LogUtil.error("CashServiceImpl", "fetchCashTaskInfo ... 数据异常");
                        handleHttpError(response, callback);
                    }
                }

                @Override
                public void onFailure(Call<UserHbInfoResponse> call, Throwable t) {
                    handleError(t, callback);
                }
            });
        }
    }

    @Override
    public void getRedBagInfo(int redBagSceneId, final ResultCallback<CashRedBagInfo> callback) {
        // Unlike requestRedBagInfo, this request sends no user id or token.
        api.getActivityHbInfo(redBagSceneId).enqueue(new Callback<GenHbInfoResponse>() {
            @Override
            public void onResponse(Call<GenHbInfoResponse> call, Response<GenHbInfoResponse> response) {
                // A null callback also takes the error path, where handleError does nothing. A
                // body whose data is null still reaches the callback as null, because
                // applyMaxShowCount skips null.
                if (callback != null && response.body() != null) {
                    CashRedBagInfo redBagInfo = response.body().data;
                    applyMaxShowCount(redBagInfo);
                    callback.onResult(0, null, redBagInfo);
                } else {
                    handleHttpError(response, callback);
                }
            }

            @Override
            public void onFailure(Call<GenHbInfoResponse> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /**
     * Sets showMaxAddCash from the new-user limit when curCashAmount is exactly 0, and from the
     * existing-user limit otherwise. For example, with no config and nothing saved, a balance of 0
     * gives 15 and a balance of 0.3 gives 5.
     */
    private void applyMaxShowCount(CashRedBagInfo redBagInfo) {
        if (redBagInfo != null) {
            int newUserMaxShow = config != null ? config.newUserMaxShow : ((int) PrefsUtil.get("SP_KEY_CASH_NEW_USER_MAX_SHOW", 15));
            int existUserMaxShow = config != null ? config.existUserMaxShow : ((int) PrefsUtil.get("SP_KEY_CASH_EXIST_USER_MAX_SHOW", 5));
            if (redBagInfo.curCashAmount == 0) {
                redBagInfo.showMaxAddCash = newUserMaxShow;
            } else {
                redBagInfo.showMaxAddCash = existUserMaxShow;
            }
        }
    }

    /**
     * A scene of -1 is what fetchRedBagInfo passes. Failures are passed to handleError.
     */
    public void requestRedBagInfo(int hbScene, final ResultCallback<CashRedBagInfo> callback) {
        String userId = UserStatus.getUserId();
        String token = UserStatus.getToken();
        // Sends the user id and token as they are at call time, together with the scene.
        api.getAnswerHbInfo(userId, token, hbScene).enqueue(new Callback<GenHbInfoResponse>() {
            @Override
            public void onResponse(Call<GenHbInfoResponse> call, Response<GenHbInfoResponse> response) {
                if (callback != null && response.body() != null) {
                    CashRedBagInfo redBagInfo = response.body().data;
                    applyMaxShowCount(redBagInfo);
                    callback.onResult(0, null, redBagInfo);
                } else {
                    handleHttpError(response, callback);
                }
            }

            @Override
            public void onFailure(Call<GenHbInfoResponse> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    /** A response without a usable body is reported like a failed call, with its HTTP code. */
    private void handleHttpError(Response<?> response, ResultCallback callback) {
        // The message is "HTTP " plus the status, e.g. "HTTP 500". This is never a
        // NetApiException, so the callback gets Integer.MIN_VALUE.
        handleError(new Exception("HTTP " + response.code()), callback);
    }

    /**
     * A NetApiException keeps its server code and is passed on as the error. Anything else is
     * wrapped and reported as Integer.MIN_VALUE, so callers can tell the two apart by the code.
     * The data is always null here.
     */
    private void handleError(Throwable t, ResultCallback callback) {
        if (callback != null) {
            if (t instanceof NetApiException) {
                NetApiException e = (NetApiException) t;
                callback.onResult(e.getCode(), e, null);
            } else {
                callback.onResult(Integer.MIN_VALUE, new Exception(t), null);
            }
        }
    }

    @Override
    public void init(Context context) {
        // After building the API, this fetches task info with no callback, only to load the
        // starting balance into listeners.
        api = ApiClientHolder.INSTANCE.getRETROFIT().create(CashServiceApi.class);
        fetchCashTaskInfo(null);
    }

    @Override
    public void doTaskRecvCash(int taskId, final CashRedBagInfo redBagInfo, float cashAmount, int r, final ResultCallback callback) {
        // An ad-click check gates the claim, and whitelisted users bypass it.
        boolean invalidAdClick = !AdClickChecker.isAdClick(ContextUtils.getContext());
        if(UserStatus.isWhitelisted()) {
            invalidAdClick = false;
        }
        // A missing bag, a taskId that LevelProgress rejects, or a failed ad-click check each ends
        // with Integer.MIN_VALUE, and no request is sent.
        if (redBagInfo == null || TextUtils.isEmpty(redBagInfo.id) || !LevelProgress.isLevelValid(taskId) || invalidAdClick) {
            if (LogUtil.isDebug()) {
                // The debug log runs the ad-click check again to show its result.
                LogUtil.error("CashServiceImpl", "doTaskRecvCash: isAdClick="+AdClickChecker.isAdClick(ContextUtils.getContext()));
            }
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            }
            return;
        }
        String userId = UserStatus.getUserId();
        String token = UserStatus.getToken();
        // As in receiveRedBag, the int cast drops the fraction of cashAmount.
        api.doTaskAndRecvAward(userId, token, taskId, redBagInfo.id, (int) cashAmount, r).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    handleHttpError(response, callback);
                    return;
                }
                if (callback != null) {
                    callback.onResult(0, null, response.body());
                }
                // The balance again comes from the bag info passed in, and it is set after the
                // callback has run.
                syncCashAmount(redBagInfo.redBagCashAmount + redBagInfo.curCashAmount);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                handleError(t, callback);

            }
        });
    }

    @Override
    public void submitCash(float cashAmount, int status, final ResultCallback callback) {
        // Sends the amount in cents, the caller's status and IdentifierHelper's OAID, with 1 for
        // the remaining two parameters.
        api.directWithdraw(AmountFormatter.toCents(cashAmount), 1, status, 1, IdentifierHelper.getOaid()).enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                if (response.body() != null) {
                    // This local status shadows the method parameter and holds the server's
                    // response code.
                    int status = response.body().code;
                    String msg = response.body().msg;
                    if (callback != null) {
                        callback.onResult(status, null, msg);
                    }
                } else {
                    handleHttpError(response, callback);
                }
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    @Override
    public void setCashAmountFromAccountInfo(float cashAmount) {
        float oldCash = this.cashAmount;
        // The comparison is exact, so syncing the same float again notifies no one.
        if (cashAmount == oldCash) {
            if (LogUtil.isDebug()) {
                LogUtil.error("CashServiceImpl", "setCashAmountFromAccountInfo: [cashAmount]" + "mCurCashAmount=" + this.cashAmount + "cashAmount==" + cashAmount);
            }
            return;
        }
        // Listeners are told before the new amount is stored.
        notifyCashChanged(cashAmount - oldCash, oldCash);
        this.cashAmount = cashAmount;
    }

    @Override
    public void fetchCashRecords(int page, final ResultCallback callback) {
        // Reuses WithdrawResponse, so a page of records reaches the caller only as the response
        // code and msg.
        api.rewardCoins(page).enqueue(new Callback<WithdrawResponse>() {
            @Override
            public void onResponse(Call<WithdrawResponse> call, Response<WithdrawResponse> response) {
                if (response.body() != null) {
                    int status = response.body().code;
                    String msg = response.body().msg;
                    if (callback != null) {
                        callback.onResult(status, null, msg);
                    }
                } else {
                    handleHttpError(response, callback);
                }
            }

            @Override
            public void onFailure(Call<WithdrawResponse> call, Throwable t) {
                handleError(t, callback);
            }
        });
    }

    @Override
    public boolean isRewardEnabled() {
        // Only exactly 1 enables rewards. With no config and nothing saved, the default of 1 means
        // rewards are on.
        int rewardOnOff = config != null ? config.rewardOnOff : ((int) PrefsUtil.get("SP_KEY_CASH_REWARD_ON_OFF", 1));
        return rewardOnOff == 1;
    }

    @Override
    public void setCashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff) {
        // Memory is updated first, then all three values are saved, so an instance without config
        // reads them back from preferences.
        this.config = new CashConfig(newUserMaxShow, existUserMaxShow, rewardOnOff);
        PrefsUtil.put("SP_KEY_CASH_NEW_USER_MAX_SHOW", newUserMaxShow);
        PrefsUtil.put("SP_KEY_CASH_EXIST_USER_MAX_SHOW", existUserMaxShow);
        PrefsUtil.put("SP_KEY_CASH_REWARD_ON_OFF", rewardOnOff);
    }
}
