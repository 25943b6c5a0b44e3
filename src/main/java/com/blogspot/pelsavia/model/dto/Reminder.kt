/*
 * Holds one reminder for a vehicle and lets it move between Android components inside a Parcel.
 * writeToParcel and the CREATOR's createFromParcel form a pair: the Parcel carries no field names,
 * so the reader must take fields in exactly the order the writer put them. Adding, removing or
 * moving a field means changing both in step. The type field decides how the reminder falls due,
 * which byDate and byOdometer test.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Reminder(
    var id: Int = -1,

    var vehicleId: Int = -1,

    var title: String = "",

    var type: Int = 0,

    var odometer: BigDecimal? = null,

    var every: BigDecimal? = null,

    var date: Date? = Date(),

    var repeatType: Int = 0,

    var archive: Boolean = false,

    var archiveDate: Date? = null
) : Parcelable {

    /**
     * True only when type is 1; any type other than 0 or 1 makes both this and byOdometer return
     * false.
     */
    fun byDate(): Boolean {
        return type == 1
    }

    fun byOdometer(): Boolean {
        return type == 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(vehicleId)
        parcel.writeString(title)
        parcel.writeInt(type)
        // Java serialization carries null as well as a value, so the nullable BigDecimal and Date
        // fields come back as null when they were null.
        parcel.writeSerializable(odometer)
        parcel.writeSerializable(every)
        parcel.writeSerializable(date)
        parcel.writeInt(repeatType)
        // archive goes in as 1 or 0 and is read back as true for any non-zero int.
        parcel.writeInt(if (archive) 1 else 0)
        parcel.writeSerializable(archiveDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = object : Parcelable.Creator<Reminder> {
            override fun createFromParcel(parcel: Parcel): Reminder {
                // Arguments are positional in constructor order, matching the write order above;
                // the !! on title holds because a non-null String was written.
                return Reminder(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as BigDecimal?,
                    parcel.readSerializable() as Date?,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readSerializable() as Date?
                )
            }

            override fun newArray(size: Int): Array<Reminder?> {
                return arrayOfNulls(size)
            }
        }
    }

}
