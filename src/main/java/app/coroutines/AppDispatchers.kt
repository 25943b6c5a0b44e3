package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application-wide scope that billing work runs in; it lives as long as the process.
 */
object AppDispatchers : CoroutineScope {
    override val coroutineContext = SupervisorJob() + Dispatchers.Default
}
