/*
 * Holds a purchasable item's sku, description and price as strings and flattens them into an
 * Android Parcel, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.blogspot.pelsavia.model.dto

import android.os.Parcel
import android.os.Parcelable

class BuyProItem(val sku: String, val description: String, val price: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeString(description)
        dest.writeString(price)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BuyProItem> {
        /**
         * Reads the three strings back in the order they were written; each !! throws if a null
         * string comes out.
         */
        override fun createFromParcel(parcel: Parcel) =
                BuyProItem(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<BuyProItem>(size)
    }
}
