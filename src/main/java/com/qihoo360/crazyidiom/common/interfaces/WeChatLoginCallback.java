package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 微信登录回调
 */
public interface WeChatLoginCallback {

    /**
     * 成功
     */
    void onLoginSuccess();

    /**
     * 失败
     */
    void onLoginFailure();
}
