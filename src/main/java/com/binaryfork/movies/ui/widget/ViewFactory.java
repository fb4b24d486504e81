/*
 * Builds the widget list rows from the per-widget lists that WidgetPresenter loads. The widget id
 * comes from the service intent, the list starts empty in onCreate, and onDataSetChanged, run
 * after the presenter's notify, swaps in that widget's current list. getViewAt renders one row
 * with title, formatted release date and poster, and attaches the ids the widget's click template
 * needs to open the title.
 */
package com.binaryfork.movies.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.binaryfork.movies.Args;
import com.binaryfork.movies.BaseApp;
import com.binaryfork.movies.R;
import com.binaryfork.movies.model.trakt.entities.TraktEntity;
import com.binaryfork.movies.model.trakt.entities.TraktMovie;
import com.binaryfork.movies.model.trakt.enums.Type;
import com.binaryfork.movies.util.DateUtiles;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Supplies widget rows; the data is this widget's list in the shared WidgetPresenter's entities.
 */
public class ViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private int widgetID;
    private ArrayList<TraktEntity> data;

    public ViewFactory(Context ctx, Intent intent) {
        context = ctx;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id; that id is then
        // simply looked up in the presenter's map.
        widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    public void setData(ArrayList<TraktEntity> data) {
        this.data = data;
    }

    public void onCreate() {
        // Starts empty so getCount returns 0 and the widget shows its empty view until the first
        // load arrives.
        data = new ArrayList<>();
    }

    public int getCount() {
        return data.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public RemoteViews getLoadingView() {
        // Returning null lets the system show its default loading row while rows are built.
        return null;
    }

    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.widget_item);
        TraktEntity traktEntity = data.get(position);

        rv.setTextViewText(R.id.title, traktEntity.title);
        // Converts the "yyyy-MM-dd" release string to "dd MMM yyyy", e.g. "2015-06-12" becomes "12
        // Jun 2015".
        rv.setTextViewText(R.id.time, DateUtiles.INSTANCE.toDate(traktEntity.released, "yyyy-MM-dd").toString("dd MMM yyyy"));
        Intent intent = new Intent();
        intent.putExtra(Args.INSTANCE.getIMDB_ID(), traktEntity.ids.imdb);
        intent.putExtra(Args.INSTANCE.getMDB_ID(), String.valueOf(traktEntity.ids.tmdb));
        intent.putExtra(Args.INSTANCE.getTRAKT_ID(), String.valueOf(traktEntity.ids.trakt));
        // Anything that is not a TraktMovie is sent as a show.
        intent.putExtra(Args.INSTANCE.getTYPE(), traktEntity instanceof TraktMovie ? Type.MOVIE.toString() : Type.SHOW.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fill-in extras are merged into the list's PendingIntent template set in MovieWidget, so
        // the tap opens the detail screen for this row.
        rv.setOnClickFillInIntent(R.id.widget_row, intent);

        try {
            // Load the poster synchronously at its original size
            Bitmap poster = Glide.with(context).load(traktEntity.images.poster.thumb).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            // The factory runs off the main thread, so the blocking get() is allowed here; if
            // loading fails, the exception is printed and the row is returned without a poster.
            rv.setImageViewBitmap(R.id.widgetPoster, poster);

        } catch (InterruptedException|ExecutionException e) {
            e.printStackTrace();
        }

        return rv;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        // Ids are row positions, stable only while a list stays unchanged between refreshes.
        return true;
    }

    @SuppressWarnings("unchecked")
    public void onDataSetChanged() {
        // Keeps the current list when the presenter has nothing stored for this widget yet, e.g.
        // while the first load is still running.
        if (BaseApp.Companion.getWidgetPresenter().entities.get(widgetID) != null) {
            data = (ArrayList<TraktEntity>) BaseApp.Companion.getWidgetPresenter().entities.get(widgetID);
        }
    }

    public void onDestroy() {
        // no-op
    }
}
