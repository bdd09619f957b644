/*
 * Router-provided login service that holds one login callback through a getter and setter, starts
 * login from a Context, and reports through isWXAppInstalled whether the required app is present.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWeChatLoginService extends IProvider {
    WeChatLoginCallback getLoginCallback();

    void setLoginCallback(WeChatLoginCallback loginCallback);

    void loginWeChat(Context context);

    boolean isWXAppInstalled();
}
