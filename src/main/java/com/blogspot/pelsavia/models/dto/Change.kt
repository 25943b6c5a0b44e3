/*
 * Describes one changelog version: Gson fills it from the JSON keys named in SerializedName, and
 * Parcelable lets it move between Android components. The parcel holds the name, date, code and
 * item list, written and read in that same order.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Change(
        @SerializedName("version_name") var versionName: String,
        @SerializedName("version_date") var versionDate: String,
        @SerializedName("version_code") var versionCode: Int,
        @SerializedName("items") var items: List<String>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(versionName)
        writeString(versionDate)
        writeInt(versionCode)
        writeStringList(items)
    }

    companion object CREATOR : Parcelable.Creator<Change> {
        /**
         * The item list comes back from createStringArrayList as a new ArrayList, and a null list
         * in the parcel throws on !!.
         */
        override fun createFromParcel(source: Parcel): Change =
                Change(
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.createStringArrayList()!!
                )

        override fun newArray(size: Int): Array<Change?> =
                arrayOfNulls(size)
    }
}
