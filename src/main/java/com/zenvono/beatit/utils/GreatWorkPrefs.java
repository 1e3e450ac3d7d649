/*
 * Keeps one boolean flag under a single key in the app's default shared preferences, read and
 * written through a pair of methods that take a context.
 */
package com.zenvono.beatit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class GreatWorkPrefs {
    public final static GreatWorkPrefs INSTANCE = new GreatWorkPrefs();

    private GreatWorkPrefs() {
    }

    public final boolean getGreatWorkStatus(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns false until the flag has first been set.
        return sharedPreferences.getBoolean("great_work_status", false);
    }

    public final void setGreatWorkStatus(Context context, boolean complete) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following get sees it.
        sharedPreferences.edit().putBoolean("great_work_status", complete).apply();
    }
}
