/*
 * Provides the factory behind each widget's list: it starts a load for the widget id in the intent
 * and returns a ViewFactory, which stays empty until that load stores its data and notifies.
 */
package com.binaryfork.movies.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.binaryfork.movies.BaseApp;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        BaseApp.Companion.getWidgetPresenter().load(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID));
        return new ViewFactory(getApplicationContext(), intent);
    }
}
