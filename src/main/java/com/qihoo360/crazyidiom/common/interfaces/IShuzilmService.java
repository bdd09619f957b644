/*
 * Router-provided service that requests a device id asynchronously, reports a Boolean through
 * ResultCallback, and answers whether the id is ready.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IShuzilmService extends IProvider {
    void requestDeviceId(ResultCallback<Boolean> requestResultCallback);

    boolean isDeviceIdReady();
}
