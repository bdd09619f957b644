/*
 * Builds the list of OAID sources for ZTE devices. The one source binds to the id service in
 * com.mdid.msa. isSupported only checks that the package is installed. getOaid starts a bind and
 * returns at once, so the result arrives later in onServiceConnected. That callback makes one
 * binder call, reports success or failure to the listener, and unbinds. Every failure is reported
 * with code 101, whether the bind was refused or threw, the call failed, or the reply held no id.
 */
package com.qihoo360.ld.sdk.oaid.provider.zte;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a ZTE device may offer its OAID, in the order they are tried. ZTE phones carry the
 * industry alliance's id service (package {@code com.mdid.msa}).
 */
public class ZteStrategyFinder {

    private static final String MSA_PACKAGE = "com.mdid.msa";

    /**
     * Public and mutable. It is filled once in the constructor, and its element order is the order
     * the strategies are tried.
     */
    public final List<ZteStrategy> strategies = new ArrayList<>();

    public ZteStrategyFinder(final Context context) {
        strategies.add(new ZteStrategy() {
            @Override
            public boolean isSupported() {
                try {
                    // Flags 0 asks for no extra package details, because only whether the lookup
                    // throws matters.
                    context.getPackageManager().getPackageInfo(MSA_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void getOaid(final OAIDResultListener listener) {
                // The intent names both the action and the exact package and class, so the bind
                // can reach only that service.
                Intent intent = new Intent("com.bun.msa.action.bindto.service");
                intent.setClassName(MSA_PACKAGE, "com.mdid.msa.service.MsaIdService");
                intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
                ServiceConnection connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Both parcels come from the pool and must be recycled. The finally block
                        // returns them even when transact or a read throws.
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                            service.transact(3, data, reply, 0);
                            // readException rethrows an exception the service wrote into the
                            // reply, and the catch turns it into failure 101. Only after that is
                            // the string read.
                            reply.readException();
                            String oaid = reply.readString();
                            // An empty string counts as no OAID, the same as null.
                            if (oaid == null || oaid.isEmpty()) {
                                listener.onFailure(101, new OAIDException("oaid null"));
                            } else {
                                listener.onSuccess(oaid);
                            }
                        } catch (Exception e) {
                            listener.onFailure(101, e);
                        } finally {
                            data.recycle();
                            reply.recycle();
                            // Unbinding right after the single call makes each getOaid a one-shot
                            // connection; the next call binds again.
                            context.unbindService(this);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                try {
                    // If bindService returns false, no connection callback will come, so the
                    // failure is reported at once. Otherwise the listener hears nothing until
                    // onServiceConnected runs.
                    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        listener.onFailure(101, new OAIDException("bind failed"));
                    }
                } catch (Exception e) {
                    listener.onFailure(101, e);
                }
            }
        });
    }
}
