/*
 * Renders the main refill widget for each id in the batch. It loads the vehicle for that widget
 * and sends a tap intent into MainActivity carrying the "refill" tag, the vehicle id and the
 * widget id. It then fills a layout with the refill icon, the vehicle logo and the formatted
 * odometer reading. On deletion, it removes each widget's stored vehicle choice, which
 * NextRefillAppWidgetConfigure saved under a key ending in the widget id.
 */
package com.blogspot.pelsavia.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.ui.main.MainActivity
import com.blogspot.pelsavia.utils.dpToPx
import com.blogspot.pelsavia.utils.pendingIntentFlags
import logging.Logger
import app.billing.Preferences
import widgetbase.RefillWidgetProvider

class NextRefillAppWidgetProvider : RefillWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val vehicle = loadVehicle(widgetId)

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("app_widget", "refill")
            intent.putExtra("id", vehicle.id)
            // The extra lets the opened activity see which widget was tapped, and it also makes
            // the URI data differ per widget.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // Unique data keeps a separate PendingIntent per widget
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, pendingIntentFlags())

            val views = RemoteViews(context.packageName, R.layout.app_widget_refill_next)
            views.setOnClickPendingIntent(R.id.ll_widget_background, pendingIntent)
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_refill)
            views.setImageViewResource(R.id.widget_iv_vehicle, vehicle.getLogo(context))
            val odometerValue = formatOdometer(vehicle)
            // The length picks the text size: a six-character reading such as "999999" gets 14 dp,
            // while "1000000" with seven characters gets 12 dp.
            val textSize = if (odometerValue.length < 7) 14 else 12
            views.setTextViewText(R.id.widget_tv_odometer_dummy, odometerValue)
            // The size arrives as pixels from dpToPx, hence COMPLEX_UNIT_PX rather than a dp unit.
            views.setTextViewTextSize(R.id.widget_tv_odometer_dummy, TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize))
            // Only the exact string "0" hides the reading. INVISIBLE keeps the view's space, and
            // both odometer views are given identical text, size and visibility.
            views.setViewVisibility(R.id.widget_tv_odometer_dummy, if (odometerValue == "0") View.INVISIBLE else View.VISIBLE)
            views.setTextViewText(R.id.widget_tv_odometer, odometerValue)
            views.setTextViewTextSize(R.id.widget_tv_odometer, TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize))
            views.setViewVisibility(R.id.widget_tv_odometer, if (odometerValue == "0") View.INVISIBLE else View.VISIBLE)
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            Logger.log("---> onDeleted: $appWidgetId")
            // This removes the same key pattern the configure activity writes, for example
            // "next_refill_widget_id42" for widget 42.
            Preferences.remove("next_refill_widget_id$appWidgetId")
        }
    }
}
