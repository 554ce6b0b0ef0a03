package com.market.sdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the market SDK's app entry of a desktop-folder recommendation: the app, how to show
 * and open it, and the monitor URLs the calling app reports clicks and views to.
 */
public class AppstoreAppInfo implements Parcelable {
    public String appId;
    public String pkgName;
    public String appName;
    public int ads;
    public String digest;
    public String experimentalId;
    public String iconMask;
    public Uri appUri;
    public String adInfoPassback;
    public List<String> viewMonitorUrls = new ArrayList<>();
    public List<String> clickMonitorUrls = new ArrayList<>();
    public List<String> impressionMonitorUrls = new ArrayList<>();
    private String parameters;
    private String briefShow;
    private long apkSize;

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setBriefShow(String briefShow) {
        this.briefShow = briefShow;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public static final Creator<AppstoreAppInfo> CREATOR = new Creator<AppstoreAppInfo>() {
        @Override
        public AppstoreAppInfo createFromParcel(Parcel source) {
            AppstoreAppInfo info = new AppstoreAppInfo();
            info.appId = source.readString();
            info.pkgName = source.readString();
            info.appName = source.readString();
            info.ads = source.readInt();
            info.digest = source.readString();
            info.experimentalId = source.readString();
            info.iconMask = source.readString();
            info.appUri = source.readParcelable(Uri.class.getClassLoader(), Uri.class);
            info.adInfoPassback = source.readString();
            source.readStringList(info.viewMonitorUrls);
            source.readStringList(info.clickMonitorUrls);
            source.readStringList(info.impressionMonitorUrls);
            info.parameters = source.readString();
            info.briefShow = source.readString();
            info.apkSize = source.readLong();
            return info;
        }

        @Override
        public AppstoreAppInfo[] newArray(int size) {
            return new AppstoreAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeInt(ads);
        dest.writeString(digest);
        dest.writeString(experimentalId);
        dest.writeString(iconMask);
        dest.writeParcelable(appUri, flags);
        dest.writeString(adInfoPassback);
        dest.writeStringList(viewMonitorUrls);
        dest.writeStringList(clickMonitorUrls);
        dest.writeStringList(impressionMonitorUrls);
        dest.writeString(parameters);
        dest.writeString(briefShow);
        dest.writeLong(apkSize);
    }
}
