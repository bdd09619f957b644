/*
 * Factory for GDT sources: each call builds a new GDTAdSourceConfigBase from the scene id, code id
 * and data bundle exactly as given, with no caching or checks.
 */
package com.sdk.ad.gdt;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdConfig;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

/**
 * Makes the source configs of the GDT provider.
 */
public class GDTConfigImpl implements IAdConfig {

    @Override
    public AdSourceConfigBase createAdConfig(String sceneId, String codeId, Bundle data) {
        return new GDTAdSourceConfigBase(sceneId, codeId, data);
    }
}
