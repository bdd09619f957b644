/*
 * Router-provided service that shows a charging popup tied to a task name string.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 电量弹窗
 */
public interface IChargePopupWindowService extends IProvider {
    void showChargePopup(String taskName);
}
