/*
 * Shared base for view models that exposes one-shot UI events and billing access. Subclasses post
 * Event objects through the protected liveEvent, and views observe them through the read-only
 * events. billingState, launchPurchase and publishBuyProItems go through the app's billing
 * repository. findLastVehicle reads the vehicle table and preferences on the IO dispatcher. The
 * constructor defaults the dependencies to singletons, and callers can replace them through it.
 */
package app.ui.base

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.billing.FirebaseManager
import app.billing.Preferences
import app.data.Repository
import app.database.AppDatabase
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.SingleLiveEvent
import com.blogspot.pelsavia.model.dto.BuyProItem
import com.blogspot.pelsavia.model.dto.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseViewModel(
    val dataRepository: Repository = Repository,
    val preferencesManager: Preferences = Preferences,
    val firebaseManager: FirebaseManager = FirebaseManager.INSTANCE
) : ViewModel() {

    protected val liveEvent = SingleLiveEvent<Event>()
    /**
     * Exposed as plain LiveData so that only the view model can post events.
     */
    val events: LiveData<Event> = liveEvent
    protected val billing = App.instance.repository

    /**
     * The custom getter builds a new LiveData from the flow on every access, so a view should read
     * it once and keep that instance.
     */
    val billingState get() = billing.purchaseFlow.asLiveData()

    /**
     * Returns the saved vehicle if it is still enabled, otherwise the first enabled one. Returns
     * an empty Vehicle() (id -1) when no vehicle is enabled. A stored -1 means none was saved.
     */
    suspend fun findLastVehicle() = withContext(Dispatchers.IO) {
        val activeVehicles = AppDatabase.vehicleDao.getAll().filter { it.isEnable }
        val vehicleId = preferencesManager.getInt("last_vehicle_id", -1)
        // With enabled ids [3, 5], a saved 5 gives vehicle 5, and a saved 7 or -1 gives vehicle 3.
        // With nothing enabled, the result is Vehicle().
        activeVehicles.find { it.id == vehicleId } ?: activeVehicles.firstOrNull() ?: Vehicle()
    }

    fun launchPurchase(activity: Activity, sku: String, location: String) {
        billing.purchase(activity, sku, location)
    }

    protected fun publishBuyProItems(location: String) {
        // Drops the trial SKU and keeps the remaining products in their original order.
        val items = billing.products
            .filter { it.sku != "pro_for_12_months_with_trial_period" }
            .map { BuyProItem(it.sku, it.description, it.price) }

        liveEvent.setValue(ShowBuyPro(items, location))
    }

    /**
     * Marker type for everything posted on events. Views pick the case by its concrete class.
     */
    interface Event

    class ShowBuyPro(val buyProItems: List<BuyProItem>, val location: String) : Event
    /**
     * Declared as a class rather than an object, so each Dismissed posted is a separate instance.
     */
    class Dismissed : Event
    class ShowVehicles(val vehicles: List<Vehicle>, val vehicleId: Int) : Event
    class ShowCount(val color: Int) : Event
    class ShowError(val errors: Errors) : Event
    class ShowTitle(val title: String) : Event
    class ShowStep(val messageRes: Int) : Event
    class ShowPosition(val messageRes: Int) : Event
    class ShowIndex(val id: Int) : Event
}
