/*
 * Wraps the Play Billing client as a lifecycle-driven singleton that tracks whether the user owns
 * a pro product and exposes that as a state flow. On start it builds and connects a client, and a
 * successful setup loads product details for one in-app and two subscription products into a map,
 * then queries owned purchases of both types. Purchases from that query or from the purchase
 * listener go through one routine that sets the pro flag, acknowledges them and emits
 * string-resource message events. Failed or lost connections are retried on the main thread with a
 * doubling delay kept in the companion object.
 */
package com.blogspot.pelsavia.manager

import analytics.Analytics
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.blogspot.pelsavia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.math.min

internal class BillingDataSource(
    private val application: Application,
    private val defaultScope: CoroutineScope
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Filled only by onSkuDetailsResponse and read by launchBillingFlow; the public getter returns
     * this same HashMap, which is written from coroutines on defaultScope.
     */
    private val _skuDetailsMap = HashMap<String, SkuDetails>()
    val skuDetailsMap: Map<String, SkuDetails>
        get() = _skuDetailsMap
    /**
     * Set by launchBillingFlow and read when an acknowledgement succeeds, so the logged location
     * is the one from whichever flow was started last.
     */
    private var location = ""
    /**
     * Created with no replay, so emit suspends until every current collector takes the value and
     * returns at once if there are none.
     */
    private val _messageEvents = MutableSharedFlow<Int>()
    val messageEvents: kotlinx.coroutines.flow.a_2<Int>
        get() = _messageEvents

    /**
     * Starts false; set true by an owned listed product or a successful acknowledgement, and false
     * by an empty purchase list or a failed acknowledgement.
     */
    private val mutableProState = MutableStateFlow(false)
    val proState = mutableProState.asStateFlow()

    /**
     * Reads billingClient when it runs, not when posted, so a client rebuilt by onStart in the
     * meantime is the one reconnected; the result comes back through onBillingSetupFinished.
     */
    private val reconnectRunnable = Runnable {
        billingClient.startConnection(this)
    }

    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        Logger.debug("$$$ retryBillingServiceConnectionWithExponentialBackoff: $retryDelayMs")
        // Posts with the current delay and only then doubles it, capped at 15 * 60 * 1000 ms: from
        // a reset, retries wait 1000, 2000, 4000 ms and so on up to 512000 ms on the tenth, then
        // 900000 ms from the eleventh on.
        mainHandler.postDelayed(reconnectRunnable, retryDelayMs)
        val nextDelay = retryDelayMs * 2
        retryDelayMs = min(nextDelay, 15 * 60 * 1000L)
    }

    /**
     * Used for the message after an acknowledgement and after a failed billing-flow launch;
     * callers must already be in a coroutine.
     */
    suspend fun emitMessageResource(@StringRes id: Int) {
        _messageEvents.emit(id)
    }

    private fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.debug("$$$ onSkuDetailsResponse: code $response $debugMessage")
        // Code 0 stores each returned product by its sku, replacing an entry with the same key and
        // keeping entries from the other query; a null list stores nothing. Any other code only
        // logs it and leaves the map as it is.
        when (response) {
            0 -> {
                skuDetailsList?.forEach { skuDetails ->
                    val sku = skuDetails.sku
                    val productPrice = skuDetails.price
                    val introductoryPrice = skuDetails.originalPrice
                    val description = skuDetails.description
                    Logger.debug("$$$ skuDetails: $skuDetails")
                    Logger.debug("$$$ sku: $sku, $description price: $productPrice ($introductoryPrice)")
                    _skuDetailsMap[sku] = skuDetails
                }
                // Uses the elapsed-realtime clock, which keeps counting through deep sleep and
                // ignores wall-clock changes.
                skuDetailsTimestamp = SystemClock.elapsedRealtime()
            }

            else -> {
                Analytics.logBillingEvent(
                    "error_get_sku_details",
                    billingResult.responseCode
                )
                skuDetailsTimestamp = -14400000L
            }
        }
    }

    /**
     * Runs the two queries one after the other, each suspending until its result arrives, and both
     * feed the same map, so if one fails the other's products are still kept.
     */
    private suspend fun querySkuDetailsAsync() {
        val inappSkuList = SkuDetailsParams.newBuilder()
            .setType("inapp")
            .setSkusList(listOf("pro_forever"))
            .build()
        val inappSkuDetails = billingClient.querySkuDetails(inappSkuList)
        onSkuDetailsResponse(inappSkuDetails.billingResult, inappSkuDetails.skuDetailsList)

        val subsSkuList = SkuDetailsParams.newBuilder()
            .setType("subs")
            .setSkusList(
                listOf(
                    "pro_for_12_month",
                    "pro_for_12_months_with_trial_period"
                )
            )
            .build()

        val subsSkuDetails = billingClient.querySkuDetails(subsSkuList)
        onSkuDetailsResponse(subsSkuDetails.billingResult, subsSkuDetails.skuDetailsList)
    }


    private fun processPurchaseList(purchases: List<Purchase>?) {
        Logger.debug("$$$ processPurchaseList: count ${purchases?.size}")
        // Only a null or empty list clears the flag here; items of a non-empty list can set it to
        // true but otherwise leave it unchanged.
        if (purchases.isNullOrEmpty())
            mutableProState.value = false
        purchases?.forEach {
            val skuList = listOf(
                "pro_forever",
                "turn_off_ads",
                "pro_for_12_month",
                "pro_for_3_month",
                "pro_for_12_months_with_trial_period"
            )
            Logger.debug("$$$ sku: ${it.skus}, purchaseState: ${it.purchaseState}")
            Logger.debug("$$$ originalJson: ${it.originalJson}")
            when (it.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // Only the first sku of each purchase is checked against the list, while
                    // acknowledgement below happens for every purchased item.
                    if (skuList.contains(it.skus.first())) {
                        Analytics.setUserProperty("is_pro", "true")
                        mutableProState.value = true
                        Logger.debug("$$$ PRO")
                    }

                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    if (!it.isAcknowledged) {
                        Logger.debug("$$$ acknowledgePurchase: ${it.a()}")
                        // Each acknowledgement runs in its own coroutine, so the loop returns
                        // before any completes and results may land in any order; a failed one
                        // sets the flag false even if another item set it true.
                        defaultScope.launch {
                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(it.purchaseToken)
                                .build()
                            val acknowledgePurchaseResult =
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
                            val responseCode = acknowledgePurchaseResult.responseCode
                            Logger.debug("$$$ acknowledgePurchase responseCode: $responseCode")
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                Analytics.logPurchase(location, it.skus.first())
                                mutableProState.value = true
                                emitMessageResource(R.string.buy_pro_successful)
                            } else {
                                Analytics.logBillingEvent(
                                    "acknowledge_purchase",
                                    acknowledgePurchaseResult.responseCode
                                )
                                mutableProState.value = false
                                emitMessageResource(R.string.buy_pro_error_google_play)
                            }
                        }
                    }
                }
                else -> Analytics.logBillingEvent(
                    "purchase_pending",
                    it.purchaseState
                )
            }
        }
    }

    /**
     * Collects both purchase types into one list; a failed query only logs its code, so the other
     * type still counts, and if both fail the empty list clears the pro flag.
     */
    private suspend fun refreshPurchases() {
        Logger.debug("$$$ refreshPurchases")
        val purchasesList: MutableList<Purchase> = ArrayList()

        val result =
            billingClient.queryPurchasesAsync("inapp")
        val resultCode = result.billingResult.responseCode
        when {
            resultCode == BillingClient.BillingResponseCode.OK -> {
                purchasesList.addAll(result.purchasesList)
            }

            else -> Analytics.logBillingEvent(
                "query_purchases_inapp_error",
                result.billingResult.responseCode
            )
        }
        val result2 =
            billingClient.queryPurchasesAsync("subs")
        val resultCode2 = result2.billingResult.responseCode
        when {
            resultCode2 == BillingClient.BillingResponseCode.OK -> {
                purchasesList.addAll(result2.purchasesList)
            }

            else -> Analytics.logBillingEvent(
                "query_purchases_subs_error",
                result2.billingResult.responseCode
            )
        }

        processPurchaseList(purchasesList)
    }

    /**
     * Relies on onStart having set the lateinit client. While connected, each resume requeries
     * purchases but product details only when none are loaded; if not ready, the setup callback
     * does both once the connection finishes.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.debug("$$$ billingClient.isReady: ${billingClient.isReady}")
        if (billingClient.isReady) {
            defaultScope.launch {
                if (skuDetailsMap.isEmpty())
                    querySkuDetailsAsync()
                refreshPurchases()
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger.debug("$$$ Start connection...")
        // A new client is built on every start because onStop ends the previous connection; this
        // object receives purchase updates and connection state.
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        if (billingClient.isReady.not())
            billingClient.startConnection(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Logger.debug("$$$ disconnectListener")
        // Only a ready client is disconnected; the next onStart builds a fresh one.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        Logger.debug("$$$ onPurchasesUpdated responseCode: $responseCode")
        // OK hands the list to processPurchaseList, where null or empty clears the pro flag;
        // cancellation and other codes only log and leave the flag as it was.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                processPurchaseList(purchases)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Analytics.logPurchaseEvent(
                    "user_canceled",
                    billingResult.responseCode
                )
            }
            else -> {
                Analytics.logPurchaseEvent(
                    "error_on_purchases_updated",
                    billingResult.responseCode
                )
            }
        }
    }


    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.debug("$$$ onBillingSetupFinished: code $response $debugMessage")
        when (response) {
            BillingClient.BillingResponseCode.OK -> {
                // Resetting the delay makes the next failure start the backoff again from 1000 ms.
                retryDelayMs = 1000L
                defaultScope.launch {
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            }
            else -> {
                // The error is logged only while the delay is at its reset value, that is on the
                // first failure since the last successful setup, so later retries don't repeat the
                // event.
                if (retryDelayMs == 1000L)
                    Analytics.logBillingEvent(
                        "error_start_connection",
                        billingResult.responseCode
                    )
                retryBillingServiceConnectionWithExponentialBackoff()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Continues the backoff from whatever delay is current rather than resetting it.
        retryBillingServiceConnectionWithExponentialBackoff()
    }

    /**
     * Set in onStart; any use before the first onStart throws.
     */
    private lateinit var billingClient: BillingClient

    /**
     * retryDelayMs and skuDetailsTimestamp live here, so they are shared across instances and
     * survive stop and start.
     */
    companion object {
        @Volatile
        private var INSTANCE: BillingDataSource? = null

        private var retryDelayMs = 1000L // 1000 ms - 15 min

        private var skuDetailsTimestamp = -14400000L

        /**
         * Runnables posted here, such as reconnectRunnable, run on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside synchronized stops two threads both creating an instance; arguments of later
         * calls are ignored.
         */
        fun getInstance(app: Application, defaultScope: CoroutineScope): BillingDataSource =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingDataSource(app, defaultScope).also { INSTANCE = it }
            }

    }

    fun launchBillingFlow(activity: Activity, sku: String, location: String) {
        this.location = location
        Logger.debug("$$$ sku $sku, location $location")
        defaultScope.launch {
            // Returns silently when the sku has no loaded details, for example before
            // querySkuDetailsAsync finishes or after its query failed; a non-OK launch logs and
            // emits the Google Play error message, while the purchase result itself arrives in
            // onPurchasesUpdated.
            val skuDetails = _skuDetailsMap[sku] ?: return@launch
            val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            val billingFlowResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            val responseCode = billingFlowResult.responseCode
            Logger.debug("$$$ launchBillingFlow responseCode: $responseCode")
            if (billingFlowResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Analytics.logPurchaseEvent(
                    "error_launch_billing_flow",
                    billingFlowResult.responseCode
                )
                emitMessageResource(R.string.buy_pro_error_google_play)
            }
        }
    }
}
