/*
 * Talks to a system binder service directly with raw transactions. The constructor reads the
 * "ro.build.uiversion" property through reflection on SystemProperties. Only when that property
 * holds the expected marker does it look up the named service through ServiceManager; any failure
 * leaves the service null. isSupported sends transaction 2, treats a reply int of 1 as supported,
 * and caches the answer. getOaid sends transaction 4 and passes the reply string to onSuccess.
 * Both calls use empty request parcels and recycle both parcels afterwards.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.util.Logger;

import java.lang.reflect.Method;

public final class QikuProvider implements RejectionHandler {

    // Binder transaction codes of the "qikuid" system service
    public static int codeIsSupported = 2;
    public static int codeThird = 3;
    public static int codeGetOaid = 4;
    public static int codeFifth = 5;
    public static int codeSixth = 6;
    public static int codeSeventh = 7;
    /**
     * Null when the property check fails or the reflective lookup throws; both methods then take
     * their unsupported path.
     */
    IBinder service = null;
    private Boolean supportedCache = null;

    public QikuProvider() {
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver argument is ignored; the empty
            // default is returned when the property is unset.
            String ui360 = (String) method.invoke(spClass, "ro.build.uiversion", "");
            Logger.debug("QikuProvider", "ui360: " + ui360);
            if (ui360 != null && ui360.contains("360UI")) {
                method = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
                if (method != null) {
                    // A null receiver is passed because getService is static.
                    service = (IBinder) method.invoke(null, "qikuid");
                }
            }
        } catch (Exception e) {
            Logger.error("QikuProvider", "Failure get qikuid service e:" + e);
        }
    }

    @Override
    public final void getOaid(OAIDResultListener listener) {
        // getOaid does not consult isSupported; it only needs a service reference.
        if (this.service == null) {
            listener.onFailure(103, new OAIDException("Qiku IdProvider not exists"));
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Flags of 0 make this a blocking call that returns once the reply parcel is filled.
            service.transact(QikuProvider.codeGetOaid, data, reply, 0);
            listener.onSuccess(reply.readString());
        } catch (RemoteException e) {
            e.printStackTrace();
            // Only RemoteException is caught here; other runtime exceptions propagate to the
            // caller.
            listener.onFailure(103, new OAIDException("Qiku IdProvider transact failed: " + e));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final boolean isSupported() {
        if (supportedCache != null) {
            return supportedCache;
        }
        if (service != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                service.transact(QikuProvider.codeIsSupported, data, reply, 0);
                // A reply int of 1 gives true; any other value, such as 0, gives false.
                boolean supportedOaid = reply.readInt() == 1;
                supportedCache = supportedOaid;
                return supportedOaid;
            } catch (RemoteException e) {
                // After a failed transaction control falls through and caches false for the life
                // of this object.
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        supportedCache = false;
        return false;
    }
}
