/*
 * Connects the app to the Play Billing client, loads product details and purchases, and exposes
 * the result as a pro-status flag plus one-off message events. Lifecycle callbacks drive it:
 * onCreate builds the client and starts the connection, and onBillingSetupFinished either loads
 * SKU details and purchases or schedules a reconnect with growing delays. Purchases from queries
 * and from the purchase flow both pass through processPurchases, which sets the pro flag and
 * acknowledges unacknowledged ones in the background. launchPurchaseFlow can only start a purchase
 * for a SKU already cached in skuDetailsMap by querySkuDetails.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.blogspot.pelsavia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.math.min

class BillingManager(
    private val app: Application,
    private val defaultScope: CoroutineScope,
) : DefaultLifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener {

    companion object {
        @Volatile
        private var INSTANCE: BillingManager? = null

        /**
         * Lives in the companion, so the backoff delay is shared by all instances and persists
         * until a successful setup resets it.
         */
        private var retryMillis = 1000L
        private var skuDetailsFetchTime = -14400000L
        /**
         * Posts to the main looper, so every delayed reconnect runs startConnection on the main
         * thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        // For Singleton instantiation
        fun getInstance(app: Application, defaultScope: CoroutineScope): BillingManager {
            // Double-checked locking: the unlocked read skips the monitor once created, and the
            // second read inside the lock stops two threads from both constructing; later calls
            // return the first instance and ignore their arguments.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingManager(app, defaultScope).also { INSTANCE = it }
            }
        }
    }

    /**
     * Assigned only in onCreate; onStart, onDestroy, a retry or launchPurchaseFlow reached before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * SkuDetails for all known SKUs.
     */
    val skuDetailsMap: MutableMap<String, SkuDetails> = HashMap()

    // Used for analytics
    private var location: String = ""

    /* Events */

    // Regular channel
    private val _events = MutableSharedFlow<Int>()
    /**
     * Default MutableSharedFlow has no replay or buffer, so a message emitted while nobody
     * collects is dropped, and emit suspends until every current collector takes it.
     */
    val events: SharedFlow<Int> = _events

    /* States */

    private val _proState = MutableStateFlow(false)
    /**
     * Read-only view so callers can observe but not set the pro flag.
     */
    val proStateFlow = _proState.asStateFlow()

    /* Billing Client */

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        Logger.log("$$$ retryBillingServiceConnectionWithExponentialBackoff: $retryMillis")
        // Posts with the current delay first and doubles afterwards: successive failures wait
        // 1000, 2000, 4000 ms and so on; after ten doublings 1024000 is capped, so the eleventh
        // and later waits are 900000 ms.
        handler.postDelayed({
            billingClient.startConnection(this)
        }, retryMillis)
        retryMillis = min(retryMillis * 2, 900000L)
    }

    private fun handleSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.log("$$$ onSkuDetailsResponse: code $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Only an OK response is stored; a null list adds nothing, and a SKU seen again
            // overwrites its earlier entry.
            skuDetailsList?.forEach { skuDetails ->
                val sku = skuDetails.sku
                val price = skuDetails.price
                val originalPrice = skuDetails.originalPrice
                val description = skuDetails.description
                Logger.log("$$$ skuDetails: $skuDetails")
                Logger.log("$$$ sku: $sku, $description price: $price ($originalPrice)")
                skuDetailsMap[sku] = skuDetails
            }
            skuDetailsFetchTime = SystemClock.elapsedRealtime()
        } else {
            // On failure the map keeps whatever was cached by earlier successful queries.
            Analytics.logEventCode("error_get_sku_details", billingResult.responseCode)
            skuDetailsFetchTime = -14400000L
        }
    }

    private fun processPurchases(purchaseList: List<Purchase>?) {
        Logger.log("$$$ processPurchaseList: count ${purchaseList?.size}")
        // User has no purchases
        if (purchaseList.isNullOrEmpty())
            _proState.value = false
        purchaseList?.forEach { purchase ->
            Logger.log("$$$ sku: ${purchase.skus}, purchaseState: ${purchase.purchaseState}")
            Logger.log("$$$ originalJson: ${purchase.originalJson}")
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Grant entitlement to the user
                    // Example skus: ["pro_for_12_month"]
                    val pro_skus = listOf(
                        "pro_forever",
                        "turn_off_ads",
                        "pro_for_12_month",
                        "pro_for_3_month",
                        "pro_for_12_months_with_trial_period"
                    )
                    // Only the first SKU of each purchase is checked against the pro list.
                    if (pro_skus.contains(purchase.skus.first())) {
                        Analytics.setUserProperty("is_pro", "true")
                        _proState.value = true
                        Logger.log("$$$ PRO")
                    }
                    // Acknowledge purchase
                    if (!purchase.isAcknowledged) {
                        Logger.log("$$$ acknowledgePurchase: ${purchase.purchaseToken}")
                        defaultScope.launch {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            val acknowledgePurchaseResult = billingClient.acknowledgePurchase(params)
                            Logger.log("$$$ acknowledgePurchase responseCode: ${acknowledgePurchaseResult.responseCode}")
                            if (acknowledgePurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                // Uses the location stored by the last launchPurchaseFlow call,
                                // which may differ from the one that started this purchase.
                                Analytics.logPurchase(location, purchase.skus.first())
                                // TODO: do we really need this?
                                _proState.value = true
                                emitMessage(R.string.buy_pro_successful)
                            } else {
                                Analytics.logEventCode("acknowledge_purchase", acknowledgePurchaseResult.responseCode)
                                // A failed acknowledgement clears the pro flag even if another
                                // purchase in the list set it.
                                _proState.value = false
                                emitMessage(R.string.buy_pro_error_google_play)
                            }
                        }
                    }
                }
                else -> {
                    // Any state other than PURCHASED, such as pending, is only logged and leaves
                    // the pro flag unchanged.
                    Analytics.logEventCode("purchase_pending", purchase.purchaseState)
                }
            }
        }
    }

    /**
     * Runs the in-app and subscription queries one after the other; each result is handled on its
     * own, so one type failing does not stop the other from being cached.
     */
    private suspend fun querySkuDetails() {
        // Query in-app SKUs
        val getSkuDetailsParams1 = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(listOf("pro_forever"))
            .build()
        val skuDetailsResult1 = billingClient.querySkuDetails(getSkuDetailsParams1)
        handleSkuDetailsResponse(skuDetailsResult1.billingResult, skuDetailsResult1.skuDetailsList)

        // Query subscriptions
        val getSkuDetailsParams2 = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(listOf("pro_for_12_month", "pro_for_12_months_with_trial_period"))
            .build()
        val skuDetailsResult2 = billingClient.querySkuDetails(getSkuDetailsParams2)
        handleSkuDetailsResponse(skuDetailsResult2.billingResult, skuDetailsResult2.skuDetailsList)
    }

    private suspend fun refreshPurchases() {
        Logger.log("$$$ refreshPurchases")
        // Collects both purchase types into one list so processPurchases sees the full set at
        // once.
        val purchases = mutableListOf<Purchase>()
        // In-app purchases
        val getInappPurchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
        // A failed query contributes nothing; if both fail the list is empty and processPurchases
        // clears the pro flag.
        if (getInappPurchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases.addAll(getInappPurchasesResult.purchasesList)
        } else {
            Analytics.logEventCode("query_purchases_inapp_error", getInappPurchasesResult.billingResult.responseCode)
        }
        // Subscriptions
        val getSubsPurchasesResult = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        if (getSubsPurchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases.addAll(getSubsPurchasesResult.purchasesList)
        } else {
            Analytics.logEventCode("query_purchases_subs_error", getSubsPurchasesResult.billingResult.responseCode)
        }
        // Process results
        processPurchases(purchases)
    }

    /* Regular event channel */

    suspend fun emitMessage(@StringRes message: Int) {
        _events.emit(message)
    }

    /* Overrides */
    // PurchasesUpdatedListener
    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        // Called by the client with this listener after a purchase flow finishes.
        Logger.log("$$$ onPurchasesUpdated responseCode: ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only OK results reach processPurchases; cancelled and failed flows are logged
                // without changing the pro flag or emitting a message.
                processPurchases(purchaseList)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Analytics.logPurchaseFlowEventCode("user_canceled", billingResult.responseCode)
            }
            else -> {
                Analytics.logPurchaseFlowEventCode("error_on_purchases_updated", billingResult.responseCode)
            }
        }
    }

    // BillingClientStateListener
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.log("$$$ onBillingSetupFinished: code $responseCode $debugMessage")
        // Success resets the backoff so a later disconnect starts again at 1000 ms.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Reset retryMillis
            retryMillis = 1000L
            // Collect all updated information
            defaultScope.launch {
                // Query SKU details
                querySkuDetails()
                // TODO: Do we really need to refresh purchases here?
                refreshPurchases()
            }
        } else {
            // retryMillis is 1000 only before the first retry since the last success, so a run of
            // failures is logged to analytics just once.
            if (retryMillis == 1000L) {
                Analytics.logEventCode("error_start_connection", billingResult.responseCode)
            }
            retryBillingServiceConnectionWithExponentialBackoff()
        }
    }

    // DefaultLifecycleObserver
    override fun onCreate(owner: LifecycleOwner) {
        Logger.log("$$$ Start connection...")
        // Registers this object as the purchases listener, so onPurchasesUpdated receives purchase
        // flow results.
        billingClient = BillingClient.newBuilder(app)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // A client fresh from build() is not ready, so startConnection runs here; its outcome
        // arrives in onBillingSetupFinished.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.log("$$$ billingClient.isReady: ${billingClient.isReady}")
        // When the client is not yet ready nothing is queried here; onBillingSetupFinished loads
        // details and purchases once setup succeeds.
        if (billingClient.isReady) {
            defaultScope.launch {
                // Query SKU details if none are cached
                if (skuDetailsMap.isEmpty()) {
                    querySkuDetails()
                }
                refreshPurchases()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.log("$$$ disconnectListener")
        // Skips endConnection when the client never became ready; a retry already posted to the
        // handler can still run afterwards.
        if (billingClient.isReady) {
            // Billing client must be closed after use
            billingClient.endConnection()
        }
    }
    // BillingClientStateListener
    override fun onBillingServiceDisconnected() {
        // Reconnects through the same backoff as a failed setup.
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    /* Purchase flow */

    fun launchPurchaseFlow(activity: Activity, sku: String, location: String) {
        // Stored before the launch so a later acknowledgement can report where the purchase began.
        this.location = location
        Logger.log("$$$ sku $sku, location $location")
        defaultScope.launch {
            val skuDetails = skuDetailsMap[sku]
            // A SKU missing from the map, for example before details load or one never queried,
            // silently starts nothing and emits no message.
            skuDetails?.also {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(it)
                    .build()
                val billingResult = billingClient.launchBillingFlow(activity, flowParams)
                Logger.log("$$$ launchBillingFlow responseCode: ${billingResult.responseCode}")
                // Only a failure to open the flow is handled here; the purchase result itself
                // arrives later in onPurchasesUpdated.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Analytics.logPurchaseFlowEventCode("error_launch_billing_flow", billingResult.responseCode)
                    emitMessage(R.string.buy_pro_error_google_play)
                }
            }
        }
    }

}
