package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Media links whose download got HTTP 403 (expired CDN links). The history list re-parses such
 * an entry's post instead of resuming the download. Kept across restarts.
 */
public class ForbiddenUrlHandler {
    private static final String PREFS = "forbidden_urls";
    private static Set<String> urls;

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> load() {
        if (urls == null) {
            urls = new LinkedHashSet<>(prefs().getStringSet("urls", new LinkedHashSet<String>()));
        }
        return urls;
    }

    private static void save() {
        prefs().edit().putStringSet("urls", new LinkedHashSet<>(urls)).apply();
    }

    public static synchronized void handle(String url) {
        if (url != null && load().add(url)) {
            save();
        }
    }

    public static synchronized ArrayList<String> getAll() {
        return new ArrayList<>(load());
    }

    public static synchronized void remove(String url) {
        if (load().remove(url)) {
            save();
        }
    }
}
