/*
 * Builds a home-screen shortcut widget that opens MainActivity to add an expense. For each widget
 * id it makes a tap intent with its own request code, binds it and an icon to the simple layout,
 * and pushes the views. onDeleted and onEnabled only log after the framework's default handling,
 * and the class stores no state of its own.
 */
package com.blogspot.pelsavia.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.blogspot.pelsavia.R;
import com.blogspot.pelsavia.models.dto.Expense;
import com.blogspot.pelsavia.ui.main.MainActivity;

import h6.DebugLog;

import q3.PendingIntentFlags;

/**
 * Implementation of App Widget functionality.
 */
public final class ExpenseAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {

        for (final int id : appWidgetIds) {
            DebugLog.INSTANCE.log("---> onUpdate: " + id);

            final Intent intent = new Intent(context, MainActivity.class);
            // The Expense is created during the update, not at tap time, so every tap until the
            // next update hands over that one default-constructed instance.
            intent.putExtra("expense", new Expense());
            intent.putExtra("app_widget", "expense");
            // The widget id as request code keeps this PendingIntent apart from other widgets'
            // MainActivity intents, whose extras don't count in that match.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                    intent, PendingIntentFlags.flags());

            final RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_simple);
            views.setOnClickPendingIntent(R.id.widget_fl_background, pendingIntent);
            views.setImageViewResource(R.id.widget_iv_image, R.drawable.ic_widget_expense);
            // Each id is pushed with its own RemoteViews, so a click target set for one widget
            // never leaks onto another.
            appWidgetManager.updateAppWidget(id, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Logs once per batch, not once per deleted id.
        DebugLog.INSTANCE.log("---> onDeleted: ");
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);

        DebugLog.INSTANCE.log("---> onEnabled: ");
    }

}
