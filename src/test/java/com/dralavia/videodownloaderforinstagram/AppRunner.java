package com.dralavia.videodownloaderforinstagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs activities under Robolectric as the system would, and reads what they show. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Plays the system's part for FileDownloader: its download service runs in this process and
     * binding to it hands back the service's own binder.
     */
    public static void connectDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
    }

    /** Points the app at the stand-in Instagram server through its remote-config and getdata settings. */
    public static void useStandIn(standin.InstagramServer server) {
        Application app = RuntimeEnvironment.getApplication();
        unnamed.ConfigStore.setValue(app, "support_instagram", "[\"" + server.root() + "\"]");
        for (java.util.Map.Entry<String, String> value : server.getdata().entrySet()) {
            unnamed.ConfigStore.setValue(app, "getdata." + value.getKey(), value.getValue());
        }
        com.dralavia.videodownloaderforinstagram.util.RemoteConfig.clearSupportedHosts();
    }

    /** Starts the intent's activity, then each activity it starts, until MainActivity is shown. */
    public static Activity followToMain(Intent intent) {
        Activity activity = null;
        for (int i = 0; i < 10 && intent != null; i++) {
            activity = start(intent);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            if (activity instanceof MainActivity) {
                return activity;
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /** Creates, starts and resumes the activity the intent names, then runs its pending work. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(4000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the activity's pending work while its window is drawn frame by frame, so animations end. */
    public static void play(Activity activity, long millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The texts of every shown TextView under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
