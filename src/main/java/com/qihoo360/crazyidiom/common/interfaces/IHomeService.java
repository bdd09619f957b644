/*
 * Router-provided service that opens the home screen from an Activity, either plainly or at a
 * given tab index.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 首页Service
 */
public interface IHomeService extends IProvider {

    void openHomeTab(Activity activity, int index);

    void openHome(Activity activity);
}
