/*
 * A lazily created, process-wide logger that writes ad steps at info level and exceptions at error
 * level with their stack trace. The context argument is ignored.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Log of the ad adapters' steps and errors.
 */
public class AdLogger {
    private static final String TAG = "AdLog";
    private static AdLogger instance;

    /**
     * Being synchronized, concurrent first calls create only one instance.
     */
    public static synchronized AdLogger getInstance() {
        if (instance == null) {
            instance = new AdLogger();
        }
        return instance;
    }

    public void log(Context context, String message) {
        Log.i(TAG, message);
    }

    public void logException(Context context, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
