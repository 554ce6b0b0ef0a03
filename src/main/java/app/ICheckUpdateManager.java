/*
 * Binder interface for update checks, with a stub that dispatches three transaction codes to
 * handleUpdateRequest, hasNewVersion and isCheckingUpdate. Code 1 takes and returns a nullable
 * Bundle; codes 2 and 3 take no arguments and return a boolean encoded as 1 or 0.
 */
package app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckUpdateManager extends IInterface {
    public static abstract class ICheckUpdateManagerStub extends Binder implements ICheckUpdateManager {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public ICheckUpdateManagerStub() {
            // Registers this object under the descriptor so an in-process queryLocalInterface with
            // that string finds it directly.
            attachInterface(this, "com.xiaomi.market.ICheckUpdateManager");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.xiaomi.market.ICheckUpdateManager");
                // The incoming Bundle uses the presence-int convention: nonzero means a Bundle
                // follows, zero means null is passed to handleUpdateRequest.
                Bundle response = handleUpdateRequest(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                // The reply mirrors that convention so the caller can tell a null result from an
                // empty Bundle; the int must precede the Bundle data.
                if (response != null) {
                    reply.writeInt(1);
                    response.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.xiaomi.market.ICheckUpdateManager");
                boolean hasNew = hasNewVersion();
                reply.writeNoException();
                reply.writeInt(hasNew ? 1 : 0);
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.xiaomi.market.ICheckUpdateManager");
                boolean checking = isCheckingUpdate();
                reply.writeNoException();
                reply.writeInt(checking ? 1 : 0);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.xiaomi.market.ICheckUpdateManager");
                return true;
            }
        }
    }

    Bundle handleUpdateRequest(Bundle bundle);

    boolean hasNewVersion();

    boolean isCheckingUpdate();
}
