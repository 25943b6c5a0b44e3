/*
 * A bottom sheet that lets the user pick a dashboard widget type, its size and, for a statistic
 * widget, which statistic it shows, and then hands those three choices back as a fragment result.
 * The vehicle and statistics list come in through navigation arguments in onCreate. onViewCreated
 * fills a horizontal list of sample widgets and wires the two spinners and the save button.
 * Picking a widget rebuilds the size and value spinners. The spinner listeners write into the
 * selected* fields, and sendResult reads those fields when save is pressed.
 */
package com.blogspot.pelsavia.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import dashboard.WidgetAdapter
import app.dashboard.WidgetItem
import app.dialogargs.AddNewWidgetDialogArgs
import app.format.ValueFormatter
import binding.WidgetConfigBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.model.dto.Widget
import com.blogspot.pelsavia.ui.main.MainFragmentDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddNewWidgetDialog : BottomSheetDialogFragment() {

    /**
     * Copied from the navigation arguments in onCreate. The list of sample widgets and the value
     * spinner labels are both built from these fields.
     */
    private var vehicle: Vehicle? = null
    private val items: MutableList<StatisticsItem> = mutableListOf()
    /**
     * The three values that sendResult sends back. selectedType stays -1 and the two strings stay
     * empty until the matching list or spinner reports a choice.
     */
    private var selectedType: Int = -1
    private var selectedSize: String = ""
    private var selectedKey: String = ""

    private val args: AddNewWidgetDialogArgs by navArgs()

    companion object {

        // Packs the vehicle and the items, turned into an array for the generated action, into
        // directions for the main fragment's graph. onCreate reads them back through args.
        fun create(
            vehicle: Vehicle,
            items: List<StatisticsItem>
        ): NavDirections {
            return MainFragmentDirections.actionToAddNewWidget(vehicle, items.toTypedArray())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vehicle = args.vehicle
        items.addAll(args.items)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_add_new_widget, container, false)
    }

    /**
     * Because the sheet is dismissed on every pause, it does not survive going to the background
     * or being recreated, so a half-made selection is dropped rather than restored.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = WidgetConfigBinding.bind(view)

        val widgetAdapter = WidgetAdapter(object : WidgetAdapter.OnWidgetSelectedListener {
            override fun onWidgetSelected(widget: Widget) {
                selectedType = widget.type
                // A statistic item is the only kind that needs a statistic chosen, so the value row
                // is shown only for it.
                binding.valueLayout.visibility = if (widget.type == Widget.TYPE_STATISTICS_ITEM) View.VISIBLE else View.GONE
                binding.sizeLayout.visibility = View.VISIBLE

                // Clears any key left from an earlier statistic pick so that another widget type
                // is not saved with a stale key. The value spinner listener sets it again when an
                // entry is selected.
                selectedKey = ""
                if (widget.type == Widget.TYPE_STATISTICS_ITEM) {
                    binding.valueLayout.visibility = View.VISIBLE
                    // Labels are built in the same order as items, so a spinner position is also
                    // an index into items when the value listener reads items[position].
                    val values = items.map { ValueFormatter.buildFullLabel(requireContext(), it.key, it.unit) }
                    val valuesAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_value, values)
                    valuesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    binding.valueSpinner.adapter = valuesAdapter
                } else {
                    binding.valueLayout.visibility = View.GONE
                }

                // The logo offers sizes up to 4x4; every other type is limited to 1x1, 2x1 and 2x2.
                val sizes = if(widget.type == Widget.TYPE_LOGO) {
                    arrayListOf("1x1", "2x1", "2x2", "3x2", "3x3", "4x2", "4x3", "4x4")
                } else {
                    arrayListOf("1x1", "2x1", "2x2")
                }
                val sizesAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_value, sizes)
                sizesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // A new adapter replaces the previous size list. selectedSize is written only by
                // the size spinner listener below, not here.
                binding.sizeSpinner.adapter = sizesAdapter

                // The save button is made visible here, once a widget type has been picked.
                binding.saveButton.visibility = View.VISIBLE
            }
        })
        binding.widgetsList.setHasFixedSize(true)
        binding.widgetsList.layoutManager = LinearLayoutManager(binding.widgetsList.context, LinearLayoutManager.HORIZONTAL, false)
        binding.widgetsList.adapter = widgetAdapter

        val buttonsList: MutableList<WidgetItem> = mutableListOf()
        // The statistic entry carries a sample item with a fixed value for its preview. The logo
        // entry is added only when a vehicle was passed, so without one the logo cannot be picked.
        buttonsList.add(WidgetItem.ValueItem(Widget(type = Widget.TYPE_STATISTICS_ITEM), StatisticsItem("", "1.23", "")))
        vehicle?.let { buttonsList.add(WidgetItem.LogoItem(Widget(type = Widget.TYPE_LOGO), it)) }
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_REFILL)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_REFILLS)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_EXPENSE)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_EXPENSES)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_INCOME)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_INCOMES)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_TIRES)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_CHARTS)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_STATISTICS)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_CALCULATOR)))
        buttonsList.add(WidgetItem.ButtonItem(Widget(type = Widget.TYPE_REMINDERS)))
        widgetAdapter.setItems(buttonsList)

        binding.sizeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedSize = binding.sizeSpinner.selectedItem.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        binding.valueSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedKey = items[position].key
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        binding.saveButton.setOnClickListener(::sendResult)
    }

    /**
     * Publishes the selections under the "add_new_widget_dialog" request key and then closes the
     * sheet. For types other than a statistic, result_key is sent as an empty string.
     */
    private fun sendResult(view: View) {
        setFragmentResult(
            "add_new_widget_dialog", bundleOf(
                "result_type" to selectedType,
                "result_size" to selectedSize,
                "result_key" to selectedKey,
            )
        )
        dismiss()
    }
}
