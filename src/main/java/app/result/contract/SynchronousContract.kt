package app.result.contract

import android.content.Context
import android.content.Intent

/**
 * Base contract for an Activity launch: builds the launch intent, parses the
 * returned result and may supply a result without launching anything.
 */
abstract class SynchronousContract<I, O> {

    /** Create an intent to launch the Activity for this operation. */
    abstract fun createIntent(context: Context, input: I): Intent

    /** Parse the result returned by the Activity. */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Attempt to resolve without launching an Activity.
     *
     * @return [SynchronousResult] wrapping the value if it can be resolved
     *         synchronously, or null if an Activity must be launched.
     */
    open fun trySynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    /**
     * Holds the [value] that is returned immediately without an Activity launch.
     */
    class SynchronousResult<T>(val value: T)
}
