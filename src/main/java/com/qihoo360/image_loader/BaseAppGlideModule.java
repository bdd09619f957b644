/*
 * Sets Glide defaults so every request decodes with RGB_565 unless its own options pick another
 * format, registers no extra components and skips manifest-declared modules. ImageLoaderUtil.init
 * calls applyOptions directly on a GlideBuilder before Glide.init.
 */
package com.qihoo360.image_loader;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

public class BaseAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
