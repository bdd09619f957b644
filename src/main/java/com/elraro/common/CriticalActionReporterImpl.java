/*
 * Forwards each action code unchanged to the TaskReporter singleton, so the action number is also
 * the task number. init sets nothing up, so the service works as soon as the router creates it.
 */
package com.elraro.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.ICriticalActionReporterService;

import syratia.TaskReporter;

/**
 * Reports the user's critical actions (3 the main page opened, 7 the game tab chosen) to the game
 * server as task reports under the same number.
 */
@Route(path = "/charge_common/CriticalActionReporterImpl")
public class CriticalActionReporterImpl implements ICriticalActionReporterService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void reportAction(int actionCode) {
        TaskReporter.getInstance().reportTask(actionCode);
    }
}
