/*
 * Opens screens directly from their own intents and checks each one's behaviour. The lock screen
 * gets touch strokes built from its pad's size. The old splash runs on to MainActivity, and the
 * permission guide gets frames drawn until its slide ends. DownLoadFragment is hosted in a bare
 * AppCompatActivity and fed a link from a local InstagramServer. The download test must call
 * useStandIn before the fragment is added, and its polling loops both sleep and idle the looper so
 * work finishing off the main thread can post its results.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dralavia.videodownloaderforinstagram.activity.LockScreenActivity;
import com.dralavia.videodownloaderforinstagram.activity.PermissionGuideActivity;
import com.dralavia.videodownloaderforinstagram.event.ParseUrlEvent;
import com.dralavia.videodownloaderforinstagram.fragment.DownLoadFragment;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.InstagramServer;

/** The screens that nothing in the app starts, each opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lockScreenPatternReachesItsListener() {
        // setup lays the pad out, and draw computes its touch points from the pad's width and
        // height, so the activity is fully set up before any stroke.
        Activity first = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class)).setup().windowFocusChanged(true).get();
        // A second activity reads back the pattern the first stored; the wrong stroke 0,3,6 must
        // keep it open with the wrong-pattern toast.
        draw(first.findViewById(R.id.view_lockscreen), 0, 1, 2, 5);
        assertTrue(first.isFinishing()); // the first pattern is stored

        Activity second = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class)).setup().windowFocusChanged(true).get();
        View pad = second.findViewById(R.id.view_lockscreen);
        draw(pad, 0, 3, 6);
        assertFalse(second.isFinishing());
        assertEquals(app.getString(R.string.lock_pattern_wrong), ShadowToast.getTextOfLatestToast());
        draw(pad, 0, 1, 2, 5);
        assertTrue(second.isFinishing());
    }

    /** Touches the dots (0-8, row by row) in one stroke. */
    private static void draw(View pad, int... dots) {
        // Coordinates are offsets of one step from the pad's centre; with density 1 and a 480 by
        // 800 pad, step is 50 + 80 = 130, so dot 5 (column 2, row 1) lands at x = 240 + 130 = 370,
        // y = 400.
        float d = pad.getResources().getDisplayMetrics().density;
        int w = pad.getWidth();
        int h = pad.getHeight();
        // w / 6 and w / 2 below are integer divisions, so odd widths lose their remainder before
        // scaling.
        float step = 50 * d + w / 6;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = w / 2 + (dots[i] % 3 - 1) * step;
            float y = h / 2 + (dots[i] / 3 - 1) * step;
            // Only the first point is ACTION_DOWN and the rest are ACTION_MOVE, so all dots form
            // one continuous stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The ACTION_UP ends the stroke; the idle that follows lets the pattern check and any
        // toast or finish it posts run.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRunner.idle(100);
    }

    @Test
    public void oldSplashRenamesTheFolderAndGoesOnToMain() {
        // Permissions and mounted external storage are set before the splash starts, since the
        // test expects the download folder to be set afterwards.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity splash = AppRunner.start(new Intent(app, SplashActivity.class));
        Intent next = null;
        // Polls for at most 200 × 50 ms = 10 s of looper time until the splash starts its next
        // activity, which must be MainActivity.
        for (int i = 0; i < 200 && next == null; i++) {
            AppRunner.idle(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(User.getInstance(app).getDownloadDir().isEmpty());
    }

    @Test
    public void permissionGuideSlidesInAndCloses() {
        Activity guide = AppRunner.start(new Intent(app, PermissionGuideActivity.class));
        // 600 ms of drawn frames lets the tip's slide finish, so its translationY has reached 0.
        AppRunner.play(guide, 600);
        assertEquals(0f, guide.findViewById(R.id.ly_tip).getTranslationY(), 0.01f);
        guide.findViewById(R.id.btn_close).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void oldDownloadScreenShowsItsViewsAndParsesALink() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        InstagramServer server = new InstagramServer();
        AppRunner.useStandIn(server);
        // The server must serve this post before the fragment exists, because useStandIn wrote the
        // host list and getdata settings the parser reads.
        String link = server.addImagePost("OldScreen1");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownLoadFragment fragment = new DownLoadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppRunner.idle(500);
        View root = fragment.getView();
        assertTrue(AppRunner.texts(root).contains(app.getString(R.string.dl_check)));
        // The how-to layout shows on this first start and must be hidden once a post has been
        // parsed.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ly_howto).getVisibility()); // first start

        root.findViewById(R.id.check).performClick(); // empty field
        AppRunner.idle(100);
        assertEquals(app.getString(R.string.frag_url_hint), ShadowToast.getTextOfLatestToast());

        // A posted ParseUrlEvent with text that is not a link must leave the loading layout
        // hidden.
        EventBus.getDefault().post(new ParseUrlEvent("not a link"));
        AppRunner.idle(100);
        assertEquals(View.GONE, root.findViewById(R.id.ly_loading).getVisibility());

        ((android.widget.EditText) root.findViewById(R.id.url)).setText(link);
        // Each polling round sleeps 50 ms in real time, then idles 50 ms of looper time; the
        // loading loop runs at most 200 rounds, the preview loop 100.
        root.findViewById(R.id.check).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ly_loading).getVisibility());
        for (int i = 0; i < 200 && root.findViewById(R.id.ly_loading).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
        // Exactly one request for the link reached the server, so one check tap fetches it once.
        assertEquals(1, server.fetches(link));
        for (int i = 0; i < 100 && root.findViewById(R.id.image).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.image).getVisibility()); // the fetched preview
        assertEquals(View.GONE, root.findViewById(R.id.ly_howto).getVisibility());
        root.findViewById(R.id.fab_download).performClick(); // a parsed post opens the download menu
        AppRunner.idle(500);
        assertNotNull(root.findViewById(R.id.download_img));
        // The fragment is removed before the server shuts down, so nothing on the screen is still
        // using the server when it stops.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow(); // paused once removed
        server.shutdown();
    }
}
