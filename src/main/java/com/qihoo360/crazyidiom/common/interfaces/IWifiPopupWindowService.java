/*
 * Router-provided service that shows a Wi-Fi popup and receives the SSID of a network once it
 * connects.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWifiPopupWindowService extends IProvider {

    void showWifiPopup();

    void onWifiConnected(final String ssid);
}
