/*
 * Holds a currency's id, title, number of fraction digits and whether its symbol goes after or
 * before the amount, and copies these through a Parcel in declaration order.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Currency(
        var id: Int = -1,
        var title: String = "",
        var fractionSize: Int = 2,
        var isSuffix: Boolean = true // suffix if true or prefix if false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeInt(fractionSize)
        // The boolean is stored as the int 1 or 0, and createFromParcel reads any non-zero value
        // back as true.
        dest.writeInt(if (isSuffix) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Currency> {
        override fun createFromParcel(parcel: Parcel) =
                Currency(parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<Currency>(size)
    }
}
