/*
 * Keeps one boolean first_use flag in a private SharedPreferences file; the flag reads as true
 * until setFirstUse writes a value.
 */
package com.talvolin.zorgenzekerheid.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static final String PREF_FIRST_USE = "first_use";
    private static final String PREFERENCES_NAME = "ZZPrefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setFirstUse(Context context, boolean isFirstUse) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(PREF_FIRST_USE, isFirstUse);
        // apply writes to disk asynchronously, but a read right after it already sees the new
        // value in memory.
        editor.apply();
    }

    public static boolean getFirstUse(Context context) {
        return getPreferences(context).getBoolean(PREF_FIRST_USE, true);
    }

}
