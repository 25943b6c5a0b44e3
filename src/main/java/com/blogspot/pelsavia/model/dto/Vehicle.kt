/*
 * Holds one vehicle's settings (mark, model, currency and fuel ids, distance unit, correction
 * factors, comment, enabled flag) and lets Android components pass it through Parcelable. The mark
 * value "other" marks the default vehicle. isDefault, getTitle and getLogo all branch on it, while
 * other marks are looked up in the vehicle_marks string array or as a mipmap resource name. equals
 * and hashCode cover all twelve fields. writeToParcel and createFromParcel must keep the same
 * field order.
 */
package com.blogspot.pelsavia.model.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.blogspot.pelsavia.R
import java.math.BigDecimal

/**
 * Vehicle DTO
 */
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

    /**
     * Builds the display name. For the default mark it is the model, or the default-model string
     * when the model is empty. For any other mark it is the title part of the matching
     * vehicle_marks entry, followed by the model when one is set.
     */
    fun getTitle(context: Context): String {
        if (mark == "other") {
            return if (model.isEmpty()) {
                context.getString(R.string.vehicle_default_model)
            } else {
                model
            }
        } else {
            // Array entries have the form "mark|Title"
            val appName =
                context.resources.getStringArray(R.array.vehicle_marks).find {
                    // find takes the first entry containing the mark followed by a bar. If none
                    // matches, the last array entry is used, so an unknown mark still gets that
                    // entry's title.
                    it.contains("$mark|")
                } ?: context.resources.getStringArray(R.array.vehicle_marks).last()
            val defaultModel = context.getString(R.string.vehicle_default_model)
            // For example, the entry "bmw|BMW" gives "BMW" when the model is empty or equals the
            // default-model text, and "BMW X5" for the model "X5".
            return if (model.isEmpty() || model == defaultModel) {
                appName.split("|")[1]
            } else {
                "${appName.split("|")[1]} ${model}"
            }
        }
    }

    /**
     * getIdentifier returns 0 when no mipmap has the mark's name, so callers get 0 rather than an
     * error for unknown marks.
     */
    fun getLogo(context: Context): Int {
        return if (mark == "other")
            R.drawable.ic_other
        else
            context.resources.getIdentifier(mark, "mipmap", context.packageName)
    }

    fun isDefault(): Boolean {
        return mark == "other"
    }

    override fun toString(): String {
        return "Vehicle{" +
                "id=" + id +
                ", mark='" + mark + '\'' +
                ", model='" + model + '\'' +
                ", currencyId=" + currencyId +
                ", fuelId=" + fuelId +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", fuelConsumption=" + fuelConsumption +
                ", tireFactor=" + tireFactor +
                ", odometerFactor=" + odometerFactor +
                ", odometerAddition=" + odometerAddition +
                ", comment='" + comment + '\'' +
                ", enable=" + isEnable +
                '}'
    }

    /**
     * The BigDecimal fields use equals, which also compares scale, so a factor of 1.0 against 1.00
     * makes two vehicles unequal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            (this === other) -> return true
            (other !is Vehicle) -> return false
            (id != other.id) -> return false
            (mark != other.mark) -> return false
            (model != other.model) -> return false
            (currencyId != other.currencyId) -> return false
            (fuelId != other.fuelId) -> return false
            (distanceUnit != other.distanceUnit) -> return false
            (fuelConsumption != other.fuelConsumption) -> return false
            (tireFactor != other.tireFactor) -> return false
            (odometerFactor != other.odometerFactor) -> return false
            (odometerAddition != other.odometerAddition) -> return false
            (comment != other.comment) -> return false
            (isEnable != other.isEnable) -> return false
            else -> return true
        }
    }

    /**
     * Folds every field in with the multiplier 31, over the same fields equals compares, so equal
     * vehicles get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + mark.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + currencyId
        result = 31 * result + fuelId
        result = 31 * result + distanceUnit.hashCode()
        result = 31 * result + fuelConsumption
        result = 31 * result + tireFactor.hashCode()
        result = 31 * result + odometerFactor.hashCode()
        result = 31 * result + odometerAddition.hashCode()
        result = 31 * result + comment.hashCode()
        result = 31 * result + isEnable.hashCode()
        return result
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the exact order createFromParcel reads back. The Boolean goes out as
     * 1 or 0 because it is written as an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mark)
        parcel.writeString(model)
        parcel.writeInt(currencyId)
        parcel.writeInt(fuelId)
        parcel.writeString(distanceUnit)
        parcel.writeInt(fuelConsumption)
        // The BigDecimal values go through Java serialization inside the parcel.
        parcel.writeSerializable(tireFactor)
        parcel.writeSerializable(odometerFactor)
        parcel.writeSerializable(odometerAddition)
        parcel.writeString(comment)
        parcel.writeInt(if (isEnable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        /**
         * Reads fields in the same order writeToParcel wrote them. The !! makes a null string in
         * the parcel throw NullPointerException instead of producing a vehicle.
         */
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(
                id = parcel.readInt(),
                mark = parcel.readString()!!,
                model = parcel.readString()!!,
                currencyId = parcel.readInt(),
                fuelId = parcel.readInt(),
                distanceUnit = parcel.readString()!!,
                fuelConsumption = parcel.readInt(),
                tireFactor = parcel.readSerializable() as BigDecimal,
                odometerFactor = parcel.readSerializable() as BigDecimal,
                odometerAddition = parcel.readSerializable() as BigDecimal,
                comment = parcel.readString()!!,
                isEnable = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
