// Stand-in for the maker's ad-configuration source com.obrobex.config.a (obfuscated): no ad network here, so it holds no ad sources.
package com.obrobex.config;

import android.content.Context;

import java.util.ArrayList;

import unnamed.AdConfig;

public class a {
    /** The ad library configuration: empty JSON, no ad slots. */
    public static String a(Context context) {
        return "{}";
    }

    /** The ad sources of the big-card slot (or of the given test override): none. */
    public static ArrayList<AdConfig> b(Context context, String override) {
        return new ArrayList<>();
    }
}
