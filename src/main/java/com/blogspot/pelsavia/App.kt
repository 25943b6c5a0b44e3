/*
 * Application subclass that applies a saved or default language before any resource is loaded,
 * then at start-up installs a crash handler, applies a stored night-mode choice, sets up billing
 * and the database, and loads the date format. attachBaseContext runs before onCreate, so
 * Preferences is initialized there and the language is settled before the base context is wrapped.
 * onCreate stores the instance in the companion, so instance and getInstance work only after it
 * has run.
 */
package com.blogspot.pelsavia

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import app.base.BaseApplication
import app.billing.AppInitializer
import app.billing.BillingManager
import app.billing.BillingRepository
import app.billing.Preferences
import app.coroutines.AppDispatchers
import app.database.AppDatabase
import app.format.LocaleHelper
import com.blogspot.pelsavia.utils.LanguageCodes
import com.blogspot.pelsavia.widget.NextRefill2AppWidgetProvider
import com.blogspot.pelsavia.widget.NextRefillAppWidgetProvider
import java.text.SimpleDateFormat
import unnamed.CustomizedExceptionHandler

class App : BaseApplication() {
    private val dispatcher = AppDispatchers
    /**
     * Created in the constructor, which runs before attachBaseContext and onCreate, so the App
     * passed here has no base context attached yet.
     */
    private val billingManager =
        BillingManager.getInstance(this, dispatcher)

    private val helper = BillingRepository(billingManager, dispatcher)

    val repository: BillingRepository
        get() = helper

    var language = "en"
    var dateFormat = "dd.MM.yyyy"

    companion object {
        /**
         * Assigned only in onCreate; reading instance or getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: App

        val instance: App
            @JvmName("instance") get() = app

        fun getInstance() = app
    }

    private fun getSystemDatePattern(): String {
        // The cast expects the platform date format to be a SimpleDateFormat, since only that
        // class offers toPattern; any other type throws ClassCastException.
        val dateFormat: SimpleDateFormat = android.text.format.DateFormat.getDateFormat(this) as SimpleDateFormat
        return dateFormat.toPattern()
    }

    override fun attachBaseContext(base: Context) {
        Preferences.init(base)
        // With no saved language the locale helper's default is used, and a code missing from
        // LanguageCodes.languages is then replaced by "en".
        language = Preferences.getString("language", null) ?: LocaleHelper.defaultLanguage()
        if (!LanguageCodes.languages.contains(language)) {
            language = "en"
        }
        super.attachBaseContext(LocaleHelper.wrap(base, language))
    }

    fun refresh() {
        AppDatabase.close()
        AppDatabase.init(this)
    }

    fun updateWidgets() {
        // Asks both next-refill widget providers to redraw all their widgets
        var intent = Intent(this, NextRefillAppWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // The companion instance is the same object as this once onCreate has run.
        val ids: IntArray = AppWidgetManager.getInstance(getInstance()).getAppWidgetIds(ComponentName(getInstance(), NextRefillAppWidgetProvider::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        sendBroadcast(intent)

        intent = Intent(this, NextRefill2AppWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids2: IntArray = AppWidgetManager.getInstance(getInstance()).getAppWidgetIds(ComponentName(getInstance(), NextRefill2AppWidgetProvider::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2)
        sendBroadcast(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The context returned by wrap is not stored.
        LocaleHelper.wrap(this, language)
    }

    override fun onCreate() {

        //setup handler for uncaught exception
        val handler = CustomizedExceptionHandler("StackTraces")
        // Installed before super.onCreate so failures in the rest of start-up also reach it.
        Thread.setDefaultUncaughtExceptionHandler(handler)

        super.onCreate()

        app = this

        //night mode
        when (Preferences.getInt("night_mode", -100)) {
            // -100 is the unset default; it and any value other than NO or YES leave the default
            // night mode untouched.
            AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO
            )
            AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES
            )
        }

        // Runs after app is assigned, so code reached from here can already call getInstance.
        AppInitializer.init(this)
        AppDatabase.init(this)

        // The system pattern is only the fallback: a saved date_format wins, and a null result
        // keeps "dd.MM.yyyy".
        Preferences.getString("date_format", getSystemDatePattern())?.let { dateFormat = it }
    }
}
