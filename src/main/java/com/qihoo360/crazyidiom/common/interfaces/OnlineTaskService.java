/*
 * Router-provided online task service: load tasks, register TaskListener instances, clear state,
 * and read a task name.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 在线任务
 */
public interface OnlineTaskService extends IProvider {
    interface TaskListener {
    }

    void loadTasks();

    void addTaskListener(TaskListener listener);

    void clear();

    String getTaskName();
}
