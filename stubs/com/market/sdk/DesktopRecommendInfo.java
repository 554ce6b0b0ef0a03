package com.market.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the market SDK's desktop-folder recommendation, which the service parses from the
 * market server's answer and hands to the calling app across the binder (ListCallback) or in a
 * ResultReceiver bundle.
 */
public class DesktopRecommendInfo implements Parcelable {
    public long cacheCreateTime;
    public List<AppstoreAppInfo> appInfoList = new ArrayList<>();
    public List<AdsBannerInfo> bannerList = new ArrayList<>();
    public String backgroundImageUrl;
    public String description;
    public String sid;
    public long cacheTime;

    public static final Creator<DesktopRecommendInfo> CREATOR = new Creator<DesktopRecommendInfo>() {
        @Override
        public DesktopRecommendInfo createFromParcel(Parcel source) {
            DesktopRecommendInfo info = new DesktopRecommendInfo();
            info.cacheCreateTime = source.readLong();
            source.readTypedList(info.appInfoList, AppstoreAppInfo.CREATOR);
            source.readTypedList(info.bannerList, AdsBannerInfo.CREATOR);
            info.backgroundImageUrl = source.readString();
            info.description = source.readString();
            info.sid = source.readString();
            info.cacheTime = source.readLong();
            return info;
        }

        @Override
        public DesktopRecommendInfo[] newArray(int size) {
            return new DesktopRecommendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cacheCreateTime);
        dest.writeTypedList(appInfoList);
        dest.writeTypedList(bannerList);
        dest.writeString(backgroundImageUrl);
        dest.writeString(description);
        dest.writeString(sid);
        dest.writeLong(cacheTime);
    }
}
