/*
 * Tracks, as 0 or 1 in a static array, whether each permission named in FlagConfig.flagNames is
 * granted. refreshFlags rechecks the permissions through the context stored by init, and
 * decodeFlags and encodeFlags move the array to and from a comma-separated string such as "1,0,1".
 * init must run first to supply the context.
 */
package com.qihoo.antispam.holmes.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.antispam.device.PermissionUtils;
import com.qihoo.antispam.holmes.config.FlagConfig;

import java.util.ArrayList;

public class FlagStore {
    private static boolean initialized = false;
    static int[] flags = new int[FlagConfig.flagNames.length];
    private static Context context;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        FlagStore.context = context;
        for (int i = 0; i < flags.length; ++i) {
            flags[i] = 0;
        }
    }

    public static String encodeFlags() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; ++i) {
            sb.append(flags[i]);
            if (i + 1 < flags.length) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Lists only indexes that went from 0 to 1. A revoked permission sets its flag to 0 but is not
     * listed, so with flags 1,0 and both now granted the result is [1].
     */
    public static ArrayList refreshFlags() {
        ArrayList changes = new ArrayList();
        for (int i = 0; i < flags.length; ++i) {
            boolean hasPermission = PermissionUtils.hasPermission(context, FlagConfig.flagNames[i]);
            if (hasPermission && 1 != flags[i]) {
                flags[i] = 1;
                changes.add(i);
            } else if (!hasPermission) {
                flags[i] = 0;
            }
        }
        return changes;
    }

    public static void decodeFlags(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        String[] values = encoded.split(",");
        int len = values.length;
        for (int i = 0; i < len && i < flags.length; ++i) {
            // Any token other than "0" counts as set, so "x" becomes 1. Tokens past the array
            // length are dropped, and indexes with no token keep their old values.
            flags[i] = values[i].equalsIgnoreCase("0") ? 0 : 1;
        }
    }
}
