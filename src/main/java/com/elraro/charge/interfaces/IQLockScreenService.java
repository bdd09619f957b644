/*
 * ARouter provider interface that declares no methods of its own.
 */
package com.elraro.charge.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IQLockScreenService extends IProvider {
}
