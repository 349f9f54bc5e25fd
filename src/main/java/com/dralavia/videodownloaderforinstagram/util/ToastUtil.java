package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtil {

    public static void show(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    // the hint shown while a share is being prepared
    public static void show(Context context) {
        show(context, context.getString(R.string.share_preparing), Toast.LENGTH_SHORT);
    }
}
