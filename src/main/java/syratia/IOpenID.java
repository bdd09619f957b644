/*
 * Client side of a Binder interface named "com.heytap.openid.IOpenID". asInterface hands back the
 * local object when the binder lives in the same process, and otherwise wraps it in Proxy2. Proxy2
 * marshals queryOpenId's three strings into a Parcel, sends transaction code 1 and reads one
 * string back.
 */
package syratia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends IInterface {

    public static abstract class Stub extends Binder implements IOpenID {
        public static IOpenID asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A null or non-IOpenID local interface means the service is in another process, so
            // calls go through the proxy.
            return (localInterface == null || !(localInterface instanceof IOpenID)) ? new Proxy2(iBinder) : (IOpenID) localInterface;
        }

        static class Proxy2 implements IOpenID {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public String queryOpenId(String packageName, String strToID, String sign) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and the three strings are written in this order, and the receiving
                    // side must read them back in the same order.
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(strToID);
                    data.writeString(sign);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception reported by the remote side before the result string
                    // is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
