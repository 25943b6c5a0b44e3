package com.blogspot.pelsavia.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blogspot.pelsavia.R;
import com.blogspot.pelsavia.ui.main.MainActivity;

import q3.PendingIntentFlags;

/**
 * Implementation of App Widget functionality.
 */
public final class CalculatorAppWidgetProvider extends AppWidgetProvider {

    /**
     * Each widget instance gets the same layout and tap target. The id only selects which instance
     * is updated.
     */
    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {

        for (final int id : appWidgetIds) {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("app_widget", "calculator");
            // PendingIntents match on component, data and request code, not extras. The widget id
            // as request code keeps this one apart from other widgets' MainActivity intents.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntentFlags.flags());

            final RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_simple);
            views.setOnClickPendingIntent(R.id.widget_fl_background, pendingIntent);
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_calculator);
            appWidgetManager.updateAppWidget(id, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
