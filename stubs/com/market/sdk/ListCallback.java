package com.market.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the market SDK's callback binder of the desktop-folder recommendation list: the
 * service hands the calling app the recommendation it got from the market server, or tells it
 * that there is none.
 */
public interface ListCallback extends IInterface {
    void onLoaded(DesktopRecommendInfo info) throws RemoteException;

    void onFailed() throws RemoteException;

    abstract class Stub extends Binder implements ListCallback {
        private static final String DESCRIPTOR = "com.market.sdk.ListCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ListCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ListCallback ? (ListCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    onLoaded(data.readInt() != 0 ? DesktopRecommendInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    onFailed();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ListCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLoaded(DesktopRecommendInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
