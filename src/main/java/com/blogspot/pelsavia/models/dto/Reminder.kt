/*
 * Reminder describes a vehicle reminder that is triggered either by odometer or by date, chosen by
 * the integer type, and it is Parcelable. The nullable odometer, every, date and archiveDate are
 * written with writeSerializable and read back through nullable casts, so a null survives the
 * round trip. createFromParcel must read the fields in exactly the order that writeToParcel writes
 * them.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

// type: 0 = by odometer, 1 = by date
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
     * Only type 0 counts here, so any type other than 0 or 1 makes both byOdometer and byDate
     * return false.
     */
    fun byOdometer(): Boolean {
        return type == 0
    }

    fun byDate(): Boolean {
        return type == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(vehicleId)
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeSerializable(odometer)
        dest.writeSerializable(every)
        dest.writeSerializable(date)
        dest.writeInt(repeatType)
        // The Boolean is stored as 1 or 0 and rebuilt on read by testing for a non-zero value.
        dest.writeInt(if (archive) 1 else 0)
        dest.writeSerializable(archiveDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = object : Parcelable.Creator<Reminder> {
            override fun createFromParcel(parcel: Parcel): Reminder {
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
