/*
 * Reads the OAID through a raw Binder call to the vendor's service. getOaid binds using the given
 * action and package. onServiceConnected then writes the interface token, this app's package name,
 * the SHA-1 of its signing certificate in lowercase hex and the "OUID" key, calls transaction 1
 * and reports the reply string. The connection unbinds itself after that one call whatever the
 * outcome, and every failure is reported as code 101.
 */
package com.qihoo360.ld.sdk.oaid.provider.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.util.Logger;

import java.security.MessageDigest;

/**
 * Reads the OAID from the vendor's open-id service: binds it, asks it for the "OUID" of this app
 * (package name and signature SHA-1), then unbinds.
 */
public class OppoStrategy {

    /**
     * Filled by OppoStrategyFinder from its service table: the package name, bind action and
     * interface descriptor.
     */
    private final Context context;
    private final String servicePackage;
    private final String action;
    private final String descriptor;

    OppoStrategy(Context context, String servicePackage, String action, String descriptor) {
        this.context = context;
        this.servicePackage = servicePackage;
        this.action = action;
        this.descriptor = descriptor;
    }

    public void getOaid(final OAIDResultListener listener) {
        Intent intent = new Intent(action);
        intent.setPackage(servicePackage);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the service's interface descriptor or the service
                    // rejects the call.
                    data.writeInterfaceToken(descriptor);
                    data.writeString(context.getPackageName());
                    data.writeString(signatureSha1());
                    data.writeString("OUID");
                    // Transaction 1 with flags 0 is a blocking call that fills reply.
                    service.transact(1, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; the catch reports it
                    // as 101.
                    reply.readException();
                    String oaid = reply.readString();
                    // A null or empty reply counts as a failure.
                    if (oaid == null || oaid.isEmpty()) {
                        listener.onFailure(101, new OAIDException("oaid null"));
                    } else {
                        listener.onSuccess(oaid);
                    }
                } catch (Exception e) {
                    listener.onFailure(101, e);
                } finally {
                    // Done in finally, so the parcels go back to the pool and the service is
                    // unbound even when the call throws.
                    data.recycle();
                    reply.recycle();
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // false means no matching service could be bound; onServiceConnected will then never
            // run, so the failure is reported here.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                listener.onFailure(101, new OAIDException("bind failed"));
            }
        } catch (Exception e) {
            Logger.error("OppoStrategy", "bind: " + e);
            listener.onFailure(101, e);
        }
    }

    private String signatureSha1() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        // Only the first signature is hashed. Each byte, negative or not, becomes two lowercase
        // hex digits, so the 20-byte digest gives 40 characters.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
