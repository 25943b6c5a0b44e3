package widgetbase

import android.appwidget.AppWidgetProvider
import app.billing.Preferences
import app.data.Repository
import app.data.StatisticsRepository
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.utils.formatDecimal
import java.util.Date

/**
 * The base of the next-refill widgets: each widget shows the vehicle chosen for it in the
 * configure screen and the odometer reading at which the next refill is expected.
 */
abstract class RefillWidgetProvider : AppWidgetProvider() {

    /**
     * The vehicle saved for this widget, or the active one when none was saved or it is gone.
     */
    protected fun loadVehicle(widgetId: Int): Vehicle {
        val vehicleId = Preferences.getLong("next_refill_widget_id$widgetId", -1L).toInt()
        return Repository.getVehicle(vehicleId) ?: Repository.getActiveVehicle() ?: Vehicle()
    }

    /**
     * The expected odometer of the next refill over all the vehicle's refills; "0" when it can't
     * be estimated.
     */
    protected fun formatOdometer(vehicle: Vehicle): String =
        formatDecimal(StatisticsRepository(vehicle, Date(0), Date()).estimateOdometer(), 0)
}
