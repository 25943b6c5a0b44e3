/*
 * Renders a refill shortcut for each widget id, showing a vehicle's logo and odometer. The
 * inherited getVehicle picks the vehicle, and the inherited formatOdometer turns its reading into
 * text. The tap intent carries that vehicle's id and the widget id to MainActivity. onDeleted
 * drops the WidgetPrefs entry stored under "next_refill_widget_id" plus each deleted id.
 */
package com.blogspot.pelsavia.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.blogspot.pelsavia.R;
import com.blogspot.pelsavia.models.dto.Vehicle;
import com.blogspot.pelsavia.ui.main.MainActivity;

import h6.DebugLog;

import l2.WidgetPrefs;

import p3.BaseRefillWidgetProvider;

import q3.DimensionUtils;
import q3.PendingIntentFlags;

/**
 * Implementation of App Widget functionality.
 */
public final class NextRefill2AppWidgetProvider extends BaseRefillWidgetProvider {

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {

        for (final int appWidgetId : appWidgetIds) {
            final Vehicle vehicle = getVehicle(appWidgetId);

            final Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("id", vehicle.getId());
            intent.putExtra("app_widget", "refill");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // PendingIntent matching ignores extras but compares data, so the intent's own URI
            // form, which encodes the vehicle and widget ids, becomes its data. Widget 12 and
            // widget 15 then get distinct URIs and don't overwrite each other's tap target, even
            // apart from the request code.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                    intent, PendingIntentFlags.flags());

            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_refill_next);
            views.setOnClickPendingIntent(R.id.ll_widget_background, pendingIntent);
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_refill_2);
            views.setImageViewResource(R.id.widget_iv_vehicle, vehicle.getLogo(context));
            final String odometer = formatOdometer(vehicle);
            // check length
            final float textSizePx = DimensionUtils.dpToPx(odometer.length() < 7 ? 14 : 12);
            // Both odometer text views get the same text, size and visibility, so changes must be
            // made to the pair together.
            views.setTextViewText(R.id.widget_tv_odometer_dummy, odometer);
            views.setTextViewTextSize(R.id.widget_tv_odometer_dummy,
                    TypedValue.COMPLEX_UNIT_PX,
                    textSizePx);
            // An odometer formatted as "0" is hidden with INVISIBLE rather than GONE, so the view
            // keeps its space in the layout.
            views.setViewVisibility(R.id.widget_tv_odometer_dummy,
                    "0".equals(odometer)
                            ? View.INVISIBLE
                            : View.VISIBLE);
            views.setTextViewText(R.id.widget_tv_odometer,
                    odometer);
            views.setTextViewTextSize(R.id.widget_tv_odometer,
                    TypedValue.COMPLEX_UNIT_PX,
                    textSizePx);
            views.setViewVisibility(R.id.widget_tv_odometer,
                    "0".equals(odometer)
                            ? View.INVISIBLE
                            : View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        for (final int id : appWidgetIds) {
            DebugLog.INSTANCE.log("---> onDeleted: " + id);

            // For widget 42 this removes "next_refill_widget_id42", so no entry outlives the
            // widget it belonged to.
            WidgetPrefs.INSTANCE.remove("next_refill_widget_id" + id);
        }
    }

}
