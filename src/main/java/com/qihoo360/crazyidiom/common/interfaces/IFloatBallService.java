/*
 * Router-provided service for a floating ball: attach it to an Activity, show or hide it, and
 * remove it.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 悬浮球
 */
public interface IFloatBallService extends IProvider {
    void hideFloatBall();

    void attachFloatBall(Activity activity);

    void removeFloatBall();

    void showFloatBall();
}
