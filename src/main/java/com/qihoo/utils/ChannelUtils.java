/*
 * Resolves the app's channel id once per process and keeps it in a static field. It tries the
 * saved preference first; otherwise it reads the first line of the cid.dat asset and saves that
 * under the same preference key, so readSavedChannel can return it on later runs. isValidChannel
 * separately checks that a channel string is a number within a fixed range.
 */
package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInputStream;

public class ChannelUtils {
    private static final String TAG = "h";
    private static String channelId;

    public ChannelUtils() {
    }

    public static boolean isValidChannel(String channel) {
        boolean ret = false;

        try {
            int c = Integer.parseInt(channel);
            // Both bounds are inclusive; a null or non-numeric string makes parseInt throw
            // NumberFormatException, which yields false.
            if (c >= 12001 && c <= 19999) {
                ret = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public static String getChannelId(Context context) {
        // An empty cached value counts as unresolved, so an empty id triggers the lookup again.
        if (TextUtils.isEmpty(channelId)) {
            String savedChannel = readSavedChannel(context);
            if (!TextUtils.isEmpty(savedChannel)) {
                channelId = savedChannel;
            } else {
                channelId = readChannelFromAssets(context);
                PrefsUtil.putToFile("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", channelId);
            }
        }

        return channelId;
    }

    private static String readChannelFromAssets(Context context) {
        String cid = null;
        DataInputStream is = null;

        try {
            is = new DataInputStream(context.getAssets().open("cid.dat"));
            // A missing asset, or an empty one where readLine returns null, falls into the catch
            // and leaves cid null.
            cid = is.readLine().trim();
            if (LogUtil.isDebug()) {
                LogUtil.d(TAG, "readChannelFromAssets cid = " + cid);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }

        }

        return cid;
    }

    private static String readSavedChannel(Context context) {
        return (String) PrefsUtil.getFromFile("crazyidiom_data", context, "com.qihoo360.crazyidiom.channel.id", "");
    }
}
