/*
 * Defines a one-method binder contract for fetching referrer data as a bundle, with a stub that
 * unpacks the request and packs the reply. On both sides the bundles travel as nullable
 * parcelables: an int flag, then the bundle only when the flag is nonzero.
 */
package com.miui.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IGetAppsReferrerService extends IInterface {
    Bundle getReferrerBundle(Bundle input);

    abstract class Stub extends Binder implements IGetAppsReferrerService {
        private static final java.lang.String DESCRIPTOR = "com.miui.referrer.IGetAppsReferrerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only real method calls are checked against the descriptor; the interface query code
            // lies outside this range and is answered without a check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case FIRST_CALL_TRANSACTION:
                    // A 0 flag from the client gives a null input bundle.
                    Bundle input = (Bundle) ParcelUtils.readNullableParcelable(data, Bundle.CREATOR);
                    Bundle output = this.getReferrerBundle(input);
                    reply.writeNoException();
                    ParcelUtils.writeNullableParcelable(reply, output, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    abstract class ParcelUtils {
        /**
         * Reads the presence flag first; a flag of 0, for example, consumes one int and returns
         * null.
         */
        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            int flag = parcel.readInt();
            return flag != 0 ? creator.createFromParcel(parcel) : null;
        }

        private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                // Writes 1 before the object and a lone 0 for null, which is the layout
                // readNullableParcelable expects.
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
