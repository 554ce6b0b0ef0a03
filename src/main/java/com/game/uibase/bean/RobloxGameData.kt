/*
 * Parcelable data class carrying one game's details plus fields describing the page and item the
 * user came from. writeToParcel writes every property in declaration order, and the Parcel
 * constructor reads them back in the same order. CREATOR is the companion that rebuilds instances
 * and arrays from a parcel.
 */
package com.game.uibase.bean

import android.os.Parcel
import android.os.Parcelable

data class RobloxGameData (
    val packageName: String,
    val rootPlaceId: String,
    val name: String,
    val creatorName: String,
    val ageRecommendationDisplayName: String,
    val description: String,
    val images: List<String>,
    val totalUpVotes: Int,
    val totalDownVotes: Int,
    val prePageType: String,
    val prePageCategory: String,
    val preItemType: String,
    val preItemEnum: String,
    val preItemPos: Int,
    val preItemId: Long
): Parcelable{
    /**
     * Parcels are read by position, so these reads must match writeToParcel exactly; a field added
     * or moved in one must be changed in the same place in the other. Null strings come back as
     * "", and a null list comes back as an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: listOf(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong()
    ) {}

    companion object CREATOR : Parcelable.Creator<RobloxGameData> {
        override fun createFromParcel(parcel: Parcel): RobloxGameData {
            return RobloxGameData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<RobloxGameData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(packageName)
            writeString(rootPlaceId)
            writeString(name)
            writeString(creatorName)
            writeString(ageRecommendationDisplayName)
            writeString(description)
            // Pairs with createStringArrayList in the Parcel constructor.
            writeStringList(images)
            writeInt(totalUpVotes)
            writeInt(totalDownVotes)
            writeString(prePageType)
            writeString(prePageCategory)
            writeString(preItemType)
            writeString(preItemEnum)
            writeInt(preItemPos)
            writeLong(preItemId)
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
