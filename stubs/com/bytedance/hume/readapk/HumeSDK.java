/*
 * Stand-in for the outside channel SDK (com.bytedance.hume.readapk), which no registry serves: it
 * reads the channel that a packaging step wrote into the installed APK, here the APK's zip comment.
 * Returns null when the APK carries none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
