package app.base

import android.app.Application

/**
 * The application class that App builds on.
 */
open class BaseApplication : Application()
