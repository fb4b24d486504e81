/*
 * Asks the home-screen launcher, through broadcasts, to install or uninstall a shortcut that opens
 * a movie screen, and records each shortcut's slug in a string set under the "shortcuts" key of
 * the default shared preferences. Adding and removing send the broadcast first and then update
 * that set, while hasShortcut only reads the set, so it reflects what this class recorded rather
 * than what the launcher shows.
 */
package com.binaryfork.movies.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.binaryfork.movies.BaseApp;
import com.binaryfork.movies.R;
import com.binaryfork.movies.model.trakt.enums.Type;
import com.binaryfork.movies.util.analytics.Stat;

import java.util.HashSet;
import java.util.Set;

public class ShortCutManager {

    public static void addShortcutIcon(String movieName, String slug, Type type) {
        Intent shortcutIntent = Intents.INSTANCE.intentMovieActivity(BaseApp.Companion.getThemedContext(), movieName, type, null, null, slug);
        // Removal rebuilds this same target intent and name, so the uninstall broadcast describes
        // the same shortcut.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, movieName);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(BaseApp.Companion.getThemedContext(), R.drawable.ic_shortcut));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        BaseApp.Companion.getThemedContext().sendBroadcast(addIntent);
        addShortcut(slug);
        Stat.INSTANCE.clickShortcut();
    }


    public static void removeShortcutIcon(String movieName, String slug, Type type) {
        Intent shortcutIntent = Intents.INSTANCE.intentMovieActivity(BaseApp.Companion.getThemedContext(), movieName, type, null, null, slug);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent removeIntent = new Intent();
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, movieName);
        removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        BaseApp.Companion.getThemedContext().sendBroadcast(removeIntent);
        removeShortcut(slug);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.Companion.getThemedContext());
    }

    private static Set<String> getShortcuts() {
        // When the key is absent a new empty set is returned, so the first add stores a
        // one-element set.
        return prefs().getStringSet("shortcuts", new HashSet<String>());
    }
    private static void addShortcut(String slug) {
        Set<String> set = getShortcuts();
        // Adding a slug already present leaves the set unchanged, so duplicates collapse to one
        // entry.
        set.add(slug);
        // The key is removed and committed before the modified set is written back, each in its
        // own synchronous commit.
        prefs().edit().remove("shortcuts").commit();
        prefs().edit().putStringSet("shortcuts", set).commit();
    }

    private static void removeShortcut(String slug) {
        Set<String> set = getShortcuts();
        // Removing a slug that is not present changes nothing, but the key is still rewritten.
        set.remove(slug);
        prefs().edit().remove("shortcuts").commit();
        prefs().edit().putStringSet("shortcuts", set).commit();
    }

    public static boolean hasShortcut(String slug) {
        return getShortcuts().contains(slug);
    }
}
