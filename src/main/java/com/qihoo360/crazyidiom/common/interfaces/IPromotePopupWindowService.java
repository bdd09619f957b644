/*
 * Router-provided service for promotion popups chosen by an int type, covering prepare, show,
 * charge-triggered show, unlock-screen receiver registration and an on/off switch.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPromotePopupWindowService extends IProvider {
    /**
     * Values 0, 1 and 2 are the choices for the int type parameters below.
     */
    int PROMOTE_POPUP_WINDOW_TYPE_TEXT = 0;
    int PROMOTE_POPUP_WINDOW_TYPE_CHIP = 1;
    int PROMOTE_POPUP_WINDOW_TYPE_RED_PACKET = 2;

    /**
     *  充电推荐弹窗
     */
    void chargePopupPromoteWindow(int type);

    void popupPromoteWindow(int type);

    void preparePopupPromoteWindow();

    void registerUnlockScreenBroadcastReceiver();

    void switchOnOff(boolean isChecked);
}
