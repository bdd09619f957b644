package com.elvotro.crazyidiom.login.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import syratia.UserStatus;
import syratia.WXApiManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登陆 服务
 */
@Route(path = "/we_chat_login/WeChatLoginService")
public class WeChatLoginService implements IWeChatLoginService {

    /**
     * 登陆完成回调
     */
    private WeChatLoginCallback loginCallback;
    /**
     * 微信API
     */
    private IWXAPI wxApi;

    @Override
    public WeChatLoginCallback getLoginCallback() {
        return loginCallback;
    }

    @Override
    public void setLoginCallback(WeChatLoginCallback callback) {
        // Storing the callback also starts a WeChat auth request, so setting it twice sends two
        // requests.
        LogUtil.e("CrazyIdiom", "发起微信登陆...");
        loginCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // wxApi is assigned only in init, so init must run before this or it throws
        // NullPointerException.
        wxApi.sendReq(req);
    }

    @Override
    public void loginWeChat(Context context) {
        // 第一步：将应用的appId注册到微信
        boolean regAppRet = wxApi.registerApp(UserStatus.getWeChatAppId());
        if (regAppRet){
            LogUtil.e("CrazyIdiom","向微信注册应用的app id成功，方式：主动注册");
        }else{
            LogUtil.e("CrazyIdiom","向微信注册应用的app id失败，方式：主动注册");
        }
        // Registers again whenever WeChat broadcasts a refresh, covering the case where WeChat was
        // not running at the first attempt.
        BroadcastReceiver receiver  = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean regAppRet = WXApiManager.getApi().registerApp(UserStatus.getWeChatAppId());
                if (regAppRet){
                    LogUtil.e("CrazyIdiom","向微信注册应用的app id成功，方式：动态监听微信启动");
                }else{
                    LogUtil.e("CrazyIdiom","向微信注册应用的app id失败，方式：动态监听微信启动");
                }
            }
        };
        // 将应用的appId注册到微信 ===== 当微信APP未启动的情况的处理
        context.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public boolean isWXAppInstalled() {
        // Uses WXApiManager directly, so this works even before init has run.
        return WXApiManager.getApi().isWXAppInstalled();
    }

    @Override
    public void init(Context context) {
        wxApi = WXApiManager.getApi();
    }
}
