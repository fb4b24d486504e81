/*
 * Loads the Trakt list chosen for each widget and hands it to the widget list. load reads the
 * widget's list type from WidgetPrefs, fetches it off the main thread, and on the main thread
 * stores the result under the widget id and tells AppWidgetManager that the widget's list data
 * changed. That notify makes the widget's ViewFactory run onDataSetChanged and read the new list
 * from entities.
 */
package com.binaryfork.movies.ui.widget;

import android.appwidget.AppWidgetManager;

import com.binaryfork.movies.BaseApp;
import com.binaryfork.movies.R;
import com.binaryfork.movies.model.ListInteractor;
import com.binaryfork.movies.model.trakt.enums.Extended;
import com.binaryfork.movies.model.trakt.enums.Type;
import com.binaryfork.movies.util.BaseCompositePresenter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class WidgetPresenter extends BaseCompositePresenter {

    /**
     * One instance serves every widget: this holds the last list loaded for each widget id, and
     * each ViewFactory reads its own widget's list on a binder thread.
     */
    public Map<Integer, List> entities = new ConcurrentHashMap<>();

    public void load(final int widgetId) {
        String listType = WidgetPrefs.INSTANCE.getListType(widgetId);

        // Each load is added to the presenter's subscriptions, and the work runs on a new thread
        // with results delivered on the main thread.
        getSubscriptions().add(ListInteractor.INSTANCE.loadTraktList(listType, 10, String.valueOf(widgetId), Type.MOVIE, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> objects) {
                        Timber.d("objects  " + objects.size());
                        // A newer result for the same widget replaces the older list.
                        entities.put(widgetId, objects);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApp.themedContext);
                        // The notify makes the widget's ViewFactory run onDataSetChanged, which
                        // reads the list just stored.
                        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.listView);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the widget keeps its previous list.
                        Timber.e(throwable, "Widget Trending");
                    }
                }));
    }
}
