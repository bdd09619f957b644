/*
 * Implements the user service registered with the router. It caches one UserInfo in memory, loads
 * it from the user info endpoint by parsing the JSON envelope with Gson, and drives WeChat login
 * through a service found via the router. Login results are re-posted through ThreadUtils before
 * callbacks run, and success also notifies every registered login listener with true. Login itself
 * does not fill userInfo, so isLoggedIn stays false until info with a wechat_info object is set or
 * refreshed.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.content.Context;
import android.text.TextUtils;

import syratia.ApiUrls;
import syratia.StatsReporter;
import syratia.HttpClient;
import syratia.Router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.LoginStateListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/user_info/UserInfoManager")
public class UserInfoManager implements IUserInfoManager {

    /**
     * Changed only by the synchronized add and remove methods, which keep each listener once by
     * equals.
     */
    private List<LoginStateListener> loginListeners = new ArrayList<>();
    private UserInfo userInfo;

    private void notifyLoginStateChanged(boolean isLoggedIn) {
        for (LoginStateListener callback : loginListeners) {
            callback.onLoginStateChanged(isLoggedIn);
        }
    }

    @Override
    public void setUserInfo(UserInfo info) {
        // Null is ignored so that a response without data does not wipe the cached info.
        if (info == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("UserInfoManager", "setUserInfo: [info]");
            }
            return;
        }
        userInfo = info;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public synchronized void removeLoginListener(LoginStateListener listener) {
        loginListeners.remove(listener);
    }

    @Override
    public synchronized void addLoginListener(LoginStateListener listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Needs both a cached UserInfo and its wechatInfo; server info without wechat_info counts
        // as logged out.
        return userInfo != null && userInfo.wechatInfo != null;
    }

    @Override
    public void refreshUserInfo(final ResultCallback<UserInfo> callback) {
        String url = ApiUrls.userInfoUrl();
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("UserInfoManager", "updateUserInfo" + e.getMessage());
                // Network failures reach the caller as code -1 with no exception and no result.
                if (callback != null) {
                    callback.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(Call call, String json) {
                if (!TextUtils.isEmpty(json)) {
                    LogUtil.log("UserInfoManager", "updateUserInfo::onResponse... json = " + json);
                    UserInfoResponse jResponse = null;
                    try {
                        jResponse = new Gson().fromJson(json, UserInfoResponse.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.log("UserInfoManager", "updateUserInfo::onResponse语法解析异常");
                    }
                    // A body like {"data":{...}} yields info and code 0. With no data key, info is
                    // null, setUserInfo keeps the old cache, and the callback still gets 0 with a
                    // null result.
                    if (jResponse != null){
                        UserInfo info = jResponse.data;
                        setUserInfo(info);
                        if (callback != null) {
                            callback.onResult(0, null, info);
                        }
                    }
                } else {
                    // An empty body is treated as a failure, code -1.
                    LogUtil.log("UserInfoManager", "updateUserInfo::onResponse微信登陆失败...");
                    if (callback != null) {
                        callback.onResult(-1, null, null);
                    }
                }
            }
        });
    }

    @Override
    public void login(final ResultCallback callback) {
        // Each call registers a fresh callback on the WeChat login service found through the
        // router.
        IWeChatLoginService loginService = (IWeChatLoginService) Router.getInstance()
                .build("/we_chat_login/WeChatLoginService")
                .navigation();
        loginService.setLoginCallback(new WeChatLoginCallback() {
            @Override
            public void onLoginFailure() {
                // Failure reports -1 and login_fail stats but does not notify the listeners.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(-1, null, null);
                        }
                        StatsReporter.reportMe("return", "login_fail", "");
                        StatsReporter.reportWechatLoginPop("return", "login_fail");
                    }
                });
            }

            @Override
            public void onLoginSuccess() {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners hear true before the caller's callback runs with code 0.
                        notifyLoginStateChanged(true);
                        if (callback != null) {
                            callback.onResult(0, null, null);
                        }
                        StatsReporter.reportMe("return", "login_success", "");
                        StatsReporter.reportWechatLoginPop("return", "login_success");
                    }
                });

            }
        });
    }

    @Override
    public void init(Context context) {

    }

}
