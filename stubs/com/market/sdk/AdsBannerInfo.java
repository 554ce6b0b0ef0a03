package com.market.sdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the market SDK's banner of a desktop-folder recommendation: the image to show and
 * the URI that a tap opens.
 */
public class AdsBannerInfo implements Parcelable {
    public String iconUri;
    public Uri intentUri;

    public static final Creator<AdsBannerInfo> CREATOR = new Creator<AdsBannerInfo>() {
        @Override
        public AdsBannerInfo createFromParcel(Parcel source) {
            AdsBannerInfo info = new AdsBannerInfo();
            info.iconUri = source.readString();
            info.intentUri = source.readParcelable(Uri.class.getClassLoader(), Uri.class);
            return info;
        }

        @Override
        public AdsBannerInfo[] newArray(int size) {
            return new AdsBannerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUri);
        dest.writeParcelable(intentUri, flags);
    }
}
