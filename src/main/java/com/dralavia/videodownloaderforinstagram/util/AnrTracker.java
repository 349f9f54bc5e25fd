/*
 * Acts as an uncaught-exception handler. It counts crashes in the private "Global" preferences and
 * checks the exception class, message, thread name and stack frames against a fixed set of
 * patterns. On a match it calls ErrorRecovery.recover, or turns off the analytics or Fabric flags
 * on User. The constructor captures whatever default handler exists at that moment and makes sure
 * a random id is stored under anr_uuid. uncaughtException always passes the throwable to that
 * captured handler as its final step.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.Random;

public class AnrTracker implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultUEH;
    private Context context;

    public AnrTracker(Context context) {
        this.context = context;
        // Captured at construction so that each crash still reaches the previous handler after
        // this one has run.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        String anrUUID = getAnrUuid(context);
        // getAnrUuid returns its empty default until an id is saved, so a random long is generated
        // and stored only when none exists yet.
        if (anrUUID.equals("")){
            Random r = new Random();
            long a = r.nextLong();
            anrUUID = a + "";
            saveAnrUuid(context, anrUUID);
        }

    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Global", Context.MODE_PRIVATE);
    }
    public static String getAnrUuid(Context context) {
        return getPrefs(context).getString("anr_uuid", "");
    }
    public int getAnrTracker(Context context) {
        return getPrefs(context).getInt("anr_tracker", 0);
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        int tracker = getAnrTracker(context);
        // The counter jumps to 1000 on the first recorded crash and then counts up: a stored 0
        // becomes 1000, and a stored 1000 becomes 1001.
        if (tracker >= 1000){
            tracker++;
        } else {
            tracker = 1000;
        }
        saveAnrTracker(context, tracker);

        StackTraceElement[] arr = e.getStackTrace();
        String exception = "";
        if (e.getClass() != null) {
            exception = "" + e.getClass().getName();
        }
        if (exception.equals("java.lang.NullPointerException") || exception.equals("java.lang.IllegalArgumentException")) {
            // Each matching frame calls recover again, so a single crash can trigger several
            // recover calls.
            for (StackTraceElement aArr : arr) {
                String stack = aArr.getClassName() + "";
                int lineNum = aArr.getLineNumber();
                if (stack.contains("zo") && aArr.getMethodName().equals("a") && lineNum == 172) {
                    ErrorRecovery.recover(context);
                }
                if (stack.contains("android.webkit.WebViewClassic")) {
                    ErrorRecovery.recover(context);
                }
                if (stack.contains("com.google.android.gms.ads")) {
                    ErrorRecovery.recover(context);
                }
                if (stack.contains("com.android.webview.chromium")) {
                    ErrorRecovery.recover(context);
                }
            }
        } else if (exception.equals("java.lang.SecurityException")) {
            // Appending the empty string turns a null message into the text "null", so contains
            // cannot throw here.
            String message = e.getMessage() + "";
            if (message.contains("READ_GSERVICES")) {
                ErrorRecovery.recover(context);
            }
        }
        // This is checked apart from the branch above, so one SecurityException can both trigger
        // recover and disable analytics.
        if (exception.equals("java.lang.SecurityException")) {
            for (StackTraceElement ste : arr) {

                String stack = "" + ste.getClassName();
                if (stack.contains("com.google.android.gms.analytics")) {
                    // Each matching frame sets the flag and timestamp again and saves User again,
                    // so the last match leaves the latest time.
                    User.getInstance(context).setEnableGa(false);
                    User.getInstance(context).setGaErrorTime(System.currentTimeMillis());
                    User.getInstance(context).save(context);
                }
            }
        }
        // This message check applies to every exception class, not only the ones tested above.
        final String message = e.getMessage() + "";
        if (message.contains("Cannot load WebView")) {
            ErrorRecovery.recover(context);
        }

        // A thread whose name contains AdWorker triggers recover whatever the exception type is.
        if (t.getName() != null && t.getName().contains("AdWorker")) {
            ErrorRecovery.recover(context);
        }

        // Fabric is disabled for any exception type whose stack has a Crashlytics or Fabric frame.
        for (StackTraceElement ste : arr) {

            String stack = "" + ste.getClassName();
            if (stack.contains("com.crashlytics.android") || stack.contains("io.fabric.sdk.android")) {
                User.getInstance(context).setEnableFabric(false);
                User.getInstance(context).setFabricErrorTime(System.currentTimeMillis());
                User.getInstance(context).save(context);
            }
        }
        // Runs last for every exception, after the counter, recovery calls and User changes above.
        defaultUEH.uncaughtException(t, e);
    }
    public static void saveAnrUuid(Context context, String anrUuid) {
        getPrefs(context).edit().putString("anr_uuid", anrUuid).apply();
    }
    public void saveAnrTracker(Context context, int anrTracker) {
        getPrefs(context).edit().putInt("anr_tracker", anrTracker).apply();
    }
}
