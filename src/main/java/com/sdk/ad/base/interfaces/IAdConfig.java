/*
 * Factory each provider implements to turn one config entry's scene id, code id and settings
 * Bundle into its own source config.
 */
package com.sdk.ad.base.interfaces;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * Makes a provider's source config from the scene, slot and settings of one config entry.
 */
public interface IAdConfig {

    AdSourceConfigBase createAdConfig(String sceneId, String codeId, Bundle data);
}
