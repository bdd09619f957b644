package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Router-provided service that shows a settings dialog of a given type on an Activity, returns
 * that Dialog, and reports through a raw ResultCallback.
 */
public interface ISettingsService extends IProvider {

  Dialog showSettingsDialog(Activity activity, int type, ResultCallback callback);
}
