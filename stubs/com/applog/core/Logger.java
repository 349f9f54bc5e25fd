// Stand-in for the maker's logger com.applog.core.Logger: formats and writes to the debug log.
package com.applog.core;

import android.util.Log;

public class Logger {
    public static void log(String format, Object... args) {
        Log.d("Logger", args.length == 0 ? format : String.format(format, args));
    }
}
