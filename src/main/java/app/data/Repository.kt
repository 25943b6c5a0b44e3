/*
 * Gives the rest of the app one place to read and write stored records and settings. Nearly every
 * member forwards a single call to a DAO on AppDatabase or to Preferences and returns its result
 * unchanged, so what happens on missing ids or failed writes is up to those calls. Only a few
 * members have logic of their own: they pick the active vehicle from the enabled vehicles and the
 * last-used id setting, and they turn ValueFormatter items into statistics or export rows.
 */
package app.data

import app.billing.Preferences
import app.database.AppDatabase
import app.format.ValueFormatter
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.model.StatisticsItem
import com.blogspot.pelsavia.model.dto.Currency
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.model.dto.ExpenseType
import com.blogspot.pelsavia.model.dto.Fuel
import com.blogspot.pelsavia.model.dto.Income
import com.blogspot.pelsavia.model.dto.Refill
import com.blogspot.pelsavia.model.dto.Reminder
import com.blogspot.pelsavia.model.dto.Tire
import com.blogspot.pelsavia.model.dto.TireEvent
import com.blogspot.pelsavia.model.dto.Vehicle
import com.blogspot.pelsavia.model.dto.Widget
import java.util.Date

/**
 * Holds no state: every getter and method queries its backing store again, so nothing is cached
 * here.
 */
object Repository {
    /**
     * The return type is non-null, unlike getTire or getVehicle, so callers do no null check on
     * it.
     */
    fun getRefill(refillId: Int): Refill {
        return AppDatabase.refillDao.get(refillId)
    }

    fun insertRefill(refill: Refill): Refill {
        return AppDatabase.refillDao.insert(refill)
    }

    fun updateRefill(refill: Refill): Refill {
        return AppDatabase.refillDao.update(refill)
    }

    fun getRefills(vehicleId: Int): List<Refill> {
        return AppDatabase.refillDao.getForVehicle(vehicleId)
    }

    /**
     * This overload narrows the vehicle's refills to the from..to range. The DAO query decides
     * whether the ends are included.
     */
    fun getRefills(vehicleId: Int, from: Date, to: Date): List<Refill> {
        return AppDatabase.refillDao.getForVehicleBetween(vehicleId, from, to)
    }

    fun getRefillsBetween(from: Date, to: Date): List<Refill> {
        return AppDatabase.refillDao.getBetween(from, to)
    }

    /**
     * Although it is read as a property, each access runs a fresh getAll query, so reading it
     * repeatedly in a loop repeats the query.
     */
    val reminders: List<Reminder>
        get() = AppDatabase.reminderDao.getAll()

    fun getTire(id: Int): Tire? {
        return AppDatabase.tireDao.get(id)
    }

    fun getTires(): List<Tire> {
        return AppDatabase.tireDao.getAll()
    }

    fun getTireEvents(): List<TireEvent> = AppDatabase.tireEventDao.getAll()

    fun getVehicle(id: Int): Vehicle? {
        return AppDatabase.vehicleDao.get(id)
    }

    fun getVehicles(): List<Vehicle> {
        return AppDatabase.vehicleDao.getAll()
    }

    fun getWidgets(widgetType: Int, vehicleId: Int): List<Widget> {
        return AppDatabase.widgetDao.find(widgetType, vehicleId)
    }

    /**
     * The settings accessors forward to Preferences, and getActiveVehicle relies on getInt for the
     * last used vehicle id.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return Preferences.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return Preferences.getInt(key, defaultValue)
    }

    /**
     * The update calls used for currency, expense and income return a nullable result, while the
     * save calls used for the other types return non-null.
     */
    fun saveCurrency(currency: Currency): Currency? {
        return AppDatabase.currencyDao.update(currency)
    }

    fun saveExpense(expense: Expense): Expense? {
        return AppDatabase.expenseDao.update(expense)
    }

    fun saveExpenseType(expenseType: ExpenseType): ExpenseType {
        return AppDatabase.expenseTypeDao.save(expenseType)
    }

    fun saveFuel(fuel: Fuel): Fuel {
        return AppDatabase.fuelDao.save(fuel)
    }

    fun saveIncome(income: Income): Income? {
        return AppDatabase.incomeDao.update(income)
    }

    /**
     * Argument order differs from getWidgets: vehicleId comes first here and in the DAO call.
     */
    fun getWidgetCount(vehicleId: Int, widgetType: Int, widgetId: Int): Int {
        return AppDatabase.widgetDao.count(vehicleId, widgetType, widgetId)
    }

