/*
 * Router-provided update flow: check for updates from an Activity with an UpdateCallback, download
 * with a raw ResultCallback, and show a dialog for an UpdateInfoBean on a BaseActivity.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

/**
 * 更新服务
 */
public interface IUpdateService extends IProvider {

    /**
     * Declares no methods, so a checkUpdate implementation cannot report back through it.
     */
    interface UpdateCallback {

    }

    /**
     * 检查更新
     */
    void checkUpdate(Activity context, UpdateCallback callback);
    void downloadUpdate(Activity context, ResultCallback callback);
    void showUpdateDialog(BaseActivity activity, UpdateInfoBean updateInfoBean);
}
