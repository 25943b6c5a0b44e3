/*
 * Models the rows of the refills list for a diffing adapter. areItemsTheSame decides whether two
 * entries are the same row: EmptyItem matches by type and RefillRow matches by refill id.
 * areContentsTheSame then decides whether a matching row must be rebound. For RefillRow that test
 * uses equals, which covers the seven constructor values.
 */
package com.blogspot.pelsavia.ui.refills

import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Refill
import java.math.BigDecimal

/**
 * Being sealed, every RefillItem is either EmptyItem or RefillRow, so a when over items can be
 * exhaustive.
 */
sealed class RefillItem {
  abstract fun areItemsTheSame(other: RefillItem): Boolean

  abstract fun areContentsTheSame(other: RefillItem): Boolean

  object EmptyItem : RefillItem() {
    override fun areItemsTheSame(other: RefillItem): Boolean = other is EmptyItem

    /**
     * EmptyItem is a single object with no data, so once it is matched its contents can only be
     * the same.
     */
    override fun areContentsTheSame(other: RefillItem): Boolean = true
  }

  class RefillRow(
    val refill: Refill,
    val currency: Currency,
    val fuel: Fuel,
    val distanceUnit: String,
    val showMonthYear: Boolean,
    val showFuelColor: Boolean,
    val priceTendency: Int,
  ) : RefillItem() {
    /**
     * daysPassed and distance are mutable and left out of equals and hashCode, so changing them
     * never changes equality.
     */
    var daysPassed: Int = 0

    var distance: BigDecimal = BigDecimal.ZERO

    /**
     * Two rows with the same refill id count as one item even when their other values differ, and
     * the adapter then asks areContentsTheSame whether to rebind.
     */
    override fun areItemsTheSame(other: RefillItem): Boolean =
        other is RefillRow && refill.id == other.refill.id

    /**
     * Every shown field counts here, so a change to currency, fuel, distanceUnit, showFuelColor or
     * priceTendency alone rebinds the row.
     */
    override fun areContentsTheSame(other: RefillItem): Boolean = other is RefillRow && this == other

    fun getRefillValue(): Refill = refill

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RefillRow) return false
      if (refill != other.refill) return false
      if (currency != other.currency) return false
      if (fuel != other.fuel) return false
      if (distanceUnit != other.distanceUnit) return false
      if (showMonthYear != other.showMonthYear) return false
      if (showFuelColor != other.showFuelColor) return false
      if (priceTendency != other.priceTendency) return false
      return true
    }

    /**
     * It hashes the same seven values that equals compares, in the same order, so equal rows
     * always hash equally. priceTendency is added as a plain Int, so tendencies 1 and -1 change
     * the last step by 2.
     */
    override fun hashCode(): Int {
      var result = refill.hashCode()
      result = 31 * result + currency.hashCode()
      result = 31 * result + fuel.hashCode()
      result = 31 * result + distanceUnit.hashCode()
      result = 31 * result + showMonthYear.hashCode()
      result = 31 * result + showFuelColor.hashCode()
      result = 31 * result + priceTendency
      return result
    }

    override fun toString(): String = "Refill(refill=$refill, currency=$currency, fuel=$fuel, " +
        "distanceUnit=$distanceUnit, showMonthYear=$showMonthYear, " +
        "showFuelColor=$showFuelColor, priceTendency=$priceTendency)"
  }
}
