/*
 * Defines the two-method result callback that billing calls pass across binder. It also provides
 * Stub.asInterface and a Proxy2 that turns each call into a transaction. asInterface returns the
 * local object when the binder is in this process and implements the interface, and wraps it in
 * Proxy2 otherwise. Proxy2 sends onSuccess as transaction 1 with a string, and onFailure as
 * transaction 2 with an int followed by a string. Both are sent after the interface token, and the
 * receiver must read in the same order.
 */
package com.xiaomi.billingclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BillingResultCallback extends IInterface {
    void onFailure(int code, String message) throws RemoteException;

    void onSuccess(String response) throws RemoteException;

    abstract class Stub extends Binder implements BillingResultCallback {
        public static final int NO_FLAGS = 0;

        static public BillingResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This descriptor is separate from the IBillingManager one, so a manager binder is
            // never returned as a callback.
            IInterface queriedInterface = binder.queryLocalInterface("com.xiaomi.billingclient.IBillingResultCallback");
            BillingResultCallback callback = null;
            if (queriedInterface == null || !(queriedInterface instanceof BillingResultCallback)) {
                callback = new Proxy2(binder);
            } else {
                callback = (BillingResultCallback) queriedInterface;
            }
            return callback;
        }

        public static final class Proxy2 implements BillingResultCallback {
            public IBinder remote;

            final public void onSuccess(String response) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingResultCallback");
                    obtain.writeString(response);
                    // Flags 0 make the call block until the remote returns. readException then
                    // rethrows any exception the remote wrote into the reply.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int cd = Stub.NO_FLAGS;
                    }
                    obtain2.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            final public void onFailure(int code, String response) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xiaomi.billingclient.IBillingResultCallback");
                    // The code is written before the message, the order the receiving side must
                    // read them.
                    obtain.writeInt(code);
                    obtain.writeString(response);
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int cd = Stub.NO_FLAGS;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            final public IBinder asBinder() {
                // Returning the wrapped remote binder lets the proxy itself be written into
                // another parcel.
                return this.remote;
            }

            public Proxy2(IBinder remote2) {
                this.remote = remote2;
            }
        }
    }
}
