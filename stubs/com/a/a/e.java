// Stand-in for the obfuscated debug logger com.a.a.e: writes to the debug log.
package com.a.a;

import android.util.Log;

public class e {
    public static void a(String message) {
        Log.d("e", message);
    }
}
