/*
 * Describes an expense category with a title, an optional total, a display color and a flag for
 * inclusion in statistics, and makes it parcelable. The default color calls randomColor again for
 * each instance built without one.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.blogspot.pelsavia.utils.randomColor
import java.math.BigDecimal

data class ExpenseType(
        var id: Int = -1,
        var title: String = "",
        var sum: BigDecimal? = null,
        var color: Int = randomColor(),
        var isInStatistics: Boolean = true
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        // Serializing the nullable sum lets a null value survive the round trip through the
        // parcel.
        dest.writeSerializable(sum)
        dest.writeInt(color)
        // The flag is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        dest.writeInt(if (isInStatistics) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ExpenseType> {
        override fun createFromParcel(parcel: Parcel) =
                ExpenseType(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readSerializable() as BigDecimal?,
                        parcel.readInt(),
                        parcel.readInt() != 0
                )

        override fun newArray(size: Int) = arrayOfNulls<ExpenseType>(size)
    }
}
