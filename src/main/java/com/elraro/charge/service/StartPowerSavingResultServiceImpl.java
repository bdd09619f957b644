/*
 * Registers an ARouter service at /charge/StartPowerSavingResultServiceImpl whose init does
 * nothing.
 */
package com.elraro.charge.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.IStartPowerSavingResultService;

@Route(path = "/charge/StartPowerSavingResultServiceImpl")
public class StartPowerSavingResultServiceImpl implements IStartPowerSavingResultService {
    @Override
    public void init(Context context) {

    }
}
