package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.util.Log;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Debug trace: log() goes to logcat; write() also appends to debug_log.txt in the app's external
 * files folder while debug mode is on.
 */
public class DebugLogger {
    private static final String TAG = "DebugLogger";

    public static void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public static synchronized void write(Context context, String message) {
        Log.d(TAG, message);
        if (User.getInstance(context).isDebugEnable()) {
            try {
                FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "debug_log.txt"), true);
                writer.write(new Date() + " " + message + "\n");
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
