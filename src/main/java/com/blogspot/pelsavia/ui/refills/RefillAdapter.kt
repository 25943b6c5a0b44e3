/*
 * Renders a list of RefillItem entries in a RecyclerView, either as refill cards or as a
 * purchase-offer row. Each item's layout id doubles as its view type: getItemViewType picks it,
 * onCreateViewHolder inflates it and chooses the holder, and onBindViewHolder fills in only refill
 * cards. ListAdapter diffs new lists on its own, asking the items themselves whether they are the
 * same entry and have the same contents. Taps on either row kind go to the RefillListener given to
 * the constructor.
 */
package com.blogspot.pelsavia.ui.refills

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding.FuelRecordBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.dpToPx
import com.blogspot.pelsavia.utils.formatCurrency
import com.blogspot.pelsavia.utils.formatDate
import com.blogspot.pelsavia.utils.formatDateOnly
import com.blogspot.pelsavia.utils.formatDecimal
import com.blogspot.pelsavia.utils.inflate
import com.blogspot.pelsavia.utils.setDebouncedClickListener
import java.math.BigDecimal

class RefillAdapter(val listener: RefillListener)
	: ListAdapter<RefillItem, RecyclerView.ViewHolder>(RefillItemDiffCallback()) {

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = getItem(position)
		if (holder is RefillViewHolder)
			// The offer row has nothing to bind, so only refill holders are filled in; the cast
			// relies on getItemViewType mapping only RefillRow items to RefillViewHolder.
			holder.bind(item as RefillItem.RefillRow)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// viewType is itself a layout resource id, so it can be inflated directly; an id not
		// matched below throws.
		val view = parent.inflate(viewType)
		return when (viewType) {
			R.layout.item_refill -> RefillViewHolder(view)
			R.layout.item_buy_pro -> BuyProViewHolder(view)
			else -> throw IllegalArgumentException("Unknown viewType=$viewType")
		}
	}

	/**
	 * A RefillRow maps to the card layout and an EmptyItem maps to the offer layout;
	 * onCreateViewHolder must handle every id returned here.
	 */
	override fun getItemViewType(position: Int) = when (getItem(position)) {
		is RefillItem.RefillRow -> R.layout.item_refill
		is RefillItem.EmptyItem -> R.layout.item_buy_pro
	}

	/**
	 * Forwards both diff checks to the items, so each RefillItem kind decides its own identity and
	 * content equality.
	 */
	class RefillItemDiffCallback : DiffUtil.ItemCallback<RefillItem>() {
		override fun areItemsTheSame(oldItem: RefillItem, newItem: RefillItem) =
				oldItem.areItemsTheSame(newItem)

		override fun areContentsTheSame(oldItem: RefillItem, newItem: RefillItem) =
				oldItem.areContentsTheSame(newItem)
	}

	inner class BuyProViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		init {
			itemView.setDebouncedClickListener {
				listener.onBuyProClick()
			}
		}
	}

	inner class RefillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val binding = FuelRecordBinding.bind(itemView)

		fun bind(item: RefillItem.RefillRow) {
			val refill = item.refill
			val currency = item.currency
			val fuel = item.fuel
			val distanceUnit = item.distanceUnit
			val showMonthYear = item.showMonthYear
			val showFuelColor = item.showFuelColor
			val priceTendency = item.priceTendency

			// The month header is formatted for every row but shown only on the first row of a new
			// month; the first letter is capitalised because the stand-alone month name can come
			// out lower case.
			binding.tvMonthYear.text = formatDate(refill.date, "LLLL yyyy")
				.replaceFirstChar { it.uppercase() }
			binding.tvMonthYear.isVisible = showMonthYear

			binding.tvOdometer.text = refill.odometer.formatDecimal(unit = distanceUnit)

			val isZeroRun = item.distance.signum() == 0
			binding.tvRun.isInvisible = isZeroRun
			// The closing parenthesis is passed inside the unit, so it follows the unit, e.g. a
			// distance of 400 in km gives "(+400 km)". A zero distance keeps its space but is
			// hidden.
			binding.tvRun.text = String.format("(+%s", item.distance.formatDecimal(unit = "$distanceUnit)"))

			// compareTo ignores BigDecimal scale, so a factor of 1.00 still counts as one and the
			// icon stays hidden.
			binding.ivTireFactor.isVisible = refill.tireFactor.compareTo(BigDecimal.ONE) != 0

			binding.vFuelColor.isVisible = showFuelColor
			if (showFuelColor) {
				val background = GradientDrawable()
				background.setColor(fuel.color)
				background.cornerRadius = dpToPx(6)
				binding.vFuelColor.background = background
			}

			binding.tvFuel.text = fuel.title

			when {
				// Zero means an equal price or no earlier refill of the same fuel type, so no
				// arrow resource is set.
				priceTendency == 0 -> binding.ivPriceTendency.setImageResource(0)
				priceTendency > 0 -> binding.ivPriceTendency.setImageResource(R.drawable.ic_price_up)
				else -> binding.ivPriceTendency.setImageResource(R.drawable.ic_price_down)
			}
			binding.tvDate.text = refill.date.formatDateOnly()
			// daysPassed is passed twice: once to pick the plural form and once as the format
			// argument.
			binding.tvDaysPassed.isInvisible = item.daysPassed == 0
			binding.tvDaysPassed.text = "(+" + contextOf().resources
				.getQuantityString(R.plurals.reminders_days, item.daysPassed, item.daysPassed) + ")"
			binding.tvPrice.text = refill.price.formatDecimal(
				fractionSize = currency.fractionSize,
				unit = "${currency.title}/${fuel.unit}")

			binding.tvAmount.text = refill.amount.formatDecimal(fractionSize = fuel.fractionSize, unit = fuel.unit)

			binding.tvSum.text = formatCurrency(refill.sum, currency)
			binding.tvComment.text = refill.comment

			binding.tvComment.isVisible = refill.comment.isNotEmpty()

			binding.cardView.setDebouncedClickListener {
				// The position is read at click time rather than captured at bind, so a moved row
				// reports its current item; NO_POSITION means the row is being removed, and the
				// click is dropped.
				val position = absoluteAdapterPosition
				if (position == RecyclerView.NO_POSITION) return@setDebouncedClickListener
				listener.onRefillClick((getItem(position) as RefillItem.RefillRow).refill)
			}
		}
	}

	interface RefillListener {
		fun onRefillClick(refill: Refill)
		fun onBuyProClick()
	}
}
