/*
 * Describes one refill of a vehicle and makes it Parcelable. writeToParcel emits ten values in a
 * fixed order: ints for the ids, Java serialization for the date and the five BigDecimal amounts,
 * and a string for the comment. Creator.createFromParcel reads them back in exactly that order.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

/**
 * tireFactor defaults to ONE while amount, price and sum default to ZERO, so a new Refill starts
 * with a factor of one.
 */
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
        var comment: String = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeInt(vehicleId)
            writeSerializable(date)
            writeSerializable(odometer)
            writeInt(fuelId)
            writeSerializable(amount)
            writeSerializable(price)
            writeSerializable(sum)
            writeSerializable(tireFactor)
            writeString(comment)
        }
    }

    class Creator : Parcelable.Creator<Refill> {
        /**
         * Each read must match what was written at the same position; swapping two serializable
         * reads would silently put values into the wrong BigDecimal fields.
         */
        override fun createFromParcel(parcel: Parcel) =
                Refill(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readSerializable() as Date,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readInt(),
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as BigDecimal,
                        parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<Refill>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
