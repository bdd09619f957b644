/*
 * Uses a platform identifier class loaded by name through reflection. The constructor tries once
 * to load the class and create one instance. isSupported reports only whether that instance
 * exists. getOaid calls the instance's getOAID(Context) reflectively and treats a null or empty
 * result as failure. Both a missing instance and a failed call are reported with code 103.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.Logger;

public final class XiaomiProvider implements RejectionHandler {

    private final Context context;
    private Object objClass;
    private Class<?> clazz;
    private String logTag = "XiaomiProvider";

    public XiaomiProvider(Context context) {
        this.context = context;
        try {
            clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            // newInstance needs an accessible no-argument constructor; any failure here is only
            // logged and leaves objClass null.
            objClass = clazz.newInstance();
        } catch (Exception e) {
            Logger.error(logTag, "e: " + e);
        }
    }

    @Override
    public final boolean isSupported() {
        return objClass != null;
    }

    @Override
    public final void getOaid(final OAIDResultListener listener) {
        // The listener is not called when the context is null.
        if (this.context == null) return;

        if (clazz != null && objClass != null) {
            try {
                // The method is looked up on every call rather than cached.
                String oaid = (String) clazz.getMethod("getOAID", Context.class).invoke(objClass, context);

                if (oaid == null || oaid.length() == 0) {
                    throw new OAIDException("oaid null");
                }

                Logger.debug(logTag, "success: " + oaid);
                listener.onSuccess(oaid);
            } catch (Exception e) {
                Logger.log(e.getMessage());
                listener.onFailure(103, e);
            }
            return;
        }
        listener.onFailure(103, new OAIDException("Xiaomi IdProviderImpl is null"));
    }
}
