/*
 * Rebuilds a FavaDiagnosticsEntity from a parcel in safe-parcel layout. It reads tagged fields
 * until the object's end offset and then builds the entity from them.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's data ends, and it bounds
        // the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int num = 0;
        String str = null;
        int intValue = 0;
        // Fields may come in any order, and any field that is missing keeps its default of 0 or
        // null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    num = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, so data with extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(num, str, intValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
