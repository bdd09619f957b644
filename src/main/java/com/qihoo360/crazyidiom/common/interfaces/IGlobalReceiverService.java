package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 全局监听Service
 */
public interface IGlobalReceiverService extends IProvider {

}
