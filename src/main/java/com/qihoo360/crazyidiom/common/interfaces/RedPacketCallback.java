/*
 * Callback for the red packet flow: close, success with a task id and a result, or failure with a
 * task id and an exception.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface RedPacketCallback {
    /**
     * 关闭弹窗
     */
    void close();

    /**
     * 红包流程成功
     */
    void addRedSuccess(int task, boolean result);

    /**
     * 红包流程失败
     */
    void addRedFiled(int task, Exception e);
}
