/*
 * Declares a Binder interface for download-task operations and a server-side stub that turns
 * incoming transactions into calls on it. Each code from 1 to 8 maps to one method: the stub
 * checks the interface token, reads the arguments in the order the caller wrote them, invokes the
 * method, then writes a no-exception marker and any boolean result as 1 or 0. Unknown codes fall
 * through to Binder's default handling.
 */
package app;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppDownloadManager extends IInterface {
    void cancelFromUri(Uri uri);

    boolean checkTask(String taskId, String extra);

    void enqueueTask(Bundle bundle);

    boolean hasTask(String taskId, String extra);

    void installFromUri(Uri uri);

    boolean resumeTask(String taskId, String extra);

    void retryFromUri(Uri uri);

    void updateProgress(String taskId, int progress);

    public static abstract class AppDownloadManagerStub extends Binder implements IAppDownloadManager {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public AppDownloadManagerStub() {
            // Registers this object under the descriptor so that a same-process
            // queryLocalInterface with that string returns it directly instead of a proxy.
            attachInterface(this, "com.xiaomi.market.IAppDownloadManager");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this code the stub only reports its descriptor, with no token check, so a caller
            // can ask which interface the binder implements.
            if (code == 1598968902) {
                reply.writeString("com.xiaomi.market.IAppDownloadManager");
                return true;
            }
            // Every case that breaks out of the switch counts as handled; unknown codes have
            // already returned through the default branch.
            boolean handled = true;
            switch (code) {
                case 1:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    // A leading int marks presence: 0 means the caller sent null, any other value
                    // means a Bundle follows in the parcel.
                    enqueueTask(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    // The two strings are read in parameter order, so the sender must write taskId
                    // before extra; swapping them on the sending side silently swaps the
                    // arguments.
                    boolean checked = checkTask(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(checked ? 1 : 0);
                    break;
                case 3:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    boolean present = hasTask(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(present ? 1 : 0);
                    break;
                case 4:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    boolean resumed = resumeTask(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(resumed ? 1 : 0);
                    break;
                case 5:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    // Same nullable-parcelable convention as the Bundle in case 1: an int flag,
                    // then the Uri only when the flag is nonzero.
                    Uri installUri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    installFromUri(installUri);
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    Uri cancelUri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    cancelFromUri(cancelUri);
                    reply.writeNoException();
                    break;
                case 7:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    Uri retryUri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    retryFromUri(retryUri);
                    reply.writeNoException();
                    break;
                case 8:
                    data.enforceInterface("com.xiaomi.market.IAppDownloadManager");
                    // A string is read before an int, matching updateProgress(taskId, progress);
                    // the sender must write them in that order.
                    updateProgress(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return handled;
        }
    }
}
