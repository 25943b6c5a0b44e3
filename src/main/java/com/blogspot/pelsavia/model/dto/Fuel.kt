/*
 * Holds one fuel record and makes it Parcelable so Android can pass it between components.
 * writeToParcel flattens the seven fields in declaration order, and Creator.createFromParcel reads
 * them back in that same order to rebuild an equal Fuel.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.blogspot.pelsavia.utils.randomColor

data class Fuel(
        var id: Int = -1,
        var title: String = "",
        var type: Int = 0,
        var unit: String = "",
        var fractionSize: Int = 2,
        var isEnable: Boolean = true,
        var color: Int = randomColor()) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeString(unit)
        dest.writeInt(fractionSize)
        // Parcel receives the flag as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        dest.writeInt(if (isEnable) 1 else 0)
        dest.writeInt(color)
    }

    class Creator : Parcelable.Creator<Fuel> {
        override fun createFromParcel(parcel: Parcel): Fuel {
            return Fuel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<Fuel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
