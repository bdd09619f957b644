/*
 * Receives the update service's result and posts the code and data to the UI thread as an
 * UpdateResultRunnable.
 */
package com.qihoo360.crazyidiom.settings.activity;

import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

class UpdateResultCallback implements ResultCallback {
    final SettingsActivity activity;
    final IUpdateService updateService;

    UpdateResultCallback(SettingsActivity activity, IUpdateService updateService) {
        this.activity = activity;
        this.updateService = updateService;
    }

    @Override
    public void onResult(int code, final Exception e, final Object data) {
        // Logs every result, not only in debug builds. The exception is logged here but not passed
        // on to the runnable.
        LogUtil.e("CrazyIdiom", "onResult: code = " + code + "Exception = " + e + "data = " + data);
        ThreadUtils.runOnUiThread(new UpdateResultRunnable(this, code, data));
    }
}
