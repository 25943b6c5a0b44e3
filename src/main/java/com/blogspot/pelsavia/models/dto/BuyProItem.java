/*
 * An immutable purchase entry made of three non-null strings (sku, description and price) that can
 * be written to and rebuilt from an Android Parcel. writeToParcel and the Creator must handle the
 * strings in the same order.
 */
package com.blogspot.pelsavia.models.dto;

import android.os.Parcel;
import android.os.Parcelable;

import v5.k_2;

public final class BuyProItem implements Parcelable {
    public static final Parcelable.Creator<BuyProItem> CREATOR = new Creator();
    private final String description;
    private final String price;
    private final String sku;

    private static final class Creator implements Parcelable.Creator<BuyProItem> {
        @Override
        public final BuyProItem createFromParcel(Parcel parcel) {
            k_2.d(parcel, "parcel");
            // The reads follow writeToParcel's order: sku, description, price. Reordering either
            // side would silently swap the fields, because the constructor takes them by position.
            return new BuyProItem(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final BuyProItem[] newArray(int size) {
            return new BuyProItem[size];
        }
    }

    public BuyProItem(String sku, String description, String price) {
        k_2.d(sku, "sku");
        k_2.d(description, "description");
        k_2.d(price, "price");
        this.sku = sku;
        this.description = description;
        this.price = price;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getSku() {
        return this.sku;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        k_2.d(out, "out");
        out.writeString(this.sku);
        out.writeString(this.description);
        out.writeString(this.price);
    }
}