    /**
     * Calls the DAO's save, which is separate from the insert and update used by insertRefill and
     * updateRefill above.
     */
    fun saveRefill(refill: Refill): Refill {
        return AppDatabase.refillDao.save(refill)
    }

    fun saveReminder(reminder: Reminder): Reminder {
        return AppDatabase.reminderDao.save(reminder)
    }

    fun saveTire(tire: Tire): Tire {
        return AppDatabase.tireDao.save(tire)
    }

    /**
     * Although it is named update, it calls the same save method that the other save functions
     * use.
     */
    fun updateTireEvent(tireEvent: TireEvent): TireEvent {
        return AppDatabase.tireEventDao.save(tireEvent)
    }

    fun saveVehicle(vehicle: Vehicle): Vehicle {
        return AppDatabase.vehicleDao.save(vehicle)
    }

    /**
     * Deletes by id and returns nothing, while every other delete function here returns a Boolean.
     */
    fun deleteVehicle(vehicleId: Int) {
        AppDatabase.vehicleDao.delete(vehicleId)
    }

    fun insertWidget(widget: Widget): Widget {
        return AppDatabase.widgetDao.save(widget)
    }

    fun existsCurrency(currencyId: Int): Boolean {
        return AppDatabase.currencyDao.exists(currencyId)
    }

    /**
     * The language is kept on the App instance rather than in Preferences, and the language
     * property below reads it back.
     */
    fun setLanguage(languageCode: String) {
        App.getInstance().language = languageCode
    }

    fun existsExpense(expenseId: Int): Boolean {
        return AppDatabase.expenseDao.exists(expenseId)
    }

    fun setBooleanSetting(key: String, value: Boolean) {
        Preferences.setBoolean(key, value)
    }

    fun existsExpenseType(expenseTypeId: Int): Boolean {
        return AppDatabase.expenseTypeDao.exists(expenseTypeId)
    }

    fun putInt(key: String, value: Int) {
        Preferences.setInt(key, value)
    }

    fun existsFuel(fuelId: Int): Boolean {
        return AppDatabase.fuelDao.exists(fuelId)
    }

    fun setStringSetting(key: String, value: String) {
        Preferences.setString(key, value)
    }

    fun existsIncome(incomeId: Int): Boolean {
        return AppDatabase.incomeDao.exists(incomeId)
    }

    fun existsRefill(refillId: Int): Boolean {
        return AppDatabase.refillDao.exists(refillId)
    }

    fun existsReminder(reminderId: Int): Boolean {
        return AppDatabase.reminderDao.exists(reminderId)
    }

    fun existsTire(id: Int): Boolean {
        return AppDatabase.tireDao.exists(id)
    }

    fun existsTireEvent(id: Int): Boolean {
        return AppDatabase.tireEventDao.exists(id)
    }

    fun existsVehicle(vehicleId: Int): Boolean {
        return AppDatabase.vehicleDao.exists(vehicleId)
    }

    fun existsWidget(widgetId: Int): Boolean {
        return AppDatabase.widgetDao.exists(widgetId)
    }

    val language: String?
        get() = App.getInstance().language

    /**
     * Runs the same collectItems call as loadStatistics and keeps only each item's value. The rows
     * therefore match the statistics items one for one and in the same order, and any value may be
     * null.
     */
    fun exportVehicleData(vehicle: Vehicle, dateFrom: Date, dateTo: Date, keys: List<String>): List<String?> {
        return ValueFormatter.collectItems(vehicle, dateFrom, dateTo, keys).map { it.value }
    }

    fun getCurrencies(): List<Currency> = AppDatabase.currencyDao.getAll()

    fun getCurrency(id: Int): Currency? {
        return AppDatabase.currencyDao.get(id)
    }

    /*
     * Gets active vehicle which is set last
     */
    fun getActiveVehicle(): Vehicle? {
        // Keeps only enabled vehicles and prefers the one whose id matches the last_vehicle_id
        // setting; otherwise it takes the first enabled one in getAll order. For example, vehicles
        // 1 (enabled), 2 (disabled) and 3 (enabled) with a stored id of 2 give the list [1, 3] and
        // no match, so vehicle 1 is returned. A stored id of 3 gives vehicle 3, and with no
        // enabled vehicle the result is null.
        var vehicle: Vehicle? = null
        val vehicles: MutableList<Vehicle> = ArrayList()
        for (v in AppDatabase.vehicleDao.getAll()) {
            if (v.isEnable) {
                vehicles.add(v)
            }
        }
        // When the setting was never saved, -1 is used, and unless some vehicle has that id the
        // first enabled vehicle is picked.
        val lastId = getInt("last_vehicle_id", -1)
        for (v in vehicles) {
            if (v.id == lastId) {
                vehicle = v
                break
            }
        }
        if (vehicle == null) {
            vehicle = if (vehicles.isEmpty()) null else vehicles[0]
        }
        return vehicle
    }

