/*
 * Records, per preference key, whether a showcase has already been shown, in a private
 * SharedPreferences file. Keys that were never marked read as false, and markShown writes true
 * with apply.
 */
package com.calrinix.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpotlightPrefs {
    private SharedPreferences prefs;

    public SpotlightPrefs(Context context) {
        this.prefs = context.getSharedPreferences("spotlight_view_preferences", Context.MODE_PRIVATE);
    }

    public boolean isShown(String showCasePreferenceKey) {
        return prefs.getBoolean(showCasePreferenceKey, false);
    }

    public void markShown(String showCasePreferenceKey) {
        prefs.edit().putBoolean(showCasePreferenceKey, true).apply();
    }
}
