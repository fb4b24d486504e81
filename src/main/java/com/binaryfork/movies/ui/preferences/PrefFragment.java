/*
 * Sets up the main preferences screen from its XML resource and connects each entry to app
 * behavior. The theme list shows the theme stored in Prefs, is locked unless
 * Prefs.displayYoutubeListBill() is true, and on a change saves the matching style, logs it, and
 * relaunches the app's launch activity so the new theme applies. The contact, rate, googleplus and
 * pro entries each open an outside action through Intents and log the click through Stat, and the
 * version entry shows the installed version name together with Prefs.getName().
 */
package com.binaryfork.movies.ui.preferences;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.binaryfork.movies.R;
import com.binaryfork.movies.util.Intents;
import com.binaryfork.movies.util.Prefs;
import com.binaryfork.movies.util.analytics.Stat;

public class PrefFragment extends PreferenceFragment {

    public static final String PREF_MOVIES = "pref_home_movies";
    public static final String PREF_SHOWS = "pref_home_shows";
    public static final String PREF_REDDIT = "pref_home_reddit";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_main);

        // The stored value is a style resource id, so it is mapped back to the list's "dark" or
        // "light" value; any other stored id leaves the list at its default value.
        ListPreference themePref = (ListPreference) findPreference("theme_pref");
        if (Prefs.INSTANCE.getThemeId() == R.style.AppTheme_Dark) {
            themePref.setValue("dark");
        } else if (Prefs.INSTANCE.getThemeId() == R.style.AppTheme_Light) {
            themePref.setValue("light");
        }

        if (!Prefs.INSTANCE.displayYoutubeListBill()) {
            themePref.setEnabled(false);
            themePref.setSummary("Only for supporters");
        }

        // Only "dark" and "light" save a theme; any other value skips saving and logging but still
        // restarts the app.
        themePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.toString().equals("dark")) {
                    Prefs.INSTANCE.saveThemeId(R.style.AppTheme_Dark);
                    Stat.INSTANCE.changeThemeToDark();
                } else if (newValue.toString().equals("light")) {
                    Prefs.INSTANCE.saveThemeId(R.style.AppTheme_Light);
                    Stat.INSTANCE.changeThemeToLight();
                }

                // The app's own launch intent is used with FLAG_ACTIVITY_CLEAR_TOP, so an existing
                // copy of the start activity in the task and everything above it, including this
                // screen, is cleared and the UI is rebuilt with the saved theme.
                Intent i = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //coming back to activity top
                startActivity(i);
                // Returning false keeps ListPreference from storing the value itself; the theme
                // lives only in Prefs and is read back into the list the next time this fragment
                // is created.
                return false;
            }
        });


        Preference contactPref = findPreference("contact");
        contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intents.INSTANCE.composeEmail(getActivity().getApplicationContext());
                Stat.INSTANCE.prefClick("contact");
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs after the email action.
                return false;
            }
        });

        Preference ratePref = findPreference("rate");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intents.INSTANCE.openGooglePlay(getActivity().getApplicationContext());
                Stat.INSTANCE.prefClick("rate");
                return false;
            }
        });

        Preference plusPref = findPreference("googleplus");
        plusPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intents.INSTANCE.openGooglePlus(getActivity().getApplicationContext());
                Stat.INSTANCE.prefClick("googleplus");
                return false;
            }
        });

        Preference proPref = findPreference("pro");
        proPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intents.INSTANCE.startUnlockProActivity(getActivity().getApplicationContext());
                Stat.INSTANCE.prefClick("pro");
                return false;
            }
        });


        // getPackageInfo throws NameNotFoundException if the package lookup fails; the stack trace
        // is printed and the version entry keeps the summary from XML.
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            Preference version = findPreference("version");
            version.setSummary("Vesrion: " + versionName + " " + Prefs.INSTANCE.getName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
