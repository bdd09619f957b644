/*
 * Router-provided service that shows an install dialog for an app named by its package name.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * App安装卸载弹窗
 */
public interface IAppInstallAndUninstallDialogService extends IProvider {
    void showAppInstallDialog(String pkgName);
}
