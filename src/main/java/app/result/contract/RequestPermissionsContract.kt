/*
 * Asks for several runtime permissions through the androidx request-permissions action, and skips
 * the launch when nothing needs asking. trySynchronousResult delegates to checkPermissions: empty
 * input yields an empty map, and fully granted input maps each permission to true. Any missing
 * permission yields null, so the caller launches the intent from createIntent. parseResult reads
 * the permission and grant-result arrays from the returned intent and pairs them by position.
 */
package app.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Contract for requesting multiple runtime permissions at once.
 *
 * Input: Array of permission strings.
 * Output: Map of permission -> granted status.
 * Synchronous: returns all-granted result if every permission is already granted.
 */
class RequestPermissionsContract : SynchronousContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent =
        createPermissionIntent(context, input)

    override fun trySynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? =
        checkPermissions(context, input)

    fun createPermissionIntent(context: Context, input: Array<String>): Intent =
        createIntent(input)

    /**
     * Checks in input order and stops at the first permission that is not granted; duplicate names
     * collapse into one map key.
     */
    fun checkPermissions(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        for (permission in input) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return null // Need to request
            }
        }

        // All granted
        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code or a missing intent gives an empty map, not a map of denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        // zip stops at the shorter array; for example, three permissions with two results gives
        // two entries. toMap keeps the last entry for a repeated name.
        return permissions.zip(
            grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        ).toMap()
    }

    companion object {
        /**
         * Stores the input under the same permissions extra that parseResult reads back.
         */
        fun createIntent(input: Array<String>): Intent =
            Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }
}
