/*
 * Router-provided service with one call that starts a recall check; MaxLevelLimitingInterceptor
 * triggers it after a game route continues.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRecallThreadService extends IProvider {

    /**
     * 触发唤醒检测
     */
    void triggerRecall();
}
