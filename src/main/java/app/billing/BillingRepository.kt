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

    /**
     * Returns the billing source itself, so whoever registers this with a lifecycle drives
     * BillingManager's own lifecycle callbacks.
     */
    fun getState(): LifecycleObserver = billingDataSource

    fun getPurchaseFlow() = billingDataSource.events

    fun getProductFlow() = billingDataSource.proStateFlow

    fun getProducts() = billingDataSource.skuDetailsMap.values.toList()

    companion object
}
