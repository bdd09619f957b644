/*
 * Home-page service registered with ARouter under the given path and reached through IHomeService.
 * It keeps no state, so init has nothing to set up. Each entry point builds a fresh DialogQueue on
 * every call and adds two dialog tasks in a fixed order. openHomeTab passes which to a red-packet
 * task and then adds a red-remind flow. openHome adds a welcome dialog and then a guide dialog.
 */
package com.qihoo360.crazyidiom.homepage.service;

import android.app.Activity;
import android.content.Context;

import syratia.DialogQueue;
import syratia.GuideDialogTask;
import syratia.RedPacketTask;
import syratia.RedRemindFlow;
import syratia.WelcomeDialogTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;

@Route(path = "/home_page/HomeServiceImpl")
public class HomeServiceImpl implements IHomeService {

    @Override
    public void init(Context context) {

    }

    /**
     * 依次加入两个弹窗
     *
     * @param activity
     */
    private void showAwardDialogs(Activity activity, int which) {
        DialogQueue dialogManager = new DialogQueue();
        dialogManager.add(new RedPacketTask(activity, which));
        dialogManager.add(new RedRemindFlow(activity));
    }

    @Override
    public void openHomeTab(Activity activity, int which) {
        showAwardDialogs(activity, which);
    }

    /**
     * 依次加入两个弹窗
     *
     * @param activity
     */
    public void showDefaultDialogs(Activity activity) {
        DialogQueue dialogManager = new DialogQueue();
        dialogManager.add(new WelcomeDialogTask(activity, true));
        dialogManager.add(new GuideDialogTask(activity));
    }

    @Override
    public void openHome(Activity activity) {
        showDefaultDialogs(activity);
    }


}
