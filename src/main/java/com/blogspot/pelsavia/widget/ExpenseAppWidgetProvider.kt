/*
 * Gives each placed expense widget a tap target that opens MainActivity with a newly built Expense
 * object and the "app_widget" tag "expense". For every id in the update batch, it builds the
 * intent, makes a PendingIntent with the widget id as request code, and pushes a one-image layout.
 * The delete and enable callbacks run the base class first and then only log.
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
import com.blogspot.pelsavia.model.dto.Expense
import com.blogspot.pelsavia.ui.main.MainActivity
import com.blogspot.pelsavia.utils.pendingIntentFlags
import logging.Logger

class ExpenseAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            Logger.log("---> onUpdate: $widgetId")
            val intent = Intent(context, MainActivity::class.java)
            // A default-constructed Expense rides along as an extra instead of the id of a stored
            // record.
            intent.putExtra("expense", Expense())
            intent.putExtra("app_widget", "expense")
            // PendingIntent matching ignores extras, so unique data keeps this PendingIntent apart
            // from the other widgets' and notifications'
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // With the widget id as request code, two expense widgets keep separate intents.
            val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, pendingIntentFlags())

            val views = RemoteViews(context.packageName, R.layout.app_widget_simple)
            views.setOnClickPendingIntent(R.id.widget_fl_background, pendingIntent)
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_expense)
            appWidgetManager.updateAppWidget(widgetId, views)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        Logger.log("---> onDeleted: ")
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger.log("---> onEnabled: ")
    }
}
