package app.billing

import com.blogspot.pelsavia.App
import timber.log.Timber

/**
 * Global setup that App runs once in onCreate, before the database opens.
 */
object AppInitializer {
    fun init(app: App) {
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }
}
