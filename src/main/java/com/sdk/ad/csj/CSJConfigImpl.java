/*
 * Factory for CSJ sources: each call builds a new CSJAdSourceConfig from the scene id, code id and
 * data bundle exactly as given, with no caching or checks.
 */
package com.sdk.ad.csj;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * Makes the source configs of the CSJ provider.
 */
public class CSJConfigImpl implements IAdConfig {

    @Override
    public AdSourceConfigBase createAdConfig(String sceneId, String codeId, Bundle data) {
        return new CSJAdSourceConfig(sceneId, codeId, data);
    }
}
