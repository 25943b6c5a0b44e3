/*
 * Carries one income entry (vehicle, optional odometer, type, sum, date, comment) and makes it
 * Parcelable. Ints and the comment go through the Parcel's primitive writers, while the BigDecimal
 * and Date values go through writeSerializable. Creator must read the same slots in the same
 * order.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Income(
        var id: Int = -1,
        var vehicleId: Int = -1,
        var odometer: BigDecimal? = null,
        var typeId: Int = -1,
        var sum: BigDecimal = BigDecimal.ZERO,
        var date: Date = Date(),
        var comment: String = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(vehicleId)
        // The odometer may be null; it is serialized as is and read back through a nullable cast,
        // so a missing reading survives the round trip.
        dest.writeSerializable(odometer)
        dest.writeInt(typeId)
        dest.writeSerializable(sum)
        dest.writeSerializable(date)
        dest.writeString(comment)
    }

    class Creator : Parcelable.Creator<Income> {
        override fun createFromParcel(parcel: Parcel) =
                Income(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readInt(),
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as Date,
                        parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<Income>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
