package app.format

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * Applies the app's chosen language to contexts and tells the device's own language.
 */
object LocaleHelper {

    /**
     * The device's language, used until the user picks one.
     */
    fun defaultLanguage(): String = currentLanguageCode()

    fun currentLanguageCode(): String = Resources.getSystem().configuration.locales[0].language

    /**
     * Makes [language] the default locale and returns a context whose resources use it.
     */
    fun wrap(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
