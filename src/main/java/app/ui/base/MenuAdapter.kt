/*
 * Feeds a RecyclerView menu that mixes vehicle rows, plain navigation rows, and header, divider
 * and space rows. Each row's view type is the ordinal of its MenuItemType. onCreateViewHolder
 * picks a layout and holder from that ordinal, and onBindViewHolder binds only Plain and
 * VehicleItem rows, leaving the others static. Click handlers reread the item at the holder's
 * current adapter position and forward it to the OnMenuItemListener. setItems replaces the whole
 * list, and selectVehicle flips selection flags on the existing items.
 */
package app.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.MenuItem2.MenuItemType
import binding.IconTextItemBinding
import binding.SelectableItemBinding
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.contextOf
import com.blogspot.pelsavia.utils.inflate

class MenuAdapter(
    val listener: OnMenuItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<MenuItem2>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show up. It then rebinds every row.
     */
    fun setItems(items: List<MenuItem2>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Compares only ids. Every VehicleItem is refreshed, even when its flag does not change. With
     * vehicle rows at positions 1 and 2 holding ids 3 and 5, selecting 5 clears row 1, sets row 2
     * and refreshes both. The MenuItem2 objects are shared with whoever passed them to setItems,
     * so the caller sees the change too.
     */
    fun selectVehicle(vehicle: Vehicle) {
        items.forEachIndexed { index, item ->
            if (item is MenuItem2.VehicleItem) {
                item.setSelected(item.vehicle.id == vehicle.id)
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Ordinals are only compared within one running build, so reordering the enum is fine as
        // long as onCreateViewHolder still uses the same constants.
        return items[position].type.ordinal
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The casts rely on the type-to-holder mapping. A VehicleItem always has type VEHICLE. A
        // Plain row needs a type that falls to the else branch below. Spacer rows and decorative
        // rows are not bound at all.
        when {
            item is MenuItem2.Plain -> {
                (viewHolder as MenuItemViewHolder).bindItem(item)
            }
            item is MenuItem2.VehicleItem -> {
                (viewHolder as VehicleViewHolder).bindVehicle(item)
            }
        }
    }

    /**
     * The else branch covers every navigation type, MAIN through SETTINGS, which share the
     * icon-and-text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            viewType == MenuItemType.HEADER.ordinal -> {
                val itemView = parent.inflate(R.layout.item_menu_header)
                return HeaderViewHolder(itemView)
            }
            viewType == MenuItemType.VEHICLE.ordinal -> {
                val itemView = parent.inflate(R.layout.item_menu_vehicle)
                return VehicleViewHolder(itemView)
            }
            // Divider and space rows reuse HeaderViewHolder because they have nothing to bind.
            viewType == MenuItemType.DIVIDER.ordinal -> {
                val itemView = parent.inflate(R.layout.divider)
                return HeaderViewHolder(itemView)
            }
            viewType == MenuItemType.SPACE.ordinal -> {
                val itemView = parent.inflate(R.layout.item_menu_space)
                return HeaderViewHolder(itemView)
            }
            else -> {
                val itemView = parent.inflate(R.layout.item_menu)
                return MenuItemViewHolder(itemView)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class VehicleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = SelectableItemBinding.bind(itemView)

        fun bindVehicle(menuItem: MenuItem2.VehicleItem) {
            binding.ivImage.setImageResource(menuItem.vehicle.getLogo(contextOf()))
            binding.tvText.setText(menuItem.vehicle.getTitle(contextOf()))
            binding.ivSelected.visibility = if (menuItem.isSelected()) View.VISIBLE else View.GONE
            // The position is read at click time, not captured at bind, so the listener gets the
            // item that is at this row now.
            binding.rlContainer.setOnClickListener { view ->
                val position = absoluteAdapterPosition
                val item = items[position] as MenuItem2.VehicleItem
                listener.onVehicleSelected(item.vehicle)
            }
            // The settings icon opens editing for the vehicle, while a tap on the rest of the row
            // selects it.
            binding.ivSettings.setOnClickListener { view ->
                val position = absoluteAdapterPosition
                val item = items[position] as MenuItem2.VehicleItem
                listener.onVehicleEdit(item.vehicle)
            }
        }
    }

    inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = IconTextItemBinding.bind(itemView)

        fun bindItem(item: MenuItem2.Plain) {
            // The listener is reattached on every bind. It passes the item as MenuItem2, so the
            // receiver tells types apart by its type field.
            binding.llContainer.setOnClickListener {
                val position = absoluteAdapterPosition
                listener.onMenuItemSelected(items[position])
            }

            when (item.type) {
                MenuItemType.MAIN -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_main)
                    binding.tvText.setText(R.string.main)
                }
                MenuItemType.REFILLS -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_refill)
                    binding.tvText.setText(R.string.refills)
                }
                MenuItemType.EXPENSES -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_expense)
                    binding.tvText.setText(R.string.expenses)
                }
                MenuItemType.INCOMES -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_income)
                    binding.tvText.setText(R.string.incomes)
                }
                MenuItemType.TIRES -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_tires)
                    binding.tvText.setText(R.string.tires)
                }
                MenuItemType.REMINDERS -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_reminder)
                    binding.tvText.setText(R.string.reminders)
                }
                MenuItemType.CHARTS -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_charts)
                    binding.tvText.setText(R.string.charts)
                }
                MenuItemType.STATISTICS -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_statistics)
                    binding.tvText.setText(R.string.statistics)
                }
                MenuItemType.CALCULATOR -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_calculator)
                    binding.tvText.setText(R.string.calculator)
                }
                // Besides the icon and text, FAQ and SETTINGS also set the text colour to
                // text_primary.
                MenuItemType.FAQ -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_faq)
                    binding.tvText.setText(R.string.faq)
                    binding.tvText.setTextColor(ContextCompat.getColor(contextOf(), R.color.text_primary))
                }
                MenuItemType.SETTINGS -> {
                    binding.ivIcon.setImageResource(R.drawable.ic_settings)
                    binding.tvText.setText(R.string.settings)
                    binding.tvText.setTextColor(ContextCompat.getColor(contextOf(), R.color.text_primary))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Callbacks for the three kinds of tap. Each receives the model object read from the adapter's
     * list at the moment of the click.
     */
    interface OnMenuItemListener {
        fun onVehicleSelected(vehicle: Vehicle)
        fun onVehicleEdit(vehicle: Vehicle)
        fun onMenuItemSelected(item: MenuItem2)
    }
}
