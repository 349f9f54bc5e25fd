/*
 * Caches the app's chosen language index in a static field backed by the private "thirtyDayFit"
 * preferences file. All methods synchronize on the class.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    /**
     * -100 marks the cache as not yet loaded from the file.
     */
    private static int languageIndex = -100;

    private synchronized static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE);
    }

    public synchronized static void saveValue(Context context, String key, int value) {
        if (key.equals("langage_index")) {
            languageIndex = value;
        }
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * After the first read, the cached index is returned whatever key or default a later call
     * passes.
     */
    public synchronized static int getValue(Context context, String key, int defaultValue) {
        if (languageIndex == -100) {
            languageIndex = getPrefs(context).getInt(key, defaultValue);
        }
        return languageIndex;
    }
}
