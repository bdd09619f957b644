/*
 * Registers an ARouter service that maps the battery-level calls onto MainActivity's tabs.
 * showBatteryLevel switches to the given tab and getBatteryLevel returns currentTab. Both act only
 * when the context is a MainActivity.
 */
package com.elraro.charge.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.IMainService;
import com.elraro.charge.ui.MainActivity;

@Route(path = "/charge/MainServiceImp")
public class MainServiceImp implements IMainService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showBatteryLevel(Context context, int batteryLevel) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).switchTab(batteryLevel);
        }
    }

    @Override
    public int getBatteryLevel(Context context) {
        if (context instanceof MainActivity) {
            return ((MainActivity) context).currentTab;
        }
        // Any context that is not a MainActivity reads as level 0.
        return 0;
    }


    @Override
    public Context getAppContext() {
        // Returns MainActivity's static activityContext.
        return MainActivity.activityContext;
    }
}
