/*
 * Routed implementation of IShuzilmService that hands device queries to ShuzilmManager and reports
 * readiness from the stored NORMAL_DEVICE flag.
 */
package com.elraro.shuzilm;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IShuzilmService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

@Route(path = "/shuzilm/ShuzilmServiceImpl")
public class ShuzilmServiceImpl implements IShuzilmService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void requestDeviceId(ResultCallback<Boolean> callback) {
        ShuzilmManager.getInstance().queryDeviceId(callback);
    }

    @Override
    public boolean isDeviceIdReady() {
        // Defaults to true, so this returns true before any query runs and after a query that
        // ended with an empty ID; queryDeviceId stores false on its other failure branches.
        return (Boolean) PrefsUtil.get(ContextUtils.getContext(), "NORMAL_DEVICE", Boolean.TRUE);
    }
}
