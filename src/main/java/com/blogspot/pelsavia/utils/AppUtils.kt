/*
 * Extension helpers for date ranges and formatting, decimal and currency text, keyboard control,
 * view inflation and opening system screens. Default date patterns come from App.getInstance(), so
 * those helpers need the application object to exist. Many extensions have a top-level twin with
 * its own @JvmName. The extension already compiles to a static method taking the receiver, so
 * without the rename both would share one JVM signature and clash.
 */
package com.blogspot.pelsavia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Period
import com.blogspot.pelsavia.model.dto.Currency
import com.google.android.material.textfield.TextInputEditText

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Zeroes the time-of-day fields in place and returns the same calendar so calls chain; the date
 * part stays unchanged.
 */
fun Calendar.clearTime(): Calendar {
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
    return this
}

/** Start (00:00) of the [period] that ends at [date]. Returns Date(0) for unknown period keys. */
fun startOfPeriod(period: Int, date: Date = Date()): Date {
    // The time is cleared before any shift, so every result is a midnight. Calendar.add clamps the
    // day, so LAST_MONTH from 31 March lands on the last day of February.
    val calendar = Calendar.getInstance().apply { this.time = date; clearTime() }
    return when (period) {
        Period.LAST_YEAR -> { calendar.add(Calendar.MONTH, -12); calendar.time }
        Period.LAST_6_MONTH -> { calendar.add(Calendar.MONTH, -6);  calendar.time }
        Period.LAST_3_MONTH -> { calendar.add(Calendar.MONTH, -3);  calendar.time }
        Period.LAST_MONTH -> { calendar.add(Calendar.MONTH, -1);  calendar.time }
        // The current year starts on January 1, the current month on its first day.
        Period.CURRENT_YEAR -> { calendar.set(Calendar.DAY_OF_MONTH, 1); calendar.set(Calendar.MONTH, 0); calendar.time }
        Period.CURRENT_MONTH -> { calendar.set(Calendar.DAY_OF_MONTH, 1); calendar.time }
        // Moves to the locale's first day within the same week, e.g. Monday or Sunday depending on
        // the default locale.
        Period.CURRENT_WEEK -> { calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek); calendar.time }
        Period.LAST_TWO_YEARS -> { calendar.add(Calendar.MONTH, -24); calendar.time }
        else -> Date(0)
    }
}

/** The start of the next calendar day. */
fun Date.startOfNextDay(): Date {
    // The day is added before the time is cleared, so 23:59 on the 5th yields 00:00 on the 6th.
    val next = Calendar.getInstance().apply { time = this@startOfNextDay; add(Calendar.DAY_OF_MONTH, 1) }
    return next.clearTime().time
}

fun Date.startOfDay(): Date {
    val day = Calendar.getInstance().apply { time = this@startOfDay }
    day.clearTime()
    return day.time
}

@JvmName("startOfDayOf")
fun startOfDay(date: Date): Date = date.startOfDay()

@JvmName("startOfNextDayOf")
fun startOfNextDay(date: Date): Date = date.startOfNextDay()

fun Date.formatDate(pattern: String = App.getInstance().dateFormat): String {
    val formatter = SimpleDateFormat(pattern, Locale.getDefault())
    return formatter.format(this)
}

@JvmName("formatDateOf")
fun formatDate(date: Date, pattern: String = App.getInstance().dateFormat): String = date.formatDate(pattern)

fun Date.formatDateOnly(pattern: String = App.getInstance().dateFormat): String {
    // Removes an "HH:mm" part and trims the ends, e.g. "dd.MM.yyyy HH:mm" becomes "dd.MM.yyyy";
    // other time forms such as "hh:mm a" are kept.
    val datePattern = pattern.replace("HH:mm", "").trim()
    val formatter = SimpleDateFormat(datePattern, Locale.getDefault())
    return formatter.format(this)
}

@JvmName("formatDateOnlyOf")
fun formatDateOnly(date: Date, pattern: String = App.getInstance().dateFormat): String = date.formatDateOnly(pattern)

fun Date.formatTime(): String {
    val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    return formatter.format(this)
}

@JvmName("formatTimeOf")
fun formatTime(date: Date): String = date.formatTime()

/**
 * Scales by display density, e.g. 8 dp at density 2.75 gives 22.0 px.
 */
fun dpToPx(dp: Int): Float = dp * App.getInstance().resources.displayMetrics.density

/**
 * setOnClickListener replaces any listener already on the view.
 */
fun View.setDebouncedClickListener(interval: Long = 300L, doClick: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(interval, doClick))
}

/** The form callers use with a function reference, e.g. setDebouncedClickListener(::onSaveClick). */
fun View.setDebouncedClickListener(doClick: (View) -> Unit) = setDebouncedClickListener(300L, doClick)

