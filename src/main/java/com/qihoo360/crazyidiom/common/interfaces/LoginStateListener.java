/*
 * Listener that is given the new login state as a boolean when it changes.
 */
package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 登录
 */
public interface LoginStateListener {

    void onLoginStateChanged(boolean isLoggedIn);
}
