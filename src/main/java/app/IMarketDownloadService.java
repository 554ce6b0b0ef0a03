/*
 * Binder interface for controlling market downloads, with a stub that dispatches transaction codes
 * 1 to 8 onto it and a helper for reading nullable parcelables. Unlike the other stubs in this
 * package, the token check runs once before the switch for every code from 1 through 16777215, so
 * each case reads only its own arguments. The callback registration codes turn the incoming binder
 * into an IDownloadCallback through IDownloadCallbackStub.asInterface, which returns the local
 * object in-process and a proxy otherwise.
 */
package app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMarketDownloadService extends IInterface {
    boolean cancel(String taskId);

    int getStatus();

    boolean isIdle();

    boolean isTaskRunning(String taskId);

    boolean pauseTask(String taskId);

    boolean registerCallback(IDownloadCallback callback);

    boolean startTask(Bundle bundle);

    boolean unregisterCallback(IDownloadCallback callback);

    public static abstract class IMarketDownloadServiceStub extends Binder implements IMarketDownloadService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public IMarketDownloadServiceStub() {
            // Registers this object under the descriptor so that an in-process lookup with that
            // string returns it without a proxy.
            attachInterface(this, "com.xiaomi.market.IMarketDownloadService");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this range skip the token check; the descriptor query below depends on
            // that, because its parcel carries no token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.market.IMarketDownloadService");
            }
            if (code == 1598968902) {
                reply.writeString("com.xiaomi.market.IMarketDownloadService");
                return true;
            }
            boolean handled = true;
            switch (code) {
                case 1:
                    // ParcelHelper reads the presence int and yields null when it is 0, so
                    // startTask must accept a null Bundle.
                    boolean started = startTask((Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    break;
                case 2:
                    boolean running = isTaskRunning(data.readString());
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    break;
                case 3:
                    boolean paused = pauseTask(data.readString());
                    reply.writeNoException();
                    reply.writeInt(paused ? 1 : 0);
                    break;
                case 4:
                    boolean cancelled = cancel(data.readString());
                    reply.writeNoException();
                    reply.writeInt(cancelled ? 1 : 0);
                    break;
                case 5:
                    // readStrongBinder can yield null, in which case asInterface returns null and
                    // unregisterCallback receives null.
                    boolean unregistered = unregisterCallback(IDownloadCallback.IDownloadCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(unregistered ? 1 : 0);
                    break;
                case 6:
                    // In-process callers get back their own callback object, so identity
                    // comparisons during later unregistration can match; remote callers get a
                    // fresh proxy on each call.
                    boolean registered = registerCallback(IDownloadCallback.IDownloadCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(registered ? 1 : 0);
                    break;
                case 7:
                    boolean idle = isIdle();
                    reply.writeNoException();
                    reply.writeInt(idle ? 1 : 0);
                    break;
                case 8:
                    int status = getStatus();
                    reply.writeNoException();
                    // The status int is written unchanged, unlike the boolean cases, which are
                    // mapped to 1 or 0.
                    reply.writeInt(status);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return handled;
        }
    }

    public static abstract class ParcelHelper {
        /**
         * Reads a presence int, then the object only when it is nonzero; the caller casts the
         * returned Object, so the creator must produce that type or a ClassCastException follows.
         */
        private static Object readParcelable(Parcel in, Parcelable.Creator<?> creator) {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
    }
}
