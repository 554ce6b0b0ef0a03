/*
 * Defines a Binder interface with one call, handleEvent, which takes an EventMsg and returns a
 * string, plus the glue that carries it between processes. The receiving side extends
 * CallbackStub, whose onTransact unpacks transaction code 1. asInterface gives callers either that
 * local object or a CallbackProxy that packs the same call into a Parcel and sends it. Both sides
 * share the descriptor string used as the interface token and the null marker from
 * CallbackParcelUtils.
 */
package com.xiaomi.mipicks.openstore.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ProcessCallback extends IInterface {
    public static abstract class CallbackStub extends Binder implements ProcessCallback {
        public CallbackStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, so callers in the same process skip parceling.
            attachInterface(this, "com.xiaomi.mipicks.openstore.core.IProcessCallback");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new proxy wrapping it.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // FIRST_CALL_TRANSACTION is 1, so the handleEvent code falls in this range; its
            // interface token is checked before any argument is read, and a mismatch throws.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.xiaomi.mipicks.openstore.core.IProcessCallback");
            }
            // Answered with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.mipicks.openstore.core.IProcessCallback");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads in the order the proxy writes: a marker int, then the EventMsg, or null
                // when the marker is 0. The no-exception header goes before the string because the
                // proxy's readException consumes it first.
                String handleEvent = this.handleEvent((EventMsg)CallbackParcelUtils.readParcelable(data, EventMsg.CREATOR));
                reply.writeNoException();
                reply.writeString(handleEvent);
                return true;
            }
        }

        private static class CallbackProxy implements ProcessCallback {
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String handleEvent(EventMsg event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessCallback");
                    CallbackParcelUtils.writeParcelable(data, event, 0);
                    // Flags 0 make this a synchronous call that waits for the reply; readException
                    // then rethrows any exception reported by the other side.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool whether the call returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    static abstract class CallbackParcelUtils {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            // A non-zero int means a payload follows; 0 stands for null.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    String handleEvent(EventMsg eventMsg) throws RemoteException;
}
