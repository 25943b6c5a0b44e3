/*
 * Tire records a set of tires for a vehicle and is Parcelable, so it can be passed between Android
 * components. Fields are written and read back in declaration order, booleans travel as 1 or 0
 * ints, and the three Strings are never null, which the !! reads rely on.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A new Tire starts with count 4 and with both winter and summer false.
 */
data class Tire(
    var id: Int = -1,
    var vehicleId: Int = -1,
    var title: String = "",
    var winter: Boolean = false,
    var summer: Boolean = false,
    var count: Int = 4,
    var size: String = "",
    var comment: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(vehicleId)
        dest.writeString(title)
        dest.writeInt(if (winter) 1 else 0)
        dest.writeInt(if (summer) 1 else 0)
        dest.writeInt(count)
        dest.writeString(size)
        dest.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tire> = object : Parcelable.Creator<Tire> {
            override fun createFromParcel(parcel: Parcel): Tire {
                return Tire(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Tire?> {
                return arrayOfNulls(size)
            }
        }
    }
}
