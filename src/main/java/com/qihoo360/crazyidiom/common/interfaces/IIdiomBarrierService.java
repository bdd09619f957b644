/*
 * Generic router-provided service that loads level data of type T asynchronously through
 * ResultCallback, reports loading, data-present and completion state, and checks a submitted word.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIdiomBarrierService<T> extends IProvider {

  /**
   * 获取成语关卡的数据
   *
   * @param callback 结果回调
   */
  void requestBarrier(ResultCallback<T> callback);

  boolean isLoading();

  boolean hasBarrierData();

  boolean isLevelComplete();

  void checkWord(String chengyu);

}
