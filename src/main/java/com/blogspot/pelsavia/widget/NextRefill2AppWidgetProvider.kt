/*
 * Renders this refill widget variant for each id in the batch. It loads the vehicle for that
 * widget and builds a tap intent into MainActivity carrying the vehicle id, the "refill" tag and
 * the widget id. It then fills a layout with this variant's icon, the vehicle logo and the
 * formatted odometer reading. Deleting a widget clears the per-widget preference key that
 * NextRefillAppWidgetConfigure writes with the chosen vehicle id.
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

class NextRefill2AppWidgetProvider : RefillWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val vehicle = loadVehicle(widgetId)

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("id", vehicle.id)
            intent.putExtra("app_widget", "refill")
            // The widget id also travels as an extra, so the opened activity can read which widget
            // was tapped.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // Unique data keeps a separate PendingIntent per widget
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, pendingIntentFlags())

            val views = RemoteViews(context.packageName, R.layout.app_widget_refill_next)
            views.setOnClickPendingIntent(R.id.ll_widget_background, pendingIntent)
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_refill_2)
            views.setImageViewResource(R.id.widget_iv_vehicle, vehicle.getLogo(context))
            val odometerValue = formatOdometer(vehicle)
            // Short readings get 14 dp text and longer ones 12 dp. For example, "123456" has 6
            // characters and stays at 14, while "1234567" drops to 12.
            val textSize = if (odometerValue.length < 7) 14 else 12
            views.setTextViewText(R.id.widget_tv_odometer_dummy, odometerValue)
            // dpToPx has already converted the dp size, so the unit passed here is raw pixels.
            views.setTextViewTextSize(R.id.widget_tv_odometer_dummy, TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize))
            // A reading of exactly "0" is made INVISIBLE, which keeps its space in the layout,
            // unlike GONE. The dummy view and the real odometer view always get the same text,
            // size and visibility.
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
            // This is the same key pattern the configure activity writes; for example, deleting
            // widget 42 removes "next_refill_widget_id42".
            Preferences.remove("next_refill_widget_id$appWidgetId")
        }
    }
}
