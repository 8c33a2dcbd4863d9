/*
 * Reads user settings from a private SharedPreferences file named ExtasyUserParameters, opened
 * once from the given Context when the object is built.
 */
package com.raldara.extasy.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings stored in the app's SharedPreferences. Lyrics are shown until the user turns them
 * off.
 */
public class ExtasyUserParameters {
    private static final String PREFERENCES_NAME = "ExtasyUserParameters";
    private static final String KEY_LYRICS_SHOWN = "isLyricsShown";

    private final SharedPreferences preferences;

    public ExtasyUserParameters(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLyricsShown() {
        // This class only reads the key; nothing here writes it, so the value changes only when
        // other code edits the same file and key.
        return preferences.getBoolean(KEY_LYRICS_SHOWN, true);
    }
}
