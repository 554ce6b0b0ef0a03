/*
 * Binder interface for a remote request to install the package at a Uri, with results returned
 * through a ResultReceiver. Stub registers itself under the descriptor
 * "com.market.pm.IMarketInstallerService". It unmarshals transaction 1 into a call to
 * installPackage, which implementers must supply.
 */
package installer;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

public interface MarketInstallerService2 extends IInterface {
   void installPackage(Uri uri, ResultReceiver resultReceiver, Bundle extras);

   public abstract static class Stub extends Binder implements MarketInstallerService2 {
      public Stub() {
         this.attachInterface(this, "com.market.pm.IMarketInstallerService");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case INTERFACE_TRANSACTION: {
               // Answers descriptor queries with the same string used at registration.
               reply.writeString("com.market.pm.IMarketInstallerService");
               return true;
            }
            case 1: {
               // Rejects a parcel whose interface token does not match the descriptor.
               data.enforceInterface("com.market.pm.IMarketInstallerService");
               Uri uri = null;
               // Each argument is preceded by an int: 0 means null, otherwise the object follows.
               // The order is uri, receiver, extras, and callers must write them in the same
               // order.
               if (0 != data.readInt()) {
                  uri = Uri.CREATOR.createFromParcel(data);
               }

               ResultReceiver resultReceiver = null;
               if (0 != data.readInt()) {
                  resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
               }

               Bundle extras = null;
               if (0 != data.readInt()) {
                  extras = Bundle.CREATOR.createFromParcel(data);
               }

               this.installPackage(uri, resultReceiver, extras);
               // Only the no-exception marker is written back; any result travels through the
               // ResultReceiver.
               reply.writeNoException();
               return true;
            }
            default: {
               // Other codes get Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }
   }
}
