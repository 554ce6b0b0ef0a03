package com.xiaomi.mipicks.openstore.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface in AIDL style. The stub receives calls and the proxy sends them. Both sides
 * must use the same descriptor string.
 */
public interface ProcessCallback extends IInterface {
    public static abstract class CallbackStub extends Binder implements ProcessCallback {
        public CallbackStub() {
            attachInterface(this, "com.xiaomi.mipicks.openstore.core.IProcessCallback");
        }

        /**
         * Returns the local object when the binder lives in this process, so no parceling happens.
         * Otherwise it returns a proxy. A null binder gives null.
         */
        public static ProcessCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.xiaomi.mipicks.openstore.core.IProcessCallback");
            if (iInterface != null && (iInterface instanceof ProcessCallback)) {
                return (ProcessCallback) iInterface;
            }
            return new CallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 are user calls and must carry the interface token. System codes
            // outside that range skip the check.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.xiaomi.mipicks.openstore.core.IProcessCallback");
            }
            // This value is IBinder.INTERFACE_TRANSACTION. It is answered with the descriptor.
            if (i == 1598968902) {
                parcel2.writeString("com.xiaomi.mipicks.openstore.core.IProcessCallback");
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Code 1 is handleEvent. The no-exception header goes before the result, matching
                // the proxy, which calls readException and then readString.
                String handleEvent = this.handleEvent((EventMsg)CallbackParcelUtils.readParcelable(parcel, EventMsg.CREATOR));
                parcel2.writeNoException();
                parcel2.writeString(handleEvent);
                return true;
            }
        }

        private static class CallbackProxy implements ProcessCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote1) {
                this.remote = remote1;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String handleEvent(EventMsg event) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String readString;
                try {
                    obtain.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessCallback");
                    CallbackParcelUtils.writeParcelable(obtain, event, 0);
                    // Flags 0 make this a synchronous call that blocks until the remote side
                    // returns.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Encoding for a nullable parcelable: int 1 followed by its contents, or int 0 for null.
     * Sender and receiver must use the same encoding.
     */
    static abstract class CallbackParcelUtils {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    String handleEvent(EventMsg eventMsg) throws RemoteException;
}