    fun getExpenseType(id: Int): ExpenseType? {
        return AppDatabase.expenseTypeDao.get(id)
    }

    fun getExpenseTypes(): List<ExpenseType> {
        return AppDatabase.expenseTypeDao.getAll()
    }

    fun getExpenses(vehicleId: Int): List<Expense> {
        return AppDatabase.expenseDao.getForVehicle(vehicleId)
    }

    fun getExpenses(vehicleId: Int, from: Date, to: Date): List<Expense> {
        return AppDatabase.expenseDao.getForVehicleBetween(vehicleId, from, to)
    }

    fun getFuel(fuelId: Int): Fuel? {
        return AppDatabase.fuelDao.get(fuelId)
    }

    fun getFuels(): List<Fuel> = AppDatabase.fuelDao.getAll()

    fun getIncomes(vehicleId: Int): List<Income> {
        return AppDatabase.incomeDao.getForVehicle(vehicleId)
    }

    fun getExpense(expenseId: Int): Expense {
        return AppDatabase.expenseDao.get(expenseId)
    }

    fun getIncome(incomeId: Int): Income {
        return AppDatabase.incomeDao.get(incomeId)
    }

    /**
     * This result is nullable, as are those of getLastExpense and getLastIncome, so callers must
     * handle the null case.
     */
    fun getLastRefill(vehicleId: Int): Refill? = AppDatabase.refillDao.getLastRefill(vehicleId)

    fun deleteRefill(refillId: Int): Boolean = AppDatabase.refillDao.delete(refillId)

    fun getLastExpense(vehicleId: Int): Expense? = AppDatabase.expenseDao.getLast(vehicleId)

    fun getLastIncome(vehicleId: Int): Income? = AppDatabase.incomeDao.getLast(vehicleId)

    fun deleteExpense(expenseId: Int): Boolean = AppDatabase.expenseDao.delete(expenseId)

    fun deleteIncome(incomeId: Int): Boolean = AppDatabase.incomeDao.delete(incomeId)

    /**
     * A currency that a vehicle still uses is kept; the result tells whether it was deleted.
     */
    fun deleteCurrency(currencyId: Int): Boolean = AppDatabase.currencyDao.delete(currencyId)

    /**
     * A fuel that a vehicle or refill still uses is kept; the result tells whether it was deleted.
     */
    fun deleteFuel(fuelId: Int): Boolean = AppDatabase.fuelDao.deleteFuel(fuelId)

    /**
     * A type that an expense or income still uses is kept; the result tells whether it was deleted.
     */
    fun deleteExpenseType(typeId: Int): Boolean = AppDatabase.expenseTypeDao.delete(typeId)

    /**
     * Reminders, tires and widgets are deleted through deleteById, while the other types call
     * delete; each returns a Boolean.
     */
    fun deleteReminder(reminderId: Int): Boolean = AppDatabase.reminderDao.deleteById(reminderId)

    fun deleteTire(tireId: Int): Boolean = AppDatabase.tireDao.deleteById(tireId)

    fun deleteTireEvent(tireEventId: Int): Boolean = AppDatabase.tireEventDao.delete(tireEventId)

    /**
     * Removes everything recorded for the vehicle (refills, expenses, incomes, reminders, tires and
     * their events); the vehicle itself stays.
     */
    fun clearVehicleData(vehicleId: Int) = AppDatabase.vehicleDao.clearData(vehicleId)

    /**
     * The query filters on both vehicle and orientation, so each orientation can hold its own set
     * of widgets.
     */
    fun loadWidgets(vehicleId: Int, orientation: Int): List<Widget> =
        AppDatabase.widgetDao.findByVehicleAndOrientation(vehicleId, orientation)

    /**
     * Writes only the x and y position of one widget by id, without loading the widget first.
     */
    fun updateWidgetPosition(widgetId: Int, x: Int, y: Int) = AppDatabase.widgetDao.updatePosition(widgetId, x, y)

    fun deleteWidget(widgetId: Int): Boolean = AppDatabase.widgetDao.deleteById(widgetId)

    /**
     * Returns the full StatisticsItem list; exportVehicleData makes the same call but keeps only
     * the values.
     */
    fun loadStatistics(vehicle: Vehicle, from: Date, to: Date, keys: List<String>): List<StatisticsItem> =
        ValueFormatter.collectItems(vehicle, from, to, keys)
}
