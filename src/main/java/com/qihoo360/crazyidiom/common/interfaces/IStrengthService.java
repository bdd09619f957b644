package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 体力服务
 */
public interface IStrengthService extends IProvider {

  /**
   * 显示体力弹窗
   */
  void showStrengthDialog(Activity activity);

  /**
   * 获取最大体力值
   */
  int getStrengthMax();

  /**
   * 获取体力恢复时间
   */
  int getStrengthRecover();

  /**
   * 获取当前体力值
   */
  int getStrength();

  /**
   * 增加或减少体力值
   *
   * @param count +：增加 -：减少
   */
  void addStrength(int count);
}
