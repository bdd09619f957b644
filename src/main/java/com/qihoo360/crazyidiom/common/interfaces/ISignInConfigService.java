/*
 * Router-provided sign-in configuration that also extends AdView: it toggles sign-in, reports
 * whether the user is signed in, and adds or removes SignInCallback listeners.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import syratia.AdView;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 签到配置
 */
public interface ISignInConfigService extends IProvider, AdView {
    void setSignInEnabled(boolean enable);

    boolean isSignedIn();

    void addSignInListener(SignInCallback listener);

    void removeSignInListener(SignInCallback listener);
}
