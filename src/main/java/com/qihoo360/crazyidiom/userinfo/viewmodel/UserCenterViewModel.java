/*
 * Holds user, coin and amount state as LiveData, fed by services looked up through Router in the
 * constructor. start() publishes the cached user info and requests a refresh, registers a coin
 * listener that posts the coin version and value, fetches the withdrawal rule response, and
 * subscribes to login changes; each login change runs the user info refresh again. The login
 * helpers delegate to IUserInfoManager and skip when the user is already logged in, and
 * startWeChatLogin shows a coin dialog on the activity given through setActivity. onCleared
 * removes the login listener that start added.
 */
package com.qihoo360.crazyidiom.userinfo.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;

import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.lang.ref.WeakReference;

/**
 * ViewModel holding user info, coin and withdrawal data
 * Implements data operations and state management
 */
public class UserCenterViewModel extends AndroidViewModel implements LoginStateListener {
    /**
     * User information data holder
     */
    private MutableLiveData<IUserInfoManager.UserInfo> userInfoData = new MutableLiveData<>();
    /**
     * View data holder
     */
    private MutableLiveData<View> viewData = new MutableLiveData<>();
    /**
     * Coin data holder
     */
    private MutableLiveData<Integer> coinData = new MutableLiveData<>();
    /**
     * Amount data holder
     */
    private MutableLiveData<Float> amountData = new MutableLiveData<>();
    /**
     * Gold coin information data holder
     */
    private MutableLiveData<WithdrawRuleResponse> goldCoinInfoData = new MutableLiveData<>();
    /**
     * Weak reference to activity for callback handling
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context used for toasts
     */
    private final Context appContext = ContextUtils.getContext();

    private IUserInfoManager userInfoManager;

    private IGoldCoinService goldCoinService;

    private IWeChatLoginService weChatLoginService;
    private CloudConfigService cloudConfigService;

    /**
     * Any lookup may yield null; methods check the services they use, and isLoggedIn and
     * startWeChatLogin look them up again.
     */
    public UserCenterViewModel(Application application) {
        super(application);

        userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        goldCoinService = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        weChatLoginService = (IWeChatLoginService) Router.getInstance()
                .build("/we_chat_login/WeChatLoginService")
                .navigation();
        cloudConfigService = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
    }

    private void loadGoldCoinInfo() {
        if (goldCoinService != null) {
            // A null response posts nothing, so observers keep the previous rule response;
            // postValue lets the callback run off the main thread.
            goldCoinService.fetchCoinTaskList(new ResultCallback<WithdrawRuleResponse>() {
                @Override
                public void onResult(int i, Exception e, WithdrawRuleResponse withdrawRuleResponse) {
                    if (withdrawRuleResponse != null) {
                        goldCoinInfoData.postValue(withdrawRuleResponse);
                    }
                }
            });
        }
    }

    /**
     * The data argument is not read; on code 0 the manager's current user info is used instead,
     * and when WeChat info is present a copy takes its avatar from headImgUrl and its nickname
     * from the WeChat nickname while keeping userId and uuid.
     */
    private void handleUserInfoResult(int code, Exception e, IUserInfoManager.UserInfo data) {
        if (code == 0) {
            final IUserInfoManager.UserInfo userInfo = userInfoManager.getUserInfo();
            if (userInfo != null) {
                if (userInfo.getWechatInfo() != null) {
                    IUserInfoManager.UserInfo userInfo1 = new IUserInfoManager.UserInfo();
                    userInfo1.setAvatars(userInfo.wechatInfo.headImgUrl);
                    userInfo1.setUserId(userInfo.userId);
                    userInfo1.setUuid(userInfo.uuid);
                    userInfo1.setNickname(userInfo.wechatInfo.nickname);
                    userInfo1.setWechatInfo(userInfo.getWechatInfo());
                    userInfoData.postValue(userInfo1);
                } else {
                    userInfoData.postValue(userInfo);
                }
            }
        } else {
            // A non-zero code only logs, and only in debug builds, leaving userInfoData unchanged.
            if (LogUtil.isDebug()) {
                LogUtil.error("UserCenterViewModel", "onResult: [code, e, data]", e);
            }
        }
    }

