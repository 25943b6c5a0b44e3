/*
 * Represents one expense that points to a vehicle and an expense type by integer ids, with an
 * optional odometer value, an amount, a date and a comment. It is flattened into a Parcel field by
 * field, and createFromParcel must read the same seven fields in the same order.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Expense(
        var id: Int = -1,
        var vehicleId: Int = -1,
        var odometer: BigDecimal? = null,
        var typeId: Int = -1,
        var sum: BigDecimal = BigDecimal.ZERO,
        var date: Date = Date(),
        var comment: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(vehicleId)
        // BigDecimal and Date go through Java serialization here, and writeSerializable also
        // accepts a null odometer, which readSerializable returns as null.
        dest.writeSerializable(odometer)
        dest.writeInt(typeId)
        dest.writeSerializable(sum)
        dest.writeSerializable(date)
        dest.writeString(comment)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Expense> {
        override fun createFromParcel(parcel: Parcel) =
                Expense(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readInt(),
                        parcel.readSerializable() as BigDecimal,
                        parcel.readSerializable() as Date,
                        parcel.readString()!!
                )

        override fun newArray(size: Int) = arrayOfNulls<Expense>(size)
    }
}
