/*
 * Key, value and unit strings that can travel through a Parcel; writeToParcel and createFromParcel
 * must keep the same field order.
 */
package com.blogspot.pelsavia.model

import android.os.Parcel
import android.os.Parcelable

data class StatisticsItem(
        var key: String,
        var value: String,
        var unit: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(key)
        writeString(value)
        writeString(unit)
    }

    companion object CREATOR : Parcelable.Creator<StatisticsItem> {
        override fun createFromParcel(parcel: Parcel): StatisticsItem {
            // Reads the strings in write order; the non-null assertions hold because all three
            // properties are non-null when written.
            return StatisticsItem(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StatisticsItem?> {
            return arrayOfNulls(size)
        }
    }
}
