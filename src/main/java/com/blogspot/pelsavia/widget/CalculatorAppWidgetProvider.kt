/*
 * Puts a calculator shortcut on each placed instance of this widget. For every widget id, it
 * builds an intent into MainActivity tagged with the "app_widget" extra "calculator", wraps it in
 * a PendingIntent keyed by that id, and pushes a one-image layout whose background tap fires it.
 */
package com.blogspot.pelsavia.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.main.MainActivity
import com.blogspot.pelsavia.utils.pendingIntentFlags

class CalculatorAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("app_widget", "calculator")
            // Unique data keeps this PendingIntent apart from the other widgets' and notifications'
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // The widget id as request code gives each widget instance its own PendingIntent slot.
            val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, pendingIntentFlags())

            val views = RemoteViews(context.packageName, R.layout.app_widget_simple)
            views.setOnClickPendingIntent(R.id.widget_fl_background, pendingIntent)
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_calculator)
            // Each widget gets a freshly built RemoteViews, which replaces whatever layout it
            // showed before.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
