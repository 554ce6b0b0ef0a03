/*
 * Holds lists of tab titles, subtitles and page entries plus two maps. It writes them to an
 * Android Parcel and rebuilds them through CREATOR, so the whole set can be passed wherever a
 * Parcelable is accepted.
 */
package com.game.uibase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerTabsInfo implements Parcelable {
    private List titles = new ArrayList();
    private List fragments = new ArrayList();
    private List subtitles = new ArrayList();
    private Map extras = new HashMap();
    private Map properties = new HashMap();

    /**
     * The write order is the read order the Parcel constructor relies on: titles, fragments,
     * subtitles, extras, then properties. Changing one side without the other misreads every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(titles);
        dest.writeList(fragments);
        dest.writeStringList(subtitles);
        dest.writeMap(extras);
        dest.writeMap(properties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PagerTabsInfo> CREATOR = new Creator() {

        @Override
        public PagerTabsInfo createFromParcel(Parcel source) {
            return new PagerTabsInfo(source);
        }

        @Override
        public PagerTabsInfo[] newArray(int size) {
            return new PagerTabsInfo[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; the page list is read
     * with this class's class loader.
     */
    protected PagerTabsInfo(Parcel in) {
        this.titles = in.createStringArrayList();
        this.fragments = in.readArrayList(PagerTabsInfo.class.getClassLoader());
        this.subtitles = in.createStringArrayList();
        this.extras = in.readHashMap(HashMap.class.getClassLoader());
        this.properties = in.readHashMap(HashMap.class.getClassLoader());
    }
}
