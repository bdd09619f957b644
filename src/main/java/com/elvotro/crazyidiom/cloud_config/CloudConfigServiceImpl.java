/*
 * Forwards each call to the CloudDataManager singleton and adds only one piece of state: the
 * forced flag. setEnabled sets the flag, and every later fetchConfig passes it on. setEnabled must
 * come before fetchConfig for a forced fetch, and the flag keeps its value until it is changed
 * again.
 */
package com.elvotro.crazyidiom.cloud_config;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;

import java.util.Map;

import syratia.CloudDataManager;

/**
 * The cloud config provider, over {@link CloudDataManager}: fetches the cloud config and the
 * user's test groups from the game server, and reports each use of a hint or helper.
 */
@Route(path = "/cloud_config/CloudConfigServiceImpl")
public class CloudConfigServiceImpl implements CloudConfigService {

    /** Whether the next fetch asks for the idiom test group even when one is stored. */
    private boolean forced;

    @Override
    public void init(Context context) {
    }

    /** Reports a use ({@code param_key}, {@code param_value}, {@code game_type}); the answer is not read. */
    @Override
    public void updateConfig(Map<String, Object> configData) {
        // The map is passed on as it is; nothing here checks its keys.
        CloudDataManager.getInstance().requestWithParams(configData);
    }

    /** Asks for the user's ad group and its level ad scenes, until an answer has been applied. */
    @Override
    public void refreshConfig() {
        CloudDataManager.getInstance().fetchUserGroup();
    }

    /** Fetches the idiom test group (unless one is stored and no forced fetch is set) and the cloud config. */
    @Override
    public void fetchConfig() {
        // The idiom test group is requested before the cloud config, and forced is read at the
        // moment of the call.
        CloudDataManager.getInstance().fetchIdiomGroup(forced);
        CloudDataManager.getInstance().fetchCloudConfig();
    }

    /** Sets whether fetches ask for the idiom test group again even when one is stored. */
    @Override
    public void setEnabled(boolean enabled) {
        forced = enabled;
    }
}