    private void refreshUserInfo() {
        IUserInfoManager userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        // setValue publishes the cached info immediately and requires the main thread; the
        // refreshed result follows later through postValue.
        userInfoData.setValue(userInfoManager.getUserInfo());
        userInfoManager.refreshUserInfo((code, e, data) ->
                handleUserInfoResult(code, e, data));
    }

    /**
     * The callback is not invoked on the early returns: no manager, already logged in, or WeChat
     * missing. The activity is only used for the not-installed toast.
     */
    public void loginByWeChat(Activity activity, final ResultCallback callback) {
        if (userInfoManager == null || userInfoManager.isLoggedIn()) {
            return;
        }

        if (weChatLoginService == null || !weChatLoginService.isWXAppInstalled()) {
            if (activity != null) {
                ToastUtils.showShort(activity, activity.getString(R.string.wechat_not_installed));
            }
            return;
        }

        userInfoManager.login((code, e, data) -> {
            if (callback != null) {
                callback.onResult(code, e, data);
            }
        });
    }

    public void login(final ResultCallback callback) {
        if (userInfoManager == null || userInfoManager.isLoggedIn()) {
            return;
        }

        userInfoManager.login((code, e, data) -> {
            if (callback != null) {
                callback.onResult(code, e, data);
            }
        });
    }

    public MutableLiveData<Integer> getCoinData() {
        return coinData;
    }

    public MutableLiveData<IUserInfoManager.UserInfo> getUserInfo() {
        return userInfoData;
    }

    public MutableLiveData<View> getViewData() {
        return viewData;
    }

    public MutableLiveData<Float> getAmountData() {
        return amountData;
    }

    public boolean isLoggedIn() {
        if (userInfoManager == null) {
            // Re-resolves the manager when the constructor lookup gave null.
            userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        }

        return userInfoManager.isLoggedIn();
    }

    public MutableLiveData<WithdrawRuleResponse> getGoldCoinInfo() {
        return goldCoinInfoData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (userInfoManager != null) {
            // Removes the listener registered in start.
            userInfoManager.removeLoginListener(this);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        refreshUserInfo();
    }

    /**
     * Logs in via WeChat, then shows the coin dialog of the given type
     */
    public void startWeChatLogin(final int type) {
        // setActivity must have been called first because activityRef is dereferenced in the
        // callback; since the reference is weak, no dialog is shown once the activity has been
        // collected.
        if (weChatLoginService != null && weChatLoginService.isWXAppInstalled() && userInfoManager != null) {
            userInfoManager.login(new ResultCallback() {
                @Override
                public void onResult(int code, Exception e, Object data) {
                    if (code == 0 && goldCoinService != null && activityRef.get() != null) {
                        goldCoinService.showCoinDialog(type, activityRef.get());
                    }
                }
            });
        } else {
            // Re-resolving both services lets a later call succeed after a failed lookup; the
            // toast uses the application context because no activity is passed in.
            weChatLoginService = (IWeChatLoginService) Router.getInstance()
                    .build("/we_chat_login/WeChatLoginService")
                    .navigation();
            userInfoManager = (IUserInfoManager) Router.getInstance()
                    .build("/user_info/UserInfoManager")
                    .navigation();
            ToastUtils.showShort(appContext, appContext.getResources().getString(R.string.wechat_not_installed));
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void refreshUserAccountAmount() {
        if (goldCoinService != null) {
            // Each call registers another listener; a failure is ignored and leaves both LiveData
            // values unchanged.
            goldCoinService.addCoinListener(new SuccessFailureCallback() {
                @Override
                public void onSuccess() {
                    int value = goldCoinService.getCoinVersion();
                    float amount = goldCoinService.getCoinValue();
                    coinData.postValue(value);
                    amountData.postValue(amount);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * WithdrawalFragment calls setActivity before this, so a login started later has an activity
     * to show its dialog on.
     */
    public void start() {
        refreshUserInfo();
        refreshUserAccountAmount();
        loadGoldCoinInfo();
        if (userInfoManager != null) {
            userInfoManager.addLoginListener(this);
        }
    }
}
