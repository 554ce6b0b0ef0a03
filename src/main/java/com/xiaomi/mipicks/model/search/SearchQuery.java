/*
 * Carries a search keyword, category and extra parameters across a Parcel, with the parameters
 * sent as one JSON string. writeToParcel sends keyword, category and the JSON built by
 * toJsonString, and the Parcel constructor reads them back in that order. The rebuilt object
 * therefore holds its parameters in json, with params left empty.
 */
package com.xiaomi.mipicks.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.mipicks.platform.util.CollectionUtils;

import java.util.Map;
import java.util.Set;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchQuery implements Parcelable{
    private static final String TAG = SearchQuery.class.getSimpleName();

    private String keyword;
    private String category;
    /**
     * Extra key/value pairs, copied into json by toJsonString.
     */
    private Map params = CollectionUtils.newConcurrentHashMap();

    /**
     * language and filter are never written to the Parcel.
     */
    private String language = "null";
    private String filter = null;

    private JSONObject json;

    protected SearchQuery(Parcel in) {
        keyword = in.readString();
        category = in.readString();
        try {
            // A string that is not valid JSON makes unparceling fail with a RuntimeException.
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * json is created once and kept, so each call adds the current params on top of what it
     * already holds and overwrites equal keys. Because the try wraps the whole loop, a failing put
     * is logged and ends the copy of the remaining entries.
     */
    public String toJsonString() {
        if (null == json) {
            json = new JSONObject();
        }
        if (!CollectionUtils.isMapEmpty(params)) {
            try {
                Set<Map.Entry<String, Object>> paramsSet = params.entrySet();
                for (Map.Entry<String, Object> entry : paramsSet) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                Logger.errorWithThrowable(TAG, e.getMessage(), e);
            }
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        // 0 marks that the parcelled contents hold no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(category);
        // Read back by the Parcel constructor in exactly this order.
        dest.writeString(toJsonString());
    }

    public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel in) {
            return new SearchQuery(in);

        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[size];
        }
    };
}
