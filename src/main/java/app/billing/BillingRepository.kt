/*
 * Facade that forwards purchases to a BillingManager and exposes its event flow, pro-state flow
 * and product details; the manager itself is handed out as the lifecycle observer.
 */
package app.billing

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.CoroutineScope

class BillingRepository(
    private val billingDataSource: BillingManager,
    private val defaultScope: CoroutineScope
) {

    fun purchase(activity: Activity, sku: String, location: String) {
        billingDataSource.launchPurchaseFlow(activity, sku, location)
    }

    val state: LifecycleObserver
        get() = billingDataSource

    val purchaseFlow
        get() = billingDataSource.events

    fun getProductFlow() = billingDataSource.proStateFlow

    /**
     * A fresh list is built from the map's values on each read.
     */
    val products
        get() = billingDataSource.skuDetailsMap.values.toList()

    companion object
}
