/*
 * Holds app-wide helpers: localized JSON asset loading, a whole-day date difference, an
 * orientation flag and posting reminder notifications. The change-log and FAQ loaders pick a
 * language, read the matching asset through readAssetFile and parse it with Gson into a list. A
 * missing asset yields an empty list. The notification helper builds a PendingIntent that opens
 * MainActivity with the reminder id, makes sure the channel exists and then posts the
 * notification.
 */
package com.blogspot.pelsavia.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.blogspot.pelsavia.App
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.dto.Change
import com.blogspot.pelsavia.model.dto.Faq
import com.blogspot.pelsavia.ui.main.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit

fun loadChangeLog(): List<Change> {
  val result = mutableListOf<Change>()
  // Any language other than the three listed falls back to English, so "de" reads
  // change_log-en.json. Malformed JSON makes Gson throw, and nothing here catches it.
  val language = App.instance.language.takeIf { it in listOf("ru", "en", "uk") } ?: "en"
  readAssetFile("change_log-$language.json")?.let { json ->
    val type: Type = object : TypeToken<List<Change>>() {}.type
    result.addAll(Gson().fromJson(json, type))
  }
  return result
}

/**
 * TimeUnit truncates toward zero, so 36 hours gives 1 day. The result is negative when date2 is
 * earlier than date1.
 */
fun daysBetween(date1: Date, date2: Date): Int =
  TimeUnit.MILLISECONDS.toDays(date2.time - date1.time).toInt()

fun loadFaqs(): List<Faq> {
  val result = mutableListOf<Faq>()
  val language = App.instance.language.takeIf { it in listOf("ru", "en", "uk") } ?: "en"
  readAssetFile("faq-$language.json")?.let { json ->
    val type: Type = object : TypeToken<List<Faq>>() {}.type
    result.addAll(Gson().fromJson(json, type))
  }
  return result
}

/**
 * Returns null after printing the stack trace when the asset cannot be opened or read. `use`
 * closes the reader on both paths.
 */
fun readAssetFile(fileName: String): String? {
  return try {
    App.instance.assets.open(fileName).bufferedReader().use { reader ->
      reader.readText()
    }
  } catch (e: IOException) {
    e.printStackTrace()
    null
  }
}

/**
 * Returns 1 or 0 instead of a Boolean, taken from a resource value that can differ by
 * configuration.
 */
fun Context.isLandscape(): Int = if (resources.getBoolean(R.bool.is_landscape)) 1 else 0

/**
 * CANCEL_CURRENT cancels any earlier PendingIntent that matches before creating a new one.
 * IMMUTABLE stops receivers from filling in the intent.
 */
fun pendingIntentFlags() = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

@Suppress("deprecation")
fun Context.showReminderNotification(id: Int, title: String?, text: String?) {
  val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  val intent = Intent(this, MainActivity::class.java).apply {
    putExtra("id", id)
    putExtra("app_widget", "reminder")
    // Unique data keeps this PendingIntent apart from the widgets' ones, whose request codes can match
    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
  }
  // The reminder id doubles as the request code, so a reminder with the same id and an equal
  // intent replaces the previous PendingIntent.
  val pendingIntent = PendingIntent.getActivity(this, id, intent, pendingIntentFlags())

  val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
      .setSmallIcon(R.drawable.ic_notification_icon)
      .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
      .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
      .setContentTitle(title)
      .setContentText(text)
      .setAutoCancel(true)
      .setDefaults(NotificationCompat.DEFAULT_SOUND)
      .setContentIntent(pendingIntent)

  // Channels exist only from Android O. Creating a channel that already exists with the same
  // values does nothing, so calling this on every notification is harmless.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    notificationManager.createNotificationChannel(
      NotificationChannel(
        getString(R.string.default_notification_channel_id),
        getString(R.string.reminders),
        NotificationManager.IMPORTANCE_DEFAULT
      )
    )
  }

  // Posting with an id that is already showing replaces that notification rather than adding a
  // second one.
  notificationManager.notify(id, notificationBuilder.build())
}
