// Stand-in for the maker's ad library facade com.obrobex.baseadlib.d (obfuscated; config d.a): no ads, no promotions; the privacy page opens in the browser.
package com.obrobex.baseadlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class d {
    /** Configures the ad library; the stand-in loads no ads, so it only logs. */
    public static void a(Context context, d.a config) {
        Log.i("AdLib", "stand-in ad library: server " + config.c + " not contacted, debug " + config.d + ", no ads");
    }

    /** Shows the library's prompt with the given text (night style if night); the stand-in has none to show. */
    public static void a(Activity activity, String text, boolean night) {
        Log.i("AdLib", "stand-in ad library: no prompt shown for " + text);
    }

    /** Opens the privacy-policy page (toolbar colour and contact email are for the library's own viewer). */
    public static void a(Activity activity, String url, int toolbarColor, String email) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("AdLib", "no browser for " + url, e);
        }
    }

    /** Ad library configuration. */
    public static class a {
        /** Ad server URL. */
        public String c;
        /** Debug mode. */
        public boolean d;
        /** Ad configuration (see com.obrobex.config.a.a). */
        public String f;
    }
}
