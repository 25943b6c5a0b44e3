/*
 * Carries a key, value and unit as three strings that can travel in a Parcel; writeToParcel and
 * createFromParcel must keep the same field order, because the parcel is read back by position.
 */
package com.blogspot.pelsavia.models

import android.os.Parcel
import android.os.Parcelable

data class StatisticsItem(
        var key: String,
        var value: String,
        var unit: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeString(value)
        writeString(unit)
    }

    companion object CREATOR : Parcelable.Creator<StatisticsItem> {
        /**
         * Each read uses !!, so a null string in the parcel throws here instead of building an
         * item.
         */
        override fun createFromParcel(source: Parcel): StatisticsItem =
                StatisticsItem(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!
                )

        override fun newArray(size: Int): Array<StatisticsItem?> =
                arrayOfNulls(size)
    }
}
