/*
 * Reads the device's advertising identifier from a vendor content provider and hands it to a
 * result listener. isSupported allows the query only on API level 29 or higher and caches that
 * answer. getOaid checks it, then queries the provider URI with "oaid" as the selection argument.
 * It reports either the non-empty "value" column of the first row through onSuccess, or any
 * failure through onFailure with code 101.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.Logger;

public final class MeizuProvider implements RejectionHandler {

    private final Context context;
    private String logTag = "MeizuProvider";
    /**
     * Stays null until isSupported first runs with a context; after that it holds the API-level
     * result for the life of this object.
     */
    private Boolean supportedCache = null;

    public MeizuProvider(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isSupported() {
        if (this.context == null) {
            // Returning here skips filling the cache.
            return false;
        }
        Boolean supportedCache = this.supportedCache != null ? this.supportedCache : (Build.VERSION.SDK_INT >= 29);
        this.supportedCache = supportedCache;
        return supportedCache;
    }

    @Override
    public final void getOaid(OAIDResultListener listener) {
        if (this.context == null) {
            // With no context the method returns without ever calling the listener.
            return;
        }
        if (!isSupported()) {
            Logger.debug(logTag, "Android 10 and above are supported for Meizu");
            listener.onFailure(103, new OAIDException("Android 10 and above are supported for Meizu"));
            return;
        }

        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor == null || cursor.isClosed()) {
                throw new OAIDException("cursor failed");
            }

            // Only the first row is read; a null or empty value is turned into an OAIDException so
            // every failure leaves through the single catch below.
            cursor.moveToFirst();
            String oaid = cursor.getString(cursor.getColumnIndex("value"));
            if (oaid == null || oaid.length() == 0) {
                throw new OAIDException("oaid query failed");
            }
            Logger.debug(logTag, "success: " + oaid);
            listener.onSuccess(oaid);
        } catch (Exception e) {
            Logger.error(logTag, "getOAID e:" + e);
            listener.onFailure(101, e);
        } finally {
            // Closing runs on success and on failure, and its own errors are only printed so they
            // cannot cause a second listener call.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
