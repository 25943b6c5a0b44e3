/*
 * Launches an IntentSenderRequest by wrapping it, under the androidx intent-sender action and
 * extra, in a plain intent, and hands back the result code and data unchanged as an
 * ActivityResult. It keeps the base trySynchronousResult, which returns null, so a launch always
 * happens.
 */
package app.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

/**
 * Contract for launching an IntentSender.
 *
 * Not synchronously resolvable.
 */
class StartIntentSenderContract : SynchronousContract<IntentSenderRequest, ActivityResult>() {

    override fun createIntent(context: Context, input: IntentSenderRequest): Intent =
        createIntentSenderIntent(context, input)

    fun createIntentSenderIntent(context: Context, input: IntentSenderRequest): Intent =
        Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)

    companion object
}
