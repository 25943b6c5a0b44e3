/*
 * Refill holds one refill record for a vehicle and is Parcelable, so Android components can pass
 * it between them. writeToParcel flattens the ten properties in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order through the primary constructor, so
 * both lists must change together.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Refill(
    var id: Int = -1,
    var vehicleId: Int = -1,
    var date: Date = Date(),
    var odometer: BigDecimal = BigDecimal.ZERO,
    var fuelId: Int = -1,
    var amount: BigDecimal = BigDecimal.ZERO,
    var price: BigDecimal = BigDecimal.ZERO,
    var sum: BigDecimal = BigDecimal.ZERO,
    var tireFactor: BigDecimal = BigDecimal.ONE,
    var comment: String = ""
) : Parcelable {

    /**
     * A Parcel carries no field names, so each value written here must match the read at the same
     * position in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(vehicleId)
        // Date and BigDecimal are written as Serializable objects and cast back to their types on
        // read.
        dest.writeSerializable(date)
        dest.writeSerializable(odometer)
        dest.writeInt(fuelId)
        dest.writeSerializable(amount)
        dest.writeSerializable(price)
        dest.writeSerializable(sum)
        dest.writeSerializable(tireFactor)
        dest.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Refill> = object : Parcelable.Creator<Refill> {
            // The arguments are positional, so swapping two BigDecimal reads such as amount and
            // price would still compile but would silently exchange the values.
            override fun createFromParcel(parcel: Parcel): Refill {
                return Refill(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Refill?> {
                return arrayOfNulls(size)
            }
        }
    }
}
