/*
 * Obtains the advertising identifier from a vendor content provider. isSupported reads two system
 * properties through ManufacturerDetector and caches whether either one equals "1". getOaid does
 * not check that result itself. It queries a fixed URI with no projection or selection and passes
 * the first row's non-empty "value" column to onSuccess. Any failure is reported through onFailure
 * with code 101.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.Logger;
import com.qihoo360.ld.sdk.oaid.util.ManufacturerDetector;

public final class VivoProvider implements RejectionHandler {

    private final Context context;
    private String logTag = "VivoProvider";
    private Boolean supportedCache = null;

    public VivoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isSupported() {
        if (supportedCache != null) {
            return supportedCache;
        }
        // Example: supported="0" and identifierid="1" gives true; with both unset each defaults to
        // "0" and the result is false.
        boolean supportedOaid = "1".equals(ManufacturerDetector.getSystemProperty("persist.sys.identifierid.supported", "0"))
                || "1".equals(ManufacturerDetector.getSystemProperty("persist.sys.identifierid", "0"));
        supportedCache = supportedOaid;
        return supportedOaid;
    }

    @Override
    public final void getOaid(OAIDResultListener listener) {
        if (this.context == null) {
            // With no context the listener is never called.
            return;
        }

        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || cursor.isClosed()) {
                throw new OAIDException("cursor failed");
            }

            cursor.moveToFirst();
            // getColumnIndexOrThrow raises an exception when the column is absent, and the catch
            // below turns that into a 101 failure.
            String oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            if (oaid == null || oaid.length() == 0) {
                throw new OAIDException("oaid null");
            }

            Logger.debug(logTag, "success: " + oaid);
            listener.onSuccess(oaid);
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage());
            listener.onFailure(101, e);
        } finally {
            // The cursor is closed on every path, and close errors are printed instead of reaching
            // the listener.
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
