package app.dashboard

import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.model.dto.Widget

/**
 * One dashboard tile: its stored Widget plus what its kind needs to be drawn by WidgetView.
 */
sealed class WidgetItem(val widget: Widget) {

    class ButtonItem(widget: Widget) : WidgetItem(widget)

    class LogoItem(widget: Widget, val vehicle: Vehicle) : WidgetItem(widget)

    class ValueItem(widget: Widget, val item: StatisticsItem) : WidgetItem(widget)

    class AddItem(widget: Widget) : WidgetItem(widget)
}
