/*
 * Holds one tire event (buying, installing, removing or repairing a tire) with its odometer
 * reading, sum, date and comment, and lets it pass between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, since the parcel
 * carries no field names.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal
import java.util.Date

data class TireEvent(
    var id: Int = -1,
    var tireId: Int = -1,
    var type: Int = TYPE_INSTALL,
    var odometer: BigDecimal? = null,
    var sum: BigDecimal? = null,
    var date: Date = Date(),
    var comment: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(tireId)
        dest.writeInt(type)
        // Odometer and sum may be null, and the reader casts them to nullable BigDecimal to match.
        dest.writeSerializable(odometer)
        dest.writeSerializable(sum)
        dest.writeSerializable(date)
        dest.writeString(comment)
    }

    override fun describeContents(): Int = 0

    companion object {
        const val TYPE_BUY = 0
        const val TYPE_INSTALL = 1
        const val TYPE_REMOVE = 2
        const val TYPE_REPAIR = 3

        @JvmField
        val CREATOR = object : Parcelable.Creator<TireEvent> {
            override fun createFromParcel(parcel: Parcel): TireEvent {
                // Reads in exactly the write order; the comment string is asserted non-null
                // because writeToParcel always writes the non-null comment field.
                return TireEvent(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as Date,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TireEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
