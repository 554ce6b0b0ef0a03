// Stand-in for the platform's hidden android.content.pm.IPackageInstallObserver (absent from
// android-all): the install-result callback that SessionInstaller and the installer service hand on.
// Called members only; Stub is a local binder whose asBinder() is itself.
package android.content.pm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    void packageInstalledResult(String packageName, int returnCode, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
