package com.market.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the market SDK's APK verification result, which IMarketService's verify calls
 * return across the binder. The app's DefaultMarketService answers those calls with none, so it
 * carries no fields.
 */
public class ApkVerifyInfo implements Parcelable {
    public static final Creator<ApkVerifyInfo> CREATOR = new Creator<ApkVerifyInfo>() {
        @Override
        public ApkVerifyInfo createFromParcel(Parcel source) {
            return new ApkVerifyInfo();
        }

        @Override
        public ApkVerifyInfo[] newArray(int size) {
            return new ApkVerifyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
