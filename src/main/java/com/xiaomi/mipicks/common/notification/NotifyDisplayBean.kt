/*
 * Carries four strings and an int display type across a Parcel; the parcel constructor and
 * writeToParcel must keep the same field order, or values land in the wrong fields.
 */
package com.xiaomi.mipicks.common.notification

import android.os.Parcel
import android.os.Parcelable

class NotifyDisplayBean() : Parcelable {
    private var title: String = ""
    private var content: String = ""
    private var imageUrl: String = ""
    private var linkUrl: String = ""
    private var displayType: Int = 0

    constructor(parcel: Parcel) : this() {
        // When readString yields null, toString stores the text "null" rather than an empty
        // string.
        title = parcel.readString().toString()
        content = parcel.readString().toString()
        imageUrl = parcel.readString().toString()
        linkUrl = parcel.readString().toString()
        displayType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
        parcel.writeString(linkUrl)
        parcel.writeInt(displayType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NotifyDisplayBean> {
        override fun createFromParcel(parcel: Parcel): NotifyDisplayBean {
            return NotifyDisplayBean(parcel)
        }

        override fun newArray(size: Int): Array<NotifyDisplayBean?> {
            return arrayOfNulls(size)
        }
    }
}
