/*
 * Turns a file handed over by the ad SDK into a Uri, and returns null for a file that does not
 * exist.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.qihoo.utils.ContextUtils;
import syratia.FileProviderSwitch;

import com.sdk.ad.base.interfaces.IFileProviderImpl;

import java.io.File;

public class AdSdkFileProviderImpl implements IFileProviderImpl {
    /**
     * 开关打开时使用FileProvider生成content://格式uri
     */
    @Override
    public Uri getUriForFile(File file) {
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            if(FileProviderSwitch.isEnabled()){
                Context context = ContextUtils.getContext();
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            }
            return uri;
        }
        return null;
    }
}
