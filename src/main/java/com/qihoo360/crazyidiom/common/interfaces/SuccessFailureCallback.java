/*
 * Callback with separate success and failure notifications, neither carrying arguments.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface SuccessFailureCallback {

    /**
     * 成功返回
     */
    void onSuccess();

    /**
     * 失败返回
     */
    void onFailure();
}
