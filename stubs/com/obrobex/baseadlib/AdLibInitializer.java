// Stand-in for the maker's ad library com.obrobex.baseadlib.AdLibInitializer: no ad network here, so it only logs.
package com.obrobex.baseadlib;

import android.app.Application;
import android.util.Log;

public class AdLibInitializer {
    public static void init(Application application) {
        Log.i("AdLib", "stand-in ad library: initialised, no ads will load");
    }
}
