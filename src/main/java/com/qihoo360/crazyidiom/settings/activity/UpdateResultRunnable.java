/*
 * Runs on the UI thread and turns an update result into either the service's update dialog or a
 * failure toast on the settings activity.
 */
package com.qihoo360.crazyidiom.settings.activity;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

class UpdateResultRunnable implements Runnable {
    final UpdateResultCallback callback;
    final int resultCode;
    final Object data;

    UpdateResultRunnable(UpdateResultCallback callback, int resultCode, Object data) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        // Code 0 means success, and data must then be an UpdateInfoBean or the cast throws. A null
        // bean shows nothing, and any other code shows the failure toast.
        if (resultCode == 0) {
            UpdateInfoBean bean = (UpdateInfoBean) data;
            if (bean != null) {
                callback.updateService.showUpdateDialog(callback.activity, bean);
            }
        } else {
            ToastUtils.showShortRes(callback.activity, R.string.update_check_failed);
        }
    }
}
