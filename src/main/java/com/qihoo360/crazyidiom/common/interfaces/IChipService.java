/*
 * Router-provided service that shows chip UI on an Activity, with a first-time flag, optional
 * vibration and a delay value.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 碎片服务
 */
public interface IChipService extends IProvider {
    void showChip(Activity mActivity, boolean first, boolean withVibrate, int delayMs);
}
