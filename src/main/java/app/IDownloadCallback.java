/*
 * Callback interface through which download start, pause, failure, completion, progress and speed
 * are reported, plus the client-side plumbing that turns a raw IBinder into a callable object.
 * asInterface returns the local implementation when the binder lives in this process and otherwise
 * wraps it in a proxy. Each proxy method writes the interface token and its arguments into a
 * parcel, sends them under its own code from 1 to 6, and rethrows any exception the remote side
 * reported. Every proxy method recycles its parcels in a finally block, so a failed transaction
 * does not leak them.
 */
package app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadCallback extends IInterface {
    void onDownloadCompleted(String taskId, int totalSize, String version, String url) throws RemoteException;

    void onDownloadFailed(String taskId, int failedSize, String eTag, String version) throws RemoteException;

    void onDownloadPaused(String taskId, int downloadedSize, String version) throws RemoteException;

    void onDownloadStarted(String taskId, int totalSize, String version) throws RemoteException;

    void onProgressChanged(String taskId, long progress, float speed, String url) throws RemoteException;

    void onSpeedChanged(String taskId, long totalSpeed, float maxSpeed) throws RemoteException;

    public static abstract class IDownloadCallbackStub extends Binder implements IDownloadCallback {
        public static IDownloadCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so a caller that received no callback
            // gets null back.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was created in this process
            // and attached under this descriptor; the instanceof check rejects a different type
            // registered under the same string.
            IInterface local = binder.queryLocalInterface("com.xiaomi.market.IDownloadCallback");
            if (local == null || !(local instanceof IDownloadCallback)) {
                return new IDownloadCallbackProxy(binder);
            }
            return (IDownloadCallback) local;
        }

        /**
         * Holds only the remote binder and keeps no other state, so each call is a self-contained
         * transaction.
         */
        private static class IDownloadCallbackProxy implements IDownloadCallback {
            private IBinder binder;

            IDownloadCallbackProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onDownloadStarted(String taskId, int totalSize, String version) throws RemoteException {
                // Both parcels come from the pool via Parcel.obtain and must be returned with
                // recycle, which the finally block does even if transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first: a receiver that calls enforceInterface, as
                    // the stubs in this package do, rejects a parcel without it, and the fields
                    // that follow must match the receiver's read order.
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(totalSize);
                    data.writeString(version);
                    // Flags of 0, with no FLAG_ONEWAY, make this a blocking call: the thread waits
                    // until the remote side has replied.
                    this.binder.transact(1, data, reply, 0);
                    // readException rethrows, as a local exception, any exception the remote
                    // implementation wrote into the reply; without it remote failures would go
                    // unnoticed.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadPaused(String taskId, int downloadedSize, String version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(downloadedSize);
                    data.writeString(version);
                    // Each method has its own code, and the receiver decodes the payload by that
                    // code, so reusing a code would send one event's fields to another event's
                    // handler.
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSpeedChanged(String taskId, long totalSpeed, float maxSpeed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    // Speed values go out as a long followed by a float; the receiver must read a
                    // long and then a float in that order or both values come out corrupted.
                    data.writeLong(totalSpeed);
                    data.writeFloat(maxSpeed);
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFailed(String taskId, int failedSize, String eTag, String version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(failedSize);
                    data.writeString(eTag);
                    data.writeString(version);
                    // Code 4 carries two trailing strings, eTag before version; a reader that
                    // swapped them would see each value in the other's place.
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadCompleted(String taskId, int totalSize, String version, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeInt(totalSize);
                    data.writeString(version);
                    data.writeString(url);
                    // The payload is string, int, string, string, unlike code 6's string, long,
                    // float, string, so the two codes cannot be read with each other's layout.
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgressChanged(String taskId, long progress, float speed, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.market.IDownloadCallback");
                    data.writeString(taskId);
                    data.writeLong(progress);
                    data.writeFloat(speed);
                    data.writeString(url);
                    // Progress travels as a long and speed as a float, so progress values beyond
                    // the int range still arrive intact.
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