fun BigDecimal.formatDecimal(
    fractionSize: Int? = null,
    unit: String? = null,
    preSuffix: String? = null,
    minFractionDigits: Int? = null
): String {
    // Fixed separators keep output the same in every locale: 1234567.891 with all defaults gives
    // "1 234 567.9", because the pattern allows one fraction digit.
    val symbols = DecimalFormatSymbols()
    symbols.decimalSeparator = '.'
    symbols.groupingSeparator = ' '
    val formatter = DecimalFormat("#,###.#", symbols)
    // If minFractionDigits exceeds the maximum, DecimalFormat raises the maximum too. fractionSize is
    // applied afterwards, so it wins on conflict.
    if (minFractionDigits != null) {
        formatter.minimumFractionDigits = minFractionDigits
    }
    if (fractionSize != null) {
        formatter.maximumFractionDigits = fractionSize
    }
    if (unit != null) {
        // Only the positive suffix and prefix are set, so negative amounts print with a plain
        // leading "-" and no unit.
        formatter.positiveSuffix = " $unit"
    }
    if (preSuffix != null) {
        formatter.positivePrefix = "$preSuffix "
    }
    return formatter.format(this)
}

/**
 * With minFractionDigits 2, the value 5 becomes "5.00" because the maximum rises to match.
 */
fun BigDecimal.formatDecimalFraction(minFractionDigits: Int): String {
    return this.formatDecimal(minFractionDigits = minFractionDigits)
}

/**
 * In the Java-facing twin, precision maps to fractionSize and postSuffix maps to unit.
 */
@JvmName("formatDecimalOf")
fun formatDecimal(value: BigDecimal, precision: Int? = null, postSuffix: String? = null, preSuffix: String? = null,
                  minFractionDigits: Int? = null): String = value.formatDecimal(precision, postSuffix, preSuffix, minFractionDigits)

@JvmName("formatDecimalFractionOf")
fun formatDecimalFraction(value: BigDecimal, minFractionDigits: Int): String = value.formatDecimalFraction(minFractionDigits)

/**
 * The title goes after the amount when isSuffix is true and before it otherwise. For example,
 * 1234.5 with fractionSize 2 and suffix title "T" gives "1 234.5 T".
 */
fun BigDecimal.formatCurrency(currency: Currency): String {
    return formatDecimal(
        currency.fractionSize,
        if (currency.isSuffix) currency.title else null,
        if (!currency.isSuffix) currency.title else null
    )
}

@JvmName("formatCurrencyOf")
fun formatCurrency(value: BigDecimal, currency: Currency): String = value.formatCurrency(currency)

fun RecyclerView.ViewHolder.resourcesOf(): Resources = itemView.resources

fun RecyclerView.ViewHolder.contextOf(): Context = itemView.context

/**
 * Uses whichever view in the activity currently has focus, which may be null. requireActivity
 * throws if the fragment is not attached.
 */
fun Fragment.hideFragmentKeyboard() {
    val view = requireActivity().currentFocus
    val inputMethodManager =
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * Flips the keyboard between shown and hidden instead of forcing either state.
 */
fun Fragment.toggleKeyboard() {
    val inputMethodManager =
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0)
}

/**
 * Yields an empty string when the field holds no Editable.
 */
val TextInputEditText.textOf: String
    get() = text?.toString() ?: ""

/** Hides the soft keyboard from this view if the input method service is available. */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
    imm.hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

/**
 * Tries the store app's market URI first. If no activity handles it, opens the store's web page
 * for the same package.
 */
fun Activity.openPlayStore() {
    val appPackageName = this.packageName
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (anfe: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

/**
 * Joins the localized title, a yyyyMMdd_HHmmss timestamp and ".db3", so exports made in different
 * seconds get different names.
 */
fun Fragment.exportFileName(): String {
    val title = requireContext().getString(R.string.settings_db_name)
    return "$title ${Date().formatDate("yyyyMMdd_HHmmss")}.db3"
}

fun View.setForegroundRes(@DrawableRes id: Int) {
    foreground = ContextCompat.getDrawable(context, id)
}

/**
 * With attachToRoot false the parent only supplies layout params, which RecyclerView item views
 * need because the list attaches them itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/** Returns a random ARGB color with full opacity. */
fun randomColor(): Int {
    // nextInt(256) draws each channel from 0 to 255 inclusive.
    val rnd = Random()
    return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
}

/**
 * The intent is started only if some activity resolves it, so devices without such a screen do
 * nothing.
 */
fun Context.openNotificationSettings() {
    val intent = Intent().apply {
        // API 26 and later use the public action and package extra. Older releases get the raw
        // action string with package and uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", packageName)
            putExtra("app_uid", applicationInfo.uid)
        }
    }
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.openExactAlarmSettings() {
    val intent = Intent()
    intent.action = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
    // The package: data URI points the screen at this app's own entry.
    intent.data = Uri.parse("package:$packageName")
    startActivity(intent)
}
