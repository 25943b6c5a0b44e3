/*
 * A currency with an id, title, fraction size and suffix flag, defaulting to id -1 and two
 * fraction digits, whose boolean flag is stored in the parcel as an int.
 */
package com.blogspot.pelsavia.models.dto

import android.os.Parcel
import android.os.Parcelable

data class Currency(
        var id: Int = -1,
        var title: String = "",
        var fractionSize: Int = 2,
        var isSuffix: Boolean = true
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Mixes all four constructor fields with the multiplier 31, matching the fields used by the
     * generated equals; for example, with id 0, fractionSize 2 and isSuffix true, the result is
     * 961 times title.hashCode() plus 63.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + fractionSize
        result = 31 * result + if (isSuffix) 1 else 0
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeInt(fractionSize)
        writeInt(if (isSuffix) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Currency> {
        /**
         * Fields are read in the order writeToParcel wrote them, and any non-zero int for the last
         * field reads back as true.
         */
        override fun createFromParcel(source: Parcel): Currency =
                Currency(
                        source.readInt(),
                        source.readString()!!,
                        source.readInt(),
                        source.readInt() != 0
                )

        override fun newArray(size: Int): Array<Currency?> =
                arrayOfNulls(size)
    }
}
