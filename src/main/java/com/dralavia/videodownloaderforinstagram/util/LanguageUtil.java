/*
 * Saves and applies the app language by index. setLanguage stores the index through LanguagePrefs
 * and applies it to the application context. applyLanguage turns the index into a Locale and
 * updates the context's resources. getLanguageName reads the saved index back to show a name.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * App language. The saved index ("langage_index", -1 = system language) indexes both the names
 * below and RemoteConfig's language tags, in the same order.
 */
public class LanguageUtil {

    public static String[] languages = new String[]{"English", "繁體中文", "简体中文", "Português", "日本語",
            "Bahasa Indonesia", "မြန်မာ", "Filipino", "हिन्दी", "ไทย", "العربية", "Dansk", "Deutsch", "Español",
            "Français", "Italiano", "한국어", "Nederlands", "Polski", "Русский", "Slovenčina", "Türkçe", "Українська"};

    public static void setLanguage(Context context, int index) {
        LanguagePrefs.saveValue(context, "langage_index", index);
        applyLanguage(context.getApplicationContext(), index);
    }

    public static void applyLanguage(Context context, int index) {
        Locale locale;
        // Any negative index, not only -1, follows the system configuration's locale.
        if (index < 0) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            // The index must be within RemoteConfig's language list; a larger one throws
            // ArrayIndexOutOfBoundsException.
            locale = Locale.forLanguageTag(RemoteConfig.getLanguageList(context)[index]);
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // The resources are changed in place, so strings loaded afterwards through this context
        // use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getLanguageName(Context context) {
        int index = LanguagePrefs.getValue(context, "langage_index", -1);
        // A saved index outside the name table, for example -1 or 30, falls back to the display
        // name of the default locale.
        if (index >= 0 && index < languages.length) {
            return languages[index];
        }
        return Locale.getDefault().getDisplayLanguage();
    }
}
