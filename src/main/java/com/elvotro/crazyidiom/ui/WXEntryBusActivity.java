package com.elvotro.crazyidiom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import syratia.ApiResponse;
import syratia.ApiUrls;
import syratia.StatsReporter;
import syratia.HttpClient;
import syratia.TaskReporter;
import syratia.Router;
import syratia.WXApiManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatLoginCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Receives WeChat SDK callbacks and finishes itself after each request or response.
 */
public class WXEntryBusActivity extends BaseImmersiveActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("CrazyIdiom", "微信回调页面 onCreate()...");
        Intent intent = getIntent();
        // 交给微信SDK处理回调
        WXApiManager.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //发送请求
        LogUtil.e("CrazyIdiom", "向微信APP发送请求... type = " + baseReq.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //接收到响应
        LogUtil.e("CrazyIdiom", "接收到微信APP返回的响应...");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LogUtil.log("CrazyIdiom", "微信APP onResp OK");
                if(baseResp instanceof SendAuth.Resp){
                    final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // The auth code is masked in the log.
                    LogUtil.log("CrazyIdiom", "微信APP 响应结果 response: code = "+"***" + " state = " + resp.state
                    +" authResult = "+resp.authResult + " openId = "+resp.openId + " transaction = "+
                    resp.transaction + " url = "+resp.url);
                    String code = resp.code;
                    // Only an auth response with ERR_OK starts the server login; other response
                    // types are only reported.
                    handleAuthCode(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtil.log("CrazyIdiom", "微信APP 响应 ERR_USER_CANCEL ");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtil.log("CrazyIdiom", "微信APP 响应 ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
            default:
                LogUtil.log("CrazyIdiom", "微信APP 响应 default errCode " + baseResp.errCode);
                break;
        }
        // 上报事件
        StatsReporter.reportWechatLoginPop("bind_w", "ret_c_" + baseResp.errCode);

        // 上报任务
        HashMap<String, String> map = new HashMap<>();
        map.put("wc_ret_code", String.valueOf(baseResp.errCode));
        TaskReporter.getInstance().reportTask(20008, map);

        // Finishing here does not cancel the login request, whose callbacks still run afterwards.
        finish();
    }


    private void handleAuthCode(final String code) {
        String url = ApiUrls.getWeChatLoginUrl(code);
        HttpClient.getInstance().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("CrazyIdiom", "微信登陆失败...");
                // 上报错误结果
                StatsReporter.reportWechatLoginPop("bind_s", "err_net");

                // 上报任务
                HashMap<String, String> map = new HashMap<>();
                map.put("s_ret_code", "-10000");
                TaskReporter.getInstance().reportTask(20009, map);

                // 拿到登陆完成回调
                IWeChatLoginService weChatService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                WeChatLoginCallback weChatLoginCallback = weChatService.getLoginCallback();
                if (weChatLoginCallback != null) {
                    //微信回调通知内层
                    weChatLoginCallback.onLoginFailure();
                }
            }

            @Override
            public void onSuccess(Call call, String s) {
                // Stays empty if the body is non-empty but neither parser yields a code.
                String code = "";

                // 拿到登陆完成回调
                IWeChatLoginService weChatService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                WeChatLoginCallback weChatLoginCallback = weChatService.getLoginCallback();
                if (!TextUtils.isEmpty(s)) {
                    LogUtil.log("CrazyIdiom", "微信登陆成功... json = " + s);
                    //需要把ApiResponse作为model,然后对json进行解析
                    ApiResponse loginResult = null;
                    String msg = "";
                    try {
                        // Gson may return null for input such as a JSON null, which is handled
                        // below as a failure.
                        loginResult = new Gson().fromJson(s, ApiResponse.class);

                    } catch (JsonSyntaxException e) {
                        LogUtil.log("CrazyIdiom", "微信登陆成功 语法解析异常");
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Fallback reads code and msg from a body that did not fit
                            // ApiResponse; optInt gives 0 when the field is missing.
                            code = String.valueOf(obj.optInt("code"));
                            msg = obj.optString("msg");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // 上报事件
                            StatsReporter.reportWechatLoginPop("bind_s", "err_resp_format");
                        }
                    }
                    if (loginResult != null) {
                        IUserInfoManager.UserInfo userInfo = loginResult.data;
                        IUserInfoManager userInfoService = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
                        // User info is stored even when it is null or lacks WeChat data.
                        userInfoService.setUserInfo(userInfo);
                        code = String.valueOf(loginResult.code);
                        msg = loginResult.msg;
                        // Login counts as successful only if the server returned user info with
                        // WeChat data, whatever the response code.
                        if (userInfo != null && userInfo.wechatInfo != null) {
                            // 上报事件
                            StatsReporter.reportWechatLoginPop("bind_s", "suc");
                            if (weChatLoginCallback != null) {
                                LogUtil.log("CrazyIdiom", "微信登陆成功，执行登陆成功回调");
                                weChatLoginCallback.onLoginSuccess();
                            }
                        } else {
                            LogUtil.log("CrazyIdiom", "微信登陆失败...");
                            if (weChatLoginCallback != null) {
                                LogUtil.log("CrazyIdiom", "userInfo or userInfo.wechat_info =null 微信登陆成功，执行登陆失败回调");
                                weChatLoginCallback.onLoginFailure();
                            }
                        }
                    } else {
                        LogUtil.log("CrazyIdiom", "微信登陆失败...");
                        if (weChatLoginCallback != null) {
                            LogUtil.log("CrazyIdiom", " loginResult = null 微信登陆成功，执行登陆失败回调");
                            weChatLoginCallback.onLoginFailure();
                        }
                    }

                    // This detail is reported for every non-empty body, including successful
                    // logins, labelled err_server.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "bind_s");
                    map.put("type", "err_server");
                    map.put("code", code);
                    map.put("msg", msg);
                    StatsReporter.reportWechatLoginPopMap(map);
                } else {
                    // 上报事件
                    StatsReporter.reportWechatLoginPop("bind_s", "err_resp");
                    LogUtil.log("CrazyIdiom", "微信登陆失败...");
                    if (weChatLoginCallback != null) {
                        LogUtil.log("CrazyIdiom", "微信登陆成功，执行登陆失败回调");
                        weChatLoginCallback.onLoginFailure();
                    }
                    // An empty body is reported as -20000, network failure as -10000, and server
                    // responses with their own code.
                    code = "-20000";
                }
                // 上报任务
                HashMap<String, String> map = new HashMap<>();
                map.put("s_ret_code", code);
                TaskReporter.getInstance().reportTask(20009, map);
            }
        });
    }
}
