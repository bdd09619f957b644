/*
 * Runs the onResume chain inside a try. If it throws, the exception is reported to StatsReporter
 * as ACTIVITY_RESUME_FAILED with the class name, the message and the exception text, and the
 * activity finishes instead of letting the exception propagate.
 */
package com.qihoo360.crazyidiom.base.activity;

import syratia.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * onResume出错时上报并关闭页面的activity
 */
public class CatchBugActivity extends BaseImmersiveActivity {

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            Map<String, String> logs = new HashMap<>(8);
            logs.put("name", getClass().getSimpleName());
            // getMessage can be null; HashMap stores the null as is.
            logs.put("ex", e.getMessage());
            logs.put("exstr", e.toString());
            StatsReporter.reportEvent("ACTIVITY_RESUME_FAILED", logs);
            finish();
        }
    }


}
