/*
 * Applies the app-wide language to each screen and ties the app repository's state to the activity
 * lifecycle. attachBaseContext records the language in use and wraps the context with it.
 * onRestart compares that recorded value with the current one and recreates the screen when they
 * differ.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.format.LocaleHelper
import logging.Logger
import com.blogspot.pelsavia.App

abstract class BaseActivity(
    @LayoutRes layoutResID: Int
) : AppCompatActivity(layoutResID) {

    /**
     * Set in attachBaseContext, which runs before onCreate and onRestart, so reads there are
     * initialized.
     */
    private lateinit var screenLanguage: String

    override fun attachBaseContext(base: Context) {
        screenLanguage = App.instance.language
        super.attachBaseContext(LocaleHelper.wrap(base, screenLanguage))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(App.instance.repository.state)
    }

    override fun onRestart() {
        super.onRestart()
        Logger.debug("### onRestart")
        // Recreate so a language changed while in the background is applied
        if (screenLanguage != App.instance.language) {
            recreate()
        }
    }

}
