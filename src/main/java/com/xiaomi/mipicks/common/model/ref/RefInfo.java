/*
 * Parcelable, serializable and cloneable value that carries a ref string, a numeric position and
 * several string or Serializable parameter maps. Track params are filtered on insert by
 * putTrackParam, and putTrackParams sends each entry through it; reading them layers any parent
 * track params under the object's own. clone copies the maps so the copy can be changed on its
 * own, equals and hashCode are built from the ref, the position and the maps, and writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.xiaomi.mipicks.common.model.ref;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.mipicks.platform.util.CollectionUtils;
import com.xiaomi.mipicks.platform.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RefInfo implements Cloneable, Parcelable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared default with an empty ref and position -1.
     */
    public static final RefInfo EMPTY = new RefInfo("", -1);

    public static final Creator<RefInfo> CREATOR = new Creator<RefInfo>()
    {
        @Override
        public RefInfo createFromParcel(Parcel in)
        {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel's
            // order.
            return new RefInfo(in);
        }

        @Override
        public RefInfo[] newArray(int size)
        {
            return new RefInfo[size];
        }

    };

    /**
     * When set, its entries sit under this object's own track params in getTrackParams.
     */
    private Map<String, Serializable> mParentTrackParams;
    private Map<String, String> mExtraParams = CollectionUtils.newConcurrentHashMap();
    private Map<String, String> mFeedbackParams = CollectionUtils.newHashMap();
    private Map<String, String> mControlParams = CollectionUtils.newConcurrentHashMap();
    private Map<String, Serializable> mTrackParams = CollectionUtils.newConcurrentHashMap();
    private transient boolean mDirty = false;
    private Map<String, String> mTransmitParams = CollectionUtils.newConcurrentHashMap();
    private String mRef;
    private long mRefPosition;

    public RefInfo(String ref, long refPosition)
    {
        mRef = ref;
        mRefPosition = refPosition;
    }

    public RefInfo putTrackParam(String key, Object value)
    {
        try
        {
            // Rejects null values, empty keys, keys starting with either reserved prefix, and the
            // names "ref" and "refPosition". Example: ("ref", x) is dropped, while ("pos", 3) is
            // stored as Integer 3.
            if (value != null && !StringUtils.isTextEmpty(key) && !key.startsWith("marketClientControlParam_")
                    && !key.startsWith("appstoreFeedbackParam_") && !StringUtils.textEquals(key, "ref") && !StringUtils.textEquals(key,
                    "refPosition"))
            {
                // Lazy init.
                if (mTrackParams == null)
                {
                    mTrackParams = CollectionUtils.newConcurrentHashMap();
                }
                // Serializable values are kept as they are and anything else is stored as its
                // toString(), so every stored value is Serializable.
                if (value instanceof Serializable)
                {
                    mTrackParams.put(key, (Serializable)value);
                } else
                {
                    mTrackParams.put(key, value.toString());
                }
            }
        } catch (Exception e)
        {
            // Failures are only printed; the object is returned either way, so calls can be
            // chained.
            e.printStackTrace();
        }
        return this;
    }

    public RefInfo putTrackParams(Map<?, ?> params)
    {
        if (!CollectionUtils.isMapEmpty(params))
        {
            try
            {
                Iterator<?> it = params.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
                    // A non-String key throws ClassCastException, which the catch below absorbs,
                    // so the entries after it are skipped while earlier ones stay stored.
                    String key = (String)entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Serializable)
                    {
                        this.putTrackParam(key, (Serializable)value);
                    } else
                    {
                        // A null value is passed on and then dropped by putTrackParam's null
                        // check.
                        this.putTrackParam(key, value == null?null:value.toString());
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public RefInfo clone()
    {
        try
        {
            // The clone gets its own copies of the param maps, so a put on either one does not
            // show in the other. Parent track params stay shared.
            RefInfo status = (RefInfo) super.clone();
            status.mExtraParams = CollectionUtils.newConcurrentHashMap();
            status.mExtraParams.putAll(mExtraParams);
            status.mFeedbackParams = CollectionUtils.newHashMap();
            status.mFeedbackParams.putAll(mFeedbackParams);
            status.mControlParams = CollectionUtils.newConcurrentHashMap();
            status.mControlParams.putAll(mControlParams);
            status.mTransmitParams = CollectionUtils.newConcurrentHashMap();
            status.mTransmitParams.putAll(mTransmitParams);
            // A null track map stays null in the clone; putTrackParam or getTrackParams then
            // creates a fresh map on whichever object uses it.
            if (mTrackParams != null)
            {
                status.mTrackParams = CollectionUtils.newConcurrentHashMap();
                status.mTrackParams.putAll(mTrackParams);
            }
            return status;
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            // RefInfo implements Cloneable, so Object.clone does not throw this here.
            return null;
        }
    }

    public String getRef()
    {
        // Null and empty refs both read as "".
        if (StringUtils.isTextEmpty(mRef))
        {
            return "";
        }
        return mRef;
    }

    public long getRefPosition()
    {
        return mRefPosition;
    }

    /**
     * Compare only the ref related properties, ignore dirty property.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof RefInfo))
        {
            return false;
        } else
        {
            RefInfo status = (RefInfo)o;
            // Track params are compared through getTrackParams, so parent entries count; transmit
            // params are not compared.
            if (StringUtils.textEquals(mRef, status.getRef()) && mRefPosition == status.getRefPosition()
                    && mExtraParams.equals(status.mExtraParams) && mFeedbackParams.equals(status.mFeedbackParams)
                    && mControlParams.equals(status.mControlParams) && getTrackParams().equals(status.getTrackParams()))

            {
                return true;
            }
            return false;
        }
    }

    public Map getTrackParams()
    {
        if (mTrackParams == null)
        {
            mTrackParams = CollectionUtils.newConcurrentHashMap();
        }
        // Without a parent map the live internal map is returned, so a caller's writes reach this
        // object; with one, a new HashMap is built in which own entries override parent ones.
        // Example: parent {a=1, b=2} and own {b=3} give {a=1, b=3}.
        Map<String, Serializable> trackParams = mTrackParams;
        if (mParentTrackParams != null)
        {
            trackParams = new HashMap<>(mParentTrackParams);
            trackParams.putAll(mTrackParams);
        }
        return trackParams;
    }

    @Override
    public int hashCode()
    {
        // XOR of the ref hash, the low 32 bits of the position, the extra map and the own track
        // map; feedback and control maps are left out. Example: position -1 casts to -1, which
        // flips every bit.
        return (mRef != null? mRef.hashCode():0) ^ (int)mRefPosition ^ (mExtraParams != null? mExtraParams.hashCode()
                :0) ^ (mTrackParams != null? mTrackParams.hashCode():0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is ref, position, extra, control, feedback, track, and the Parcel constructor
        // reads in exactly this order, so both must change together; track params are written
        // merged with any parent entries.
        dest.writeString(mRef);
        dest.writeLong(mRefPosition);
        dest.writeBundle(CollectionUtils.stringMapToBundle(mExtraParams));
        dest.writeBundle(CollectionUtils.stringMapToBundle(mControlParams));
        dest.writeBundle(CollectionUtils.stringMapToBundle(mFeedbackParams));
        dest.writeBundle(CollectionUtils.mapToBundle(this.getTrackParams()));
    }

    public RefInfo(Parcel in)
    {
        mRef = in.readString();
        mRefPosition = in.readLong();
        Bundle extraParamsBundle = in.readBundle();
        // A null or empty bundle leaves the field's initial empty map in place.
        if (extraParamsBundle != null && extraParamsBundle.size() > 0)
        {
            mExtraParams = CollectionUtils.bundleToStringMap(extraParamsBundle);
        }
        Bundle controlParamsBundle = in.readBundle();
        if (controlParamsBundle != null && controlParamsBundle.size() > 0)
        {
            mControlParams = CollectionUtils.bundleToStringMap(controlParamsBundle);
        }
        Bundle feedbackParamsBundle = in.readBundle();
        if (feedbackParamsBundle != null && feedbackParamsBundle.size() > 0)
        {
            mFeedbackParams = CollectionUtils.bundleToStringMap(feedbackParamsBundle);
        }
        Bundle trackParamsBundle = in.readBundle();
        if (trackParamsBundle != null && trackParamsBundle.size() > 0)
        {
            mTrackParams = CollectionUtils.bundleToMap(trackParamsBundle);
        }
    }
}
