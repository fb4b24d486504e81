package com.binaryfork.movies.ui.widget;

import android.appwidget.AppWidgetManager;

import com.binaryfork.movies.BaseApp;
import com.binaryfork.movies.R;
import com.binaryfork.movies.model.ListInteractor;
import com.binaryfork.movies.model.trakt.enums.Extended;
import com.binaryfork.movies.model.trakt.enums.Type;
import com.binaryfork.movies.util.BaseCompositePresenter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class WidgetPresenter extends BaseCompositePresenter {

    /**
     * One instance serves every widget: this holds the last list loaded for any widget id and is
     * read by every ViewFactory.
     */
    public List entities;

    public void load(final int widgetId) {
        String listType = WidgetPrefs.INSTANCE.getListType(widgetId);

        getSubscriptions().add(ListInteractor.INSTANCE.loadTraktList(listType, 10, String.valueOf(widgetId), Type.MOVIE, Extended.FULLIMAGES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> objects) {
                        Timber.d("objects  " + objects.size());
                        entities = objects;
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApp.themedContext);
                        appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.listView);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; entities keep their previous value.
                        Timber.e(throwable, "Widget Trending");
                    }
                }));
    }
}
