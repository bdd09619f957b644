/*
 * Router-provided contract for remote configuration held as a string-keyed map: push a map of
 * updates, refresh or fetch it, and switch the feature on or off.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface CloudConfigService extends IProvider {

    void updateConfig(Map<String, Object> configData);

    void refreshConfig();

    void fetchConfig();

    void setEnabled(boolean enabled);
}
