/*
 * Turns billing events into single log lines: each helper formats its arguments into one
 * "analytics ..." string for Logger.log, and nothing is stored between calls.
 */
package app.billing

import logging.Logger

/**
 * Billing analytics: each event is recorded through the app's logger.
 */
object Analytics {
    fun logEventCode(event: String, code: Int) = Logger.log("analytics $event code=$code")

    fun logPurchaseFlowEventCode(event: String, code: Int) = Logger.log("analytics purchase_flow $event code=$code")

    fun logPurchase(location: String, sku: String) = Logger.log("analytics purchase location=$location sku=$sku")

    fun setUserProperty(name: String, value: String) = Logger.log("analytics user_property $name=$value")
}
