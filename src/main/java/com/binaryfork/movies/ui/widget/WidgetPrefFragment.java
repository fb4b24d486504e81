/*
 * Lets the user choose which list one widget shows. The widget id is taken from the hosting
 * activity's launch intent, the list preference starts at that widget's stored type, and choosing
 * a type saves it, reloads the data, rebuilds the widget and closes the screen with an OK result.
 */
package com.binaryfork.movies.ui.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.binaryfork.movies.BaseApp;
import com.binaryfork.movies.R;

import timber.log.Timber;

public class WidgetPrefFragment extends PreferenceFragment {

    public static final String PREF_LIST_TYPE = "widget_list_type_pref";
    public static final String PREF_WIDGET_TYPE = "widget_type_pref";
    public static final String PREF_THEME = "widget_theme_pref";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_widget);

        // The launch intent must have extras, and a missing id falls back to INVALID_APPWIDGET_ID.
        Bundle extras = getActivity().getIntent().getExtras();
        final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        ListPreference listPref = (ListPreference) findPreference(PREF_LIST_TYPE);
        listPref.setValue(WidgetPrefs.INSTANCE.getListType(widgetId));

        listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saving comes before load because WidgetPresenter.load reads the list type back
                // from WidgetPrefs.
                WidgetPrefs.INSTANCE.setListType(newValue.toString(), widgetId);
                BaseApp.Companion.getWidgetPresenter().load(widgetId);
                Timber.d("setupWidget " + widgetId);
                MovieWidget.setupWidget(getActivity().getApplicationContext(), widgetId);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                // The result carries the widget id back to whoever launched the activity before it
                // finishes.
                getActivity().setResult(Activity.RESULT_OK, resultValue);
                getActivity().finish();
                // Returning false keeps ListPreference from storing the value; WidgetPrefs holds
                // it per widget instead.
                return false;
            }
        });
    }

}
