package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last link the app took in and the tag saying how it came ("CHECKED" once
 * checked, "SHARETO" shared in, "PRIVATEONE" login retry already queued).
 */
public class LinkHelper {
    private static final String PREFS = "last_link";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLink(Context context, String tag, String link) {
        prefs(context).edit().putString("link", link).putString("tag", tag).apply();
    }

    public static String getLastLink(Context context) {
        return prefs(context).getString("link", "");
    }

    public static String getLastTag(Context context) {
        return prefs(context).getString("tag", "");
    }
}
