package billing

import logging.Logger

/**
 * Analytics of the Pro offer dialog: each event is recorded through the app's logger.
 */
object BillingAnalytics {
    fun logBuyClick(location: String, sku: String) = Logger.log("analytics buy_click location=$location sku=$sku")

    fun logLaterClick(location: String) = Logger.log("analytics later_click location=$location")

    fun logLocation(location: String) = Logger.log("analytics buy_pro_shown location=$location")

    fun logEvent(event: String, code: Int) = Logger.log("analytics $event code=$code")
}
