/*
 * Router-provided service that returns a task count and refreshes the task list.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITaskRewardService extends IProvider {
  int getTaskCount();

  void refreshTasks();
}
