/*
 * Defines a Binder interface for exchanging EventMsg objects with a service and registering
 * ProcessCallback listeners by event name, plus the stub and proxy that carry it between
 * processes. ServiceProxy and ServiceStub.onTransact share fixed transaction codes: 1
 * dispatchEvent, which returns an EventMsg, 2 postEvent, 3 unregisterCallback and 4
 * registerCallback. The proxy writes the interface token and arguments, sends the transaction, and
 * reads back an exception header and any result. The stub checks the token, reads the arguments in
 * the same order and calls the abstract method the service implements. Callbacks cross as binders
 * and are rebuilt on the far side by CallbackStub.asInterface.
 */
package com.xiaomi.mipicks.openstore.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ProcessService extends IInterface {

    /**
     * Encodes a nullable Parcelable as an int marker, 1 followed by its contents or 0 alone;
     * readParcelable must be given the EventMsg CREATOR to decode it.
     */
    public static abstract class ServiceParcelUtils {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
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

    public static abstract class ServiceStub extends Binder implements ProcessService {
        public ServiceStub() {
            // Registering the descriptor makes queryLocalInterface return this object, so callers
            // in the same process get it without a proxy.
            attachInterface(this, "com.xiaomi.mipicks.openstore.core.IProcessService");
        }

        /**
         * Null stays null; a binder from this process yields the local service, and any other
         * binder is wrapped in a ServiceProxy.
         */
        public static ProcessService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.xiaomi.mipicks.openstore.core.IProcessService");
            if (iInterface != null && (iInterface instanceof ProcessService)) {
                return (ProcessService) iInterface;
            }
            return new ServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 4 all lie in the call range, so any of them is refused with an exception
            // before arguments are read if the caller's interface token differs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.xiaomi.mipicks.openstore.core.IProcessService");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.mipicks.openstore.core.IProcessService");
                return true;
            }
            switch (code) {
                case 1:
                    // The result is written with PARCELABLE_WRITE_RETURN_VALUE, which marks it as a
                    // return value. A null result is sent as the int 0 marker.
                    EventMsg dispatchEvent = this.dispatchEvent((EventMsg)ServiceParcelUtils.readParcelable(data, EventMsg.CREATOR));
                    reply.writeNoException();
                    ServiceParcelUtils.writeParcelable(reply, dispatchEvent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case 2:
                    // Nothing is returned, but the no-exception header is still written because
                    // the proxy's readException expects it.
                    this.postEvent((EventMsg)ServiceParcelUtils.readParcelable(data, EventMsg.CREATOR));
                    reply.writeNoException();
                    return true;
                case 3:
                    // Java evaluates arguments left to right, so the event name is read before the
                    // binder, which is the order the proxy writes them. A null binder becomes a
                    // null callback through asInterface.
                    this.unregisterCallback(data.readString(), ProcessCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    // Same layout as code 3; only the code and the method called differ.
                    this.registerCallback(data.readString(), ProcessCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Any other code goes to Binder, which returns false for codes it does not
                    // handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ServiceProxy implements ProcessService {
            private IBinder remote;

            ServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public EventMsg dispatchEvent(EventMsg event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessService");
                    ServiceParcelUtils.writeParcelable(data, event, 0);
                    // The thread blocks until the service replies, then readException rethrows any
                    // exception the service reported before the result is read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Null when the service returned null, which travels as the 0 marker.
                    return (EventMsg)ServiceParcelUtils.readParcelable(reply, EventMsg.CREATOR);
                } finally {
                    // Both parcels go back to the pool on success and on failure.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void postEvent(EventMsg event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessService");
                    ServiceParcelUtils.writeParcelable(data, event, 0);
                    // Flags 0 make this a blocking call as well, even though no result is read.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String eventName, ProcessCallback processCallback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessService");
                    data.writeString(eventName);
                    // writeStrongInterface sends processCallback's binder, or a null binder when
                    // processCallback is null; the stub turns it back into a callback.
                    data.writeStrongInterface(processCallback);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    // The interface method declares no RemoteException, so it is rethrown unchecked
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String eventName, ProcessCallback processCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipicks.openstore.core.IProcessService");
                    data.writeString(eventName);
                    data.writeStrongInterface(processCallback);
                    // Same parcel layout as registerCallback, sent under code 3 instead of 4.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Handles code 1 on the service side; its result, which may be null, is parcelled back to the
     * caller.
     */
    EventMsg dispatchEvent(EventMsg eventMsg) throws RemoteException;

    void postEvent(EventMsg eventMsg) throws RemoteException;

    void registerCallback(String eventName, ProcessCallback processCallback);

    void unregisterCallback(String eventName, ProcessCallback processCallback) throws RemoteException;
}
