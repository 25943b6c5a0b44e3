/*
 * Describes a user's vehicle (mark, model, currency and fuel ids, distance unit and correction
 * factors) and carries it between Android components as a Parcelable. The mark "other" marks the
 * default vehicle: isDefault, getLogo and getTitle each branch on it, using a fixed drawable and
 * the plain model name instead of resources looked up by mark. Parcel writing and reading share
 * one fixed field order.
 */
package com.blogspot.pelsavia.models.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.blogspot.pelsavia.R

import java.math.BigDecimal

data class Vehicle(
    var id: Int = -1,
    var mark: String = "other",
    var model: String = "",
    var currencyId: Int = -1,
    var fuelId: Int = -1,
    var distanceUnit: String = "",
    var fuelConsumption: Int = 0,
    var tireFactor: BigDecimal = BigDecimal.ONE,
    var odometerFactor: BigDecimal = BigDecimal.ONE,
    var odometerAddition: BigDecimal = BigDecimal.ZERO,
    var comment: String = "",
    var isEnable: Boolean = true
) : Parcelable {

    fun getLogo(context: Context): Int {
        return if (mark == "other") {
            R.drawable.ic_other
        } else {
            // getIdentifier returns 0 when no mipmap is named after the mark, so callers then get
            // 0 rather than a usable resource id.
            context.resources.getIdentifier(mark, "mipmap", context.packageName)
        }
    }

    // Entries of R.array.vehicle_marks look like "mark|title"
    fun getTitle(context: Context): String {
        return if (mark != "other") {
            val res = context.resources.getStringArray(R.array.vehicle_marks)
            // The trailing bar keeps mark "audi" from matching an entry whose mark only begins
            // with "audi"; if nothing matches, the first entry's title is used.
            val item = res.find { it.contains("$mark|") } ?: res.first()
            val modelName = context.getString(R.string.vehicle_default_model)
            // The title is the entry's text after the bar, with the model appended only when it
            // differs from the localized default model name; e.g. "bmw|BMW" with model "X5" gives
            // "BMW X5".
            if (model.isEmpty() || model == modelName) {
                item.split("|")[1]
            } else {
                "${item.split("|")[1]} $model"
            }
        } else {
            if (model.isEmpty()) {
                context.getString(R.string.vehicle_default_model)
            } else {
                model
            }
        }
    }

    fun isDefault() = mark == "other"

    override fun toString(): String {
        return "Vehicle{id=$id, mark='$mark', model='$model', currencyId=$currencyId, fuelId=$fuelId, " +
                "distanceUnit='$distanceUnit', fuelConsumption=$fuelConsumption, tireFactor=$tireFactor, " +
                "odometerFactor=$odometerFactor, odometerAddition=$odometerAddition, comment='$comment', " +
                "enable=$isEnable}"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(mark)
        dest.writeString(model)
        dest.writeInt(currencyId)
        dest.writeInt(fuelId)
        dest.writeString(distanceUnit)
        dest.writeInt(fuelConsumption)
        dest.writeSerializable(tireFactor)
        dest.writeSerializable(odometerFactor)
        dest.writeSerializable(odometerAddition)
        dest.writeString(comment)
        // The boolean goes as 1 or 0 and is read back as non-zero, last in the order
        // createFromParcel mirrors.
        dest.writeInt(if (isEnable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
