/*
 * Drives the app under Robolectric by putting text on the clipboard and checking what follows: a
 * download and its History row, a floating button or window, a toast, or the quick-download
 * notification with id 1. Each test opens MainActivity through the launch intent, then pauses,
 * resumes or destroys it to move the app between foreground and background. SDK_INT is forced to
 * 25 where the FloatingService path is wanted. Setup resets the shared singletons and teardown
 * restores SDK_INT and the quick-download setting. waitFor and waitForFile poll by idling the main
 * looper and sleeping, so work off the main thread can finish.
 */
package com.dralavia.videodownloaderforinstagram.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.App;
import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import standin.InstagramServer;
import unnamed.ClipboardMonitor;
import unnamed.DownloadManager;
import unnamed.LoadingHelper;
import unnamed.PendingUrlStore;
import unnamed.DownloadChecker;

/**
 * Links copied in another app are downloaded; the clipboard service's floating button
 * (Android 6 to 7.1), the in-app floating window and the quick-download notification (Android 8 and up).
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardWatcherTest {
    private Application app;
    private InstagramServer server;
    /**
     * SDK_INT as the JVM started with it, so tests that force 25 can have it put back in
     * stopStandIn.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so storage permission checks pass and downloads can be saved.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        // The server is built before AppRunner is pointed at it, so each test's requests reach
        // this instance.
        server = new InstagramServer();
        AppRunner.useStandIn(server);
        // Robolectric keeps static fields from test to test: the app's singletons must hold this test's app,
        // and App.onCreate's monitor must watch its clipboard
        ReflectionHelpers.setStaticField(ClipboardMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(PendingUrlStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ClipboardMonitor.getInstance(app).start();
        ClipboardMonitor.getInstance(app).setListener((App) app);
    }

    @After
    public void stopStandIn() {
        // @After runs even when a test fails, so a forced 25 never leaks into later tests through
        // the static field.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // User is a singleton that outlives the test, and one test turns quick download off.
        User.getInstance(app).setOpenQuickDownload(true);
        server.shutdown();
    }

    @Test
    public void copiedPostLinkIsDownloadedWithItsHistoryRow() throws Exception {
        startMain();
        String link = server.addImagePost("Clip1");
        // The link sits inside other text, so the watcher has to pick the URL out of the clip.
        copy("Look at this " + link);
        assertTrue(waitForFile(link).isFile());
    }

    @Test
    public void linkCopiedFromHistoryIsNotTakenAsANewLink() throws Exception {
        ActivityController<MainActivity> main = startMain();
        String first = server.addImagePost("Kept1");
        // Two posts are downloaded so History has several rows and the right one must be picked.
        copy(first);
        waitForFile(first);
        String last = server.addImagePost("Kept2");
        copy(last);
        waitForFile(last);
        ViewPager pager = main.get().findViewById(R.id.container);
        pager.setCurrentItem(1);
        AppRunner.play(main.get(), 500);

        // History's more menu copies the first post's link
        ListView list = pager.findViewById(R.id.listView);
        // Each visible row is checked for the first post's title, and only that row's more button
        // is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains("Post Kept1 #standin")) {
                list.getChildAt(i).findViewById(R.id.more).performClick();
            }
        }
        AppRunner.play(main.get(), 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        AppRunner.play(main.get(), 1000);
        // The clipboard again holds the first link, yet the server served it only once and no
        // loading view shows, so a link copied from History is treated as already known.
        assertEquals(first, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(1, server.fetches(first));
        assertFalse(LoadingHelper.isShowing());
    }

    @Test
    public void serviceButtonShowsForANewLinkHidesOnResumeAndItsTapOpensTheDownloadPage() throws Exception {
        // API 25 is Android 7.1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        ActivityController<MainActivity> main = startMain();
        // Created from the intent MainActivity started, as the system would; startedService takes
        // that intent off the queue.
        Robolectric.buildService(FloatWindowService.class, startedService(FloatWindowService.class)).create();
        main.pause();
        copy(server.addImagePost("Float1"));
        FloatingService button = showButton();
        main.resume();
        // Resuming the app must make the button's service stop itself.
        waitFor(stopped(button));
        assertFalse(button.floatingView.isAttachedToWindow());

        ViewPager pager = main.get().findViewById(R.id.container);
        pager.setCurrentItem(1);
        // The pager is left on page 1 so the tap below can be seen to bring it back to page 0.
        main.pause();
        copy(server.addImagePost("Float2"));
        button = showButton();
        button.floatingIcon.performClick();
        assertEquals("from_touch_floating_window", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        AppRunner.idle(100);
        assertEquals(0, pager.getCurrentItem());
        waitFor(stopped(button));

        // The app is still paused from before, so this link shows the button again.
        copy(server.addImagePost("Float3"));
        button = showButton();
        // A touch outside the button's view must dismiss it just as a tap or a resume does.
        button.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        waitFor(stopped(button));
    }

    @Test
    public void withTheAppClosedTheServiceDownloadsANewLinkAndAKnownOneShowsItsToast() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        ActivityController<MainActivity> main = startMain();
        Robolectric.buildService(FloatWindowService.class, startedService(FloatWindowService.class)).create();
        // Fully destroyed, so only the already running FloatWindowService can react to the copy.
        main.pause().stop().destroy();
        String link = server.addImagePost("Closed1");
        copy(link);
        assertNotNull(startedService(FloatingService.class));
        assertTrue(waitForFile(link).isFile());

        // Copying the same link again gives the already-downloaded toast and starts no
        // FloatingService; startedService returns null once the queue holds none of that type.
        copy(link);
        assertEquals(app.getString(R.string.lib_have_download), ShadowToast.getTextOfLatestToast());
        assertNull(startedService(FloatingService.class));
    }

    @Test
    public void inTheBackgroundALinkPostsTheNotificationAndShowsTheWindowAndResumeRemovesBoth() throws Exception {
        // With overlays allowed at the default SDK, the in-app FloatingWindowManager window and
        // notification 1 are used instead of the service.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> main = startMain();
        main.pause();
        copy(server.addImagePost("Back1"));
        FloatingWindowManager window = FloatingWindowManager.getInstance();
        assertTrue(window.floatingView.isAttachedToWindow());
        assertNotNull(shadowOf(notifications()).getNotification(1));
        main.resume();
        // 600 ms of main-looper time lets the window and notification removal run.
        AppRunner.idle(600);
        assertFalse(window.floatingView.isAttachedToWindow());
        assertNull(shadowOf(notifications()).getNotification(1));

        main.pause();
        copy(server.addImagePost("Back2"));
        window.floatingIcon.performClick();
        assertEquals("from_touch_floating_window", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        AppRunner.idle(600);
        assertFalse(window.floatingView.isAttachedToWindow());
    }

    @Test
    public void repeatedOrUnsupportedClipsAndQuickDownloadOffPostNoNotification() throws Exception {
        ActivityController<MainActivity> main = startMain();
        main.pause();
        String link = server.addImagePost("Rule1");
        copy(link);
        // The first copy posts notification 1; after cancelAll, repeating the link or copying one
        // from another host must not post it again.
        assertNotNull(shadowOf(notifications()).getNotification(1));
        notifications().cancelAll();
        copy(link);
        copy("https://example.com/p/Other1/");
        assertNull(shadowOf(notifications()).getNotification(1));

        // With quick download off, even a new supported link posts nothing.
        User.getInstance(app).setOpenQuickDownload(false);
        copy(server.addImagePost("Rule2"));
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    /** The launcher's way to MainActivity, whose start is then run here so the test can pause and resume it. */
    private ActivityController<MainActivity> startMain() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent may name another entry activity first; each one is started and the
        // next started-activity intent is followed until it targets MainActivity.
        while (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            AppRunner.start(intent);
            intent = shadowOf(app).getNextStartedActivity();
        }
        // setup() runs create, start and resume, and the 4000 ms idle lets startup work posted
        // with delays run before the test acts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppRunner.idle(4000);
        return main;
    }

    /** The service that startService started, created as the system would; it shows its button. */
    private FloatingService showButton() {
        // Uses the next queued FloatingService intent, then checks that the icon is visible and
        // the view attached.
        FloatingService button = Robolectric.buildService(FloatingService.class, startedService(FloatingService.class)).create().get();
        AppRunner.idle(400);
        assertEquals(View.VISIBLE, button.floatingIcon.getVisibility());
        assertTrue(button.floatingView.isAttachedToWindow());
        return button;
    }

    private Intent startedService(Class<?> type) {
        // Intents are taken from the queue in order and any for other classes are dropped, so a
        // later call cannot see them.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // The 100 ms idle lets the clipboard listener run before the caller checks the result.
        AppRunner.idle(100);
    }

    private static Callable<Boolean> stopped(final FloatingService service) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the service has called stopSelf.
                return shadowOf(service).isStoppedBySelf();
            }
        };
    }

    /** The downloaded file of the link's History row, once it exists. */
    private File waitForFile(final String link) throws Exception {
        // A one-element array lets the anonymous Callable hand the file back.
        final File[] file = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No row yet means the download has not been recorded, so polling goes on.
                HistoryVo vo = DownloadChecker.getInstance().findHistory(app, link);
                if (vo == null) {
                    return false;
                }
                FileInfo info = DownloadHelper.buildFileInfo(app, vo);
                file[0] = new File(info.getFilePath());
                // A row whose file is not yet written also keeps polling.
                return file[0].isFile();
            }
        });
        return file[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms looper idle plus 50 ms sleep, about 20 s at most; the sleep
        // gives other threads time while idle runs main-looper tasks.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppRunner.idle(50);
            Thread.sleep(50);
        }
        // One last check, so a condition met on the final round still passes.
        assertTrue("timed out", condition.call());
    }
}
