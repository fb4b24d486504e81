/*
 * Runs the home-screen widget that lists Trakt titles. setupWidget builds one widget's
 * RemoteViews: a settings button opening WidgetPrefActivity, a list fed by WidgetService, a header
 * showing the chosen list type, and a row-tap template that opens MovieActivity above
 * MainActivity. onUpdate runs setupWidget for each widget id, and onDeleted drops each deleted
 * widget's stored list type from WidgetPrefs.
 */
package com.binaryfork.movies.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.binaryfork.movies.R;
import com.binaryfork.movies.model.trakt.enums.ListType;
import com.binaryfork.movies.ui.main.MainActivity;
import com.binaryfork.movies.ui.movie.MovieActivity;

import timber.log.Timber;

public class MovieWidget extends AppWidgetProvider {

    public static void setupWidget(Context context, int appWidgetId) {
        Intent svcIntent = new Intent(context, WidgetPrefActivity.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Using the widget id as request code keeps one PendingIntent per widget, and
        // FLAG_UPDATE_CURRENT refreshes its extras if it already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, svcIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget);
        Timber.d("setupWidget " + appWidgetId);
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intents that differ only in extras compare as equal, so copying the intent into its data
        // URI makes each widget id distinct and gets each widget its own list factory from
        // WidgetService.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        widget.setRemoteAdapter(R.id.listView, intent);
        widget.setEmptyView(R.id.listView, R.id.empty_view);
        widget.setOnClickPendingIntent(R.id.settings, pendingIntent);

        // The header text comes from the list type's title resource, looked up from the type
        // string WidgetPrefs holds for this widget.
        widget.setTextViewText(R.id.text, context.getResources().getString(
                ListType.getType(WidgetPrefs.INSTANCE.getListType(appWidgetId)).getTitle()
        ));

        Intent clickIntent = new Intent(context, MainActivity.class);
        Intent detailIntent = new Intent(context, MovieActivity.class);

        // Create an artificial back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(clickIntent);
        stackBuilder.addNextIntent(detailIntent);


        // Each row in ViewFactory only supplies a fill-in intent with the title's ids; the fill-in
        // is merged into this template so a tap opens MovieActivity with MainActivity behind it
        // for back navigation.
        widget.setPendingIntentTemplate(R.id.listView, stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT));

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetId, widget);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.d("onUpdate " + appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
           setupWidget(context, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Timber.d("onReceive");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Clearing each deleted widget's list type stops stale per-widget settings from piling up
        // in WidgetPrefs.
        for (int id : appWidgetIds) {
            WidgetPrefs.INSTANCE.removeListType(id);
        }

    }
}
