/*
 * Router-provided service that reports whether a splash is currently shown for a given Activity.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Splash 服务接口
 */
public interface ISplashService extends IProvider {
    boolean isSplashShown(Activity activity);
}
