/*
 * Carries one event's routing and payload fields between processes as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor (called through CREATOR) reads
 * them back in that same order. The second constructor builds a message directly, with defaults
 * for every field. Most setters are private, so only targetProcess and json can change after
 * construction.
 */
package com.xiaomi.mipicks.openstore.core

import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable

open class EventMsg : Parcelable {
    var processName: String = ""
        private set

    /**
     * target ProcessName
     **/
    var targetProcess: String = ""

    /**
     * event name
     */
    var event: String = ""
        private set

    /**
     * event category
     */
    var category: String = ""
        private set

    /**
     * version of the category
     */
    var categoryVersion: Long = 0
        private set

    var code = 0
        private set

    /**
     * the event json
     */
    var json: String = ""

    /**
     * Has no public getter. It is seen only in toString and in the parcel, where it travels as a
     * single byte.
     */
    private var multiProcess: Boolean = true

    var fd: ParcelFileDescriptor? = null
        private set

    /**
     * Reads must match writeToParcel exactly: processName, targetProcess, event, category,
     * categoryVersion, code, json, multiProcess, fd. A null string read from the parcel becomes
     * "".
     */
    constructor(`in`: Parcel) {
        processName = `in`.readString() ?: ""
        targetProcess = `in`.readString() ?: ""
        event = `in`.readString() ?: ""
        category = `in`.readString() ?: ""
        categoryVersion = `in`.readLong()
        code = `in`.readInt()
        json = `in`.readString() ?: ""
        // Any nonzero byte gives true. writeToParcel only ever writes 1 or 0.
        multiProcess = `in`.readByte().toInt() != 0
        // The fd may be null, since writeParcelable accepts a null ParcelFileDescriptor.
        fd = `in`.readParcelable(ParcelFileDescriptor::class.java.classLoader)
    }

    override fun toString() =
        "{" +
                "processName='" + processName + '\'' +
                "targetProcess='" + targetProcess + '\'' +
                ", event='" + event + '\'' +
                ", category='" + category + '\'' +
                ", categoryVersion='" + categoryVersion + '\'' +
                ", code='" + code + '\'' +
                ", json='" + json + '\'' +
                ", multiProcess='" + multiProcess + '\'' +
                ", fd='" + (fd?.toString() ?: "") + "'}"

    /**
     * The parameter order puts category before event, unlike the field order. Positional callers
     * must follow this list, not the parcel order.
     */
    constructor(
        processName: String = "",
        targetProcess: String = "",
        category: String = "",
        categoryVersion: Long = 0,
        event: String = "",
        json: String = "",
        fd: ParcelFileDescriptor? = null,
        code: Int = 0,
        multiProcess: Boolean = true
    ) {
        this.processName = processName
        this.targetProcess = targetProcess
        this.category = category
        this.categoryVersion = categoryVersion
        this.event = event
        this.json = json
        this.fd = fd
        this.code = code
        this.multiProcess = multiProcess
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(processName)
        dest.writeString(targetProcess)
        dest.writeString(event)
        dest.writeString(category)
        dest.writeLong(categoryVersion)
        dest.writeInt(code)
        dest.writeString(json)
        dest.writeByte((if (multiProcess) 1 else 0).toByte())
        dest.writeParcelable(fd, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventMsg> = object : Parcelable.Creator<EventMsg> {
            override fun createFromParcel(`in`: Parcel) = EventMsg(`in`)
            override fun newArray(size: Int) = arrayOfNulls<EventMsg>(size)
        }
    }
}
