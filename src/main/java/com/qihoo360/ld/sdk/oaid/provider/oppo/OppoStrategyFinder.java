/*
 * Checks each row of its table against the installed packages and builds an OppoStrategy for the
 * first package found. A row holds the package name, bind action and interface descriptor, in that
 * order.
 */
package com.qihoo360.ld.sdk.oaid.provider.oppo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the vendor's open-id service on the device.
 */
public class OppoStrategyFinder {

    private static final String[][] SERVICES = {
            {"com.heytap.openid", "action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid.IOpenID"},
    };

    /** A strategy for the first service installed, or null. */
    public OppoStrategy find(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String[] service : SERVICES) {
            try {
                // An absent package throws NameNotFoundException, which moves the search to the
                // next row.
                pm.getPackageInfo(service[0], 0);
                return new OppoStrategy(context, service[0], service[1], service[2]);
            } catch (PackageManager.NameNotFoundException e) {
                // not on this device
            }
        }
        // Null when no row's package is installed.
        return null;
    }
}
