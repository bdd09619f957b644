/*
 * A provider implementation that does nothing: it reports render type 0 for every source and has
 * an empty init. AdConfigManager.createAdConfig skips reflective config loading for providers
 * using it.
 */
package com.sdk.ad;

import android.content.Context;

import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

class MockedAdSdkImpl extends AbstractBaseSdkImp {
    @Override
    public int getAdRenderType(AdSourceConfigBase config) {
        return 0;
    }

    @Override
    public void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProviderImpl) {
    }
}
