/*
 * ARouter provider contract with one call that reports an action code.
 */
package com.elraro.charge.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICriticalActionReporterService extends IProvider {
       void reportAction(int actionCode);
}
