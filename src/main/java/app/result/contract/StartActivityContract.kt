package app.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * Contract for launching an Activity by Intent.
 *
 * The input intent is launched as is and the result is returned as an [ActivityResult].
 * Not synchronously resolvable.
 */
class StartActivityContract : SynchronousContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent =
        passThroughIntent(context, input)

    /**
     * The caller's own Intent instance is launched, so changes made to it before launch take
     * effect.
     */
    fun passThroughIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code is kept as is, so callers must check for cancellation themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)

    companion object
}
