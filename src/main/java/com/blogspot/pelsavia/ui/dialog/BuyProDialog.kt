/*
 * A purchase chooser that lists the items passed in through navigation arguments as radio buttons,
 * sorted from highest to lowest price, and reports the chosen sku as a fragment result. The radio
 * button tags carry the skus, and onSkuChecked keeps the sku field in step with the checked
 * button. The buy, later and empty-list OK handlers each navigate up and set a result under
 * "buy_pro_dialog"; only the buy result holds a sku and location. When the list is empty, an error
 * text and a single OK button replace the normal buttons.
 */
package com.blogspot.pelsavia.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import billing.BillingAnalytics
import app.dialogargs.BuyProDialogArgs
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.BuyProItem
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import com.blogspot.pelsavia.utils.dpToPx
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.math.BigDecimal

class BuyProDialog : DialogFragment() {

    companion object {

        fun create(items: List<BuyProItem>, location: String): NavDirections {
            return MainFragmentDirections.actionToBuyPro(items.toTypedArray(), location)
        }
    }

    /**
     * Despite its name, this holds the navigation arguments, and it is read only once, in
     * onCreate.
     */
    private val viewModel: BuyProDialogArgs by navArgs()

    private var location: String = ""
    private var sku: String = ""
    private val items: MutableList<BuyProItem> = mutableListOf()

    /**
     * Sends the sku of the checked radio button together with the location the dialog was opened
     * from.
     */
    private fun onBuyClicked(view: View) {
        BillingAnalytics.logBuyClick(location, sku)
        findNavController().navigateUp()
        setFragmentResult("buy_pro_dialog", bundleOf(
            "result_sku" to sku,
            "result_location" to location,
        ))
    }

    /**
     * The empty bundle lets a listener tell "later" apart from a purchase by the missing
     * result_sku. The empty-list OK handler below sends the same empty bundle.
     */
    private fun onLaterClicked(view: View) {
        BillingAnalytics.logLaterClick(location)
        findNavController().navigateUp()
        setFragmentResult("buy_pro_dialog", bundleOf())
    }

    /**
     * The tag holds the item's sku, set when the button is built. Uncheck events are ignored, so
     * sku always follows the button checked most recently.
     */
    private fun onSkuChecked(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            sku = button.tag.toString()
        }
    }

    private fun onEmptyOkClicked(dialog: DialogInterface, which: Int) {
        findNavController().navigateUp()
        setFragmentResult("buy_pro_dialog", bundleOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        location = viewModel.location
        items.addAll(viewModel.items)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_buy_pro, null)
        val bBuy: Button = view.findViewById(R.id.b_buy)
        val bLater: Button = view.findViewById(R.id.b_later)
        val rgSkuList: RadioGroup = view.findViewById(R.id.rg_sku_list)
        val tvError: TextView = view.findViewById(R.id.buy_pro_tv_error)

        bBuy.setOnClickListener(::onBuyClicked)
        bLater.setOnClickListener(::onLaterClicked)

        rgSkuList.removeAllViews()
        // Sorting by price, highest first, puts the most expensive item at the top, and that is
        // the one checked by default further down.
        items.sortedWith(PriceDescComparator()).forEach {
            val radioButton = RadioButton(context)
            radioButton.tag = it.sku
            radioButton.text = "%s - %s".format(it.description, it.price)
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButton.resources.getDimension(
                R.dimen.text_size_normal))
            radioButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onSkuChecked(buttonView, isChecked)
            }
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, dpToPx(8).toInt(), 0, 0)
            radioButton.layoutParams = lp
            rgSkuList.addView(radioButton)
        }

        val builder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.buy_pro_title)
            .setView(view)
        // With no items there is nothing to select, so buy and later are hidden and the dialog's
        // own OK button becomes the only way out.
        if (items.isEmpty()) {
            BillingAnalytics.logEvent("empty_sky_details_list", -1)
            tvError.visibility = View.VISIBLE
            bBuy.visibility = View.GONE
            bLater.visibility = View.GONE
            builder.setPositiveButton(R.string.common_ok, ::onEmptyOkClicked)
        } else {
            BillingAnalytics.logLocation(location)
            // Child 0 is the most expensive item. Checking it fires onSkuChecked, so sku is
            // already set before the buy button can be pressed.
            val radioButton = rgSkuList.getChildAt(0) as RadioButton
            radioButton.isChecked = true
            tvError.visibility = View.GONE
        }

        // Back press and outside taps do not close the dialog, so it ends only through one of the
        // handlers that set a result.
        setCancelable(false)
        return builder.create()
    }

    class PriceDescComparator: Comparator<BuyProItem> {

        override fun compare(a1: BuyProItem, a2: BuyProItem): Int {
            // The arguments are swapped, so the order is descending. For example, "$19.99" against
            // "$4.99" compares 4.99 with 19.99 and returns negative, which puts the 19.99 item
            // first.
            return compareValues(priceOf(a2.price), priceOf(a1.price))
        }

        /**
         * The number in a formatted price such as "$19.99" or "1 299,00 ₽", so that prices compare
         * as numbers and not as text. A last separator followed by one or two digits is the decimal
         * one; other separators group thousands.
         */
        private fun priceOf(price: String): BigDecimal {
            val number = price.filter { it.isDigit() || it == '.' || it == ',' }
            val last = number.lastIndexOfAny(charArrayOf('.', ','))
            // For "1,299" the last separator is followed by three digits, so it counts as grouping
            // and the value is 1299.0. A price with no digits at all becomes "0.0".
            val isDecimal = last >= 0 && number.length - last - 1 in 1..2
            val whole = (if (isDecimal) number.substring(0, last) else number).filter { it.isDigit() }
            val fraction = if (isDecimal) number.substring(last + 1) else "0"
            return "${whole.ifEmpty { "0" }}.$fraction".toBigDecimal()
        }
    }
}
