package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Reports caught (non-fatal) exceptions. There is no crash service in this build, so a report
 * goes to logcat.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, Throwable throwable) {
        Log.e("ErrorReporter", "non-fatal error" + (context == null ? "" : " in " + context.getClass().getSimpleName()), throwable);
    }
}
