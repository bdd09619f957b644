/*
 * Router-registered service that opens a LoginDialog over a given activity and returns it, passing
 * through the caller's result callback and login type. It works only for FragmentActivity hosts;
 * any other activity gets null and no dialog.
 */
package com.qihoo360.crazyidiom.service;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import syratia.LoginDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;

@Route(path = "/settings/SettingsServiceImpl")
public class SettingsServiceImpl implements ISettingsService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Dialog showSettingsDialog(Activity activity, int loginType, ResultCallback callback) {
        if (activity instanceof FragmentActivity) {
            // ViewModelProviders scopes the model to the activity, so repeated calls on the same
            // activity reuse one UserCenterViewModel. setActivity runs before start.
            UserCenterViewModel viewModel = ViewModelProviders.of((FragmentActivity)activity).get(UserCenterViewModel.class);
            viewModel.setActivity(activity);
            viewModel.start();
            LoginDialog dialog = new LoginDialog(activity, viewModel);
            dialog.setLoginCallback(callback);
            dialog.setLoginType(loginType);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
