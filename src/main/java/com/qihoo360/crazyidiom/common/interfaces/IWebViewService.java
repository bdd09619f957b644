/*
 * Router-provided service type that declares nothing beyond IProvider's init.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWebViewService extends IProvider {

}
