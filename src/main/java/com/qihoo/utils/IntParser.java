/*
 * Parses integers leniently, returning 0 for null, empty or unparsable text.
 */
package com.qihoo.utils;

import android.text.TextUtils;

public class IntParser {

    public static int parseInt(String data) {
        int ret = 0;
        ret = parseIntWithRadix(data, 10);
        return ret;
    }

    public static int parseIntWithRadix(String data, int radix) {
        int ret = 0;

        if (!TextUtils.isEmpty(data)) {
            try {
                ret = Integer.parseInt(data, radix);
            } catch (NumberFormatException e) {
                LogUtil.e("IntParser", e.toString());
                e.printStackTrace();
                // When LogUtil reports debug mode, the bad number is rethrown after logging;
                // otherwise the call returns 0.
                if (LogUtil.isDebug())
                    throw e;
            }
        }
        return ret;
    }

}
