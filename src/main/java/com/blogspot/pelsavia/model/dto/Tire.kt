/*
 * Holds one tire set of a vehicle, with its season flags, count, size and comment, and makes it
 * Parcelable. writeToParcel and createFromParcel must keep the same field order, because the
 * Parcel stores values by position only.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Tire(var id: Int = -1,

           var vehicleId: Int = -1,

           var title: String = "",

           var winter : Boolean = false,

           var summer : Boolean = false,

           var count : Int = 4,

           var size : String = "",

           var comment: String = ""

            ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        parcel.writeInt(vehicleId)
        parcel.writeString(title)
        // winter and summer are separate 1 or 0 ints, so both, one or neither may be set.
        parcel.writeInt(if (winter) 1 else 0)
        parcel.writeInt(if (summer) 1 else 0)
        parcel.writeInt(count)
        parcel.writeString(size)
        parcel.writeString(comment)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Tire> = object : Parcelable.Creator<Tire> {

            override fun createFromParcel(parcel: Parcel): Tire {
                // Reads fields back in write order; each !! relies on the three strings having
                // been written as non-null Strings.
                return Tire(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!)
            }

            // Slots start as null and are filled by the caller.
            override fun newArray(size: Int): Array<Tire?> {
                return arrayOfNulls(size)
            }
        }

    }

}
