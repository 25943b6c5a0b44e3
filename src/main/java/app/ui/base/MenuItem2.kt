/*
 * Row model for MenuAdapter. Each row carries a MenuItemType whose ordinal becomes its view type.
 * VehicleItem alone holds mutable state, its selection flag.
 */
package app.ui.base

import com.blogspot.pelsavia.model.dto.Vehicle

sealed class MenuItem2(val type: MenuItemType) {

    class VehicleItem(
        val vehicle: Vehicle,
        private var selected: Boolean
    ) : MenuItem2(MenuItemType.VEHICLE) {

        fun isSelected() = selected
        fun setSelected(selected: Boolean) { this.selected = selected }
    }

    class Plain(type: MenuItemType) : MenuItem2(type)
    class Spacer(type: MenuItemType) : MenuItem2(type)

    /**
     * MenuAdapter uses these ordinals as view types, and maps MAIN through SETTINGS to the
     * icon-and-text row.
     */
    enum class MenuItemType {
        HEADER, VEHICLE, MAIN, REFILLS, EXPENSES, INCOMES, TIRES, REMINDERS,
        CHARTS, STATISTICS, CALCULATOR, FAQ, SETTINGS, DIVIDER, SPACE
    }


}
