/*
 * Router-provided task reward contract. It reports readiness, completion and progress, and fetches
 * or requests reward values as a Float through ResultCallback. It also shows a reward dialog,
 * finishes the task, and exposes an Integer LiveData to observers.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITaskReward2Service extends IProvider {

    boolean isRewardReady();

    /**
     * @return true:完成
     */
    boolean isTaskFinished();

    void fetchReward(int reward, ResultCallback<Float> finishRewardCallback);

    /**
     * 拉起奖励弹层
     *
     * @param activity 上下文
     */
    void showRewardDialog(Activity activity);

    void requestReward(ResultCallback<Float> callback);

    float getRewardValue(int type);

    /**
     * 完成任务
     */
    void finishTask();

    /**
     * The LiveData is returned as mutable, so callers can both observe values and post them.
     */
    MutableLiveData<Integer> getRewardLiveData();

    /**
     * 获取当前的进度
     *
     * @return 当前的进度
     */
    float getProgress();


}
