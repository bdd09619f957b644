/*
 * ARouter provider contract exposing a battery level lookup, an application context and a battery
 * level display call.
 */
package com.elraro.charge.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainService extends IProvider {

    int getBatteryLevel(Context context);

    Context getAppContext();

    void showBatteryLevel(Context context, int level);
}
