/*
 * Records one event in a tire's life, such as buying, installing, removing or repairing it, and
 * makes it Parcelable. The type field holds one of the TYPE_ codes, installing by default.
 * createFromParcel reads fields in the same fixed order that writeToParcel writes them, so both
 * must change together.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class TireEvent(var id: Int = -1,
                var tireId: Int = -1,
                var type: Int = TYPE_INSTALL,
                var odometer: BigDecimal? = null,
                var sum: BigDecimal? = null,
                var date: Date = Date(),
                var comment: String = ""
) : Parcelable {

    companion object {
        /**
         * Codes for the type field; the class itself does not limit type to these four values.
         */
        const val TYPE_BUY = 0
        const val TYPE_INSTALL = 1
        const val TYPE_REMOVE = 2
        const val TYPE_REPAIR = 3

        @JvmField
        val CREATOR: Parcelable.Creator<TireEvent> = object : Parcelable.Creator<TireEvent> {

            override fun createFromParcel(parcel: Parcel): TireEvent {
                // date is cast to non-null Date because the writer passes the non-null date
                // property, while odometer and sum may come back null.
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

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        parcel.writeInt(tireId)
        parcel.writeInt(type)
        parcel.writeSerializable(odometer)
        parcel.writeSerializable(sum)
        // date uses Java serialization like the amounts, which the reader's Date cast depends on.
        parcel.writeSerializable(date)
        parcel.writeString(comment)

    }

}
