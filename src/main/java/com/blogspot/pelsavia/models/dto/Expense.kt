/*
 * One expense entry tied to a vehicle and an expense type, with -1 as the default ids, a nullable
 * odometer and a BigDecimal sum. It parcels the BigDecimal values and the Date through Java
 * serialization and reads them back in the same order, casting each result to its type.
 */
package com.blogspot.pelsavia.models.dto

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

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(vehicleId)
        // Odometer may be null; writeSerializable accepts null, and the read side casts to
        // BigDecimal? to keep it.
        writeSerializable(odometer)
        writeInt(typeId)
        writeSerializable(sum)
        writeSerializable(date)
        writeString(comment)
    }

    companion object CREATOR : Parcelable.Creator<Expense> {
        /**
         * The non-null casts for sum and date work because those properties have non-null types
         * and so are never written as null.
         */
        override fun createFromParcel(source: Parcel): Expense =
                Expense(
                        source.readInt(),
                        source.readInt(),
                        source.readSerializable() as BigDecimal?,
                        source.readInt(),
                        source.readSerializable() as BigDecimal,
                        source.readSerializable() as Date,
                        source.readString()!!
                )

        override fun newArray(size: Int): Array<Expense?> =
                arrayOfNulls(size)
    }
}
