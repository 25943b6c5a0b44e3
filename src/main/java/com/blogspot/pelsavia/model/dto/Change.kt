/*
 * Describes one version entry, with Gson mapping JSON keys to fields through SerializedName, and
 * makes it parcelable. Fields are written and read in one fixed order: name, date, code, then the
 * list of items.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Change(
        @SerializedName("version_name") var versionName: String,
        @SerializedName("version_date") var versionDate: String,
        @SerializedName("version_code") var versionCode: Int,
        @SerializedName("items") var items: List<String>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(versionName)
        dest.writeString(versionDate)
        dest.writeInt(versionCode)
        // writeStringList stores the list size and then each string, and createStringArrayList on
        // the reading side rebuilds a new ArrayList from them.
        dest.writeStringList(items)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Change> {
        /**
         * The !! assertions throw if a null name, date or list is read from the parcel.
         */
        override fun createFromParcel(parcel: Parcel) =
                Change(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.createStringArrayList()!!)

        override fun newArray(size: Int) = arrayOfNulls<Change>(size)
    }
}
