/*
 * Formats screen events into one-line "analytics ..." strings and hands each to Logger.log. No
 * state is kept between calls, and callers reach the methods through the shared INSTANCE in the
 * companion. Arguments that are model objects contribute only a few fields to the line.
 */
package app.billing

import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.model.dto.Vehicle
import logging.Logger

/**
 * The screens' analytics: each event is recorded through the app's logger.
 */
class FirebaseManager {

    fun logRateAnswer(answer: String) = Logger.log("analytics rate_answer $answer")

    fun setDefaultLanguage(mark: String, language: String) = Logger.log("analytics default_language mark=$mark language=$language")

    fun logWidgetAdded(type: Int, key: String) = Logger.log("analytics widget_added type=$type key=$key")

    fun logWidgetRemoved(type: Int, key: String) = Logger.log("analytics widget_removed type=$type key=$key")

    fun logDashboardSize(grid: String, cell: String) = Logger.log("analytics dashboard_size grid=$grid cell=$cell")

    fun logExpenseType(title: String) = Logger.log("analytics expense_type_saved $title")

    fun trackExpenseType(title: String) = Logger.log("analytics expense_saved type=$title")

    fun trackIncome(title: String) = Logger.log("analytics income_saved type=$title")

    /**
     * Only the tire's size and count are written into the line.
     */
    fun logTire(tire: Tire) = Logger.log("analytics tire_saved size=${tire.size} count=${tire.count}")

    fun logTireEvent(event: TireEvent) = Logger.log("analytics tire_event_saved type=${event.type}")

    fun logPurchaseStart(source: String, sku: String) = Logger.log("analytics purchase_start source=$source sku=$sku")

    fun logReminderType(type: Int) = Logger.log("analytics reminder_saved type=$type")

    /**
     * Only the fuel's type and unit are logged, not the whole object.
     */
    fun onSaveFuel(fuel: Fuel) = Logger.log("analytics fuel_saved type=${fuel.type} unit=${fuel.unit}")

    /**
     * fuel and currency may be null; the string template then writes the word null, so a vehicle
     * saved without a fuel logs fuel=null.
     */
    fun onVehicleSaved(vehicle: Vehicle, fuel: Fuel?, currency: Currency?) =
        Logger.log("analytics vehicle_saved mark=${vehicle.mark} fuel=${fuel?.title} currency=${currency?.title}")

    companion object {
        // One shared instance for all callers; the class has no fields, so sharing it carries no
        // state between screens.
        val INSTANCE = FirebaseManager()
    }
}
