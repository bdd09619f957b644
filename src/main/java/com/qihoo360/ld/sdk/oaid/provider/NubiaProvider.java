/*
 * Fetches the advertising identifier from a vendor content provider by calling a provider method
 * rather than running a cursor query. isSupported is a plain API-level check (29 or higher) with
 * no cache, and getOaid repeats it first. getOaid then acquires a client for the identity URI,
 * calls "getOAID", and reads the returned Bundle. A "code" of 0 with a non-empty "id" goes to
 * onSuccess; a missing client or Bundle, or any other code, reaches onFailure with code 101.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.Logger;

public final class NubiaProvider implements RejectionHandler {

    private final Context context;
    private String logTag = "NubiaProvider";

    public NubiaProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("AnnotateVersionCheck")
    @Override
    public final boolean isSupported() {
        return (Build.VERSION.SDK_INT >= 29);
    }

    @Override
    public final void getOaid(OAIDResultListener listener) {
        if (this.context == null) {
            // With no context the listener is never called.
            return;
        }
        if (!isSupported()) {
            Logger.debug(logTag, "Android 10 and above are supported for Nubia");
            listener.onFailure(103, new OAIDException("Android 10 and above are supported for Nubia"));
            return;
        }

        try {
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            // If no client can be acquired, the listener is told of the failure.
            if (client == null) {
                throw new OAIDException("client is null");
            }

            // The Bundle is read only after the client is let go on the next lines, so the call
            // result must not depend on an open client.
            Bundle comment = client.call("getOAID", null, null);
            // ContentProviderClient.close() exists only from API 24; release() is the way to let
            // the client go on earlier levels.
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
            if (comment == null) {
                throw new OAIDException("bundle is null");
            }

            String oaid = null;
            // An absent "code" key reads as -1 and counts as failure; for example {code=0,
            // id="abc"} yields "abc", while {code=1, message="x"} throws "failed: x".
            int code = comment.getInt("code", -1);
            if (code == 0) {
                oaid = comment.getString("id");
            }
            if (oaid == null || oaid.length() == 0) {
                throw new OAIDException("failed: " + comment.getString("message"));
            }
            Logger.debug(logTag, " success: " + oaid);
            listener.onSuccess(oaid);
        } catch (Exception e) {
            Logger.error(logTag, "getOAID e:" + e);
            listener.onFailure(101, e);
        }

    }
}
