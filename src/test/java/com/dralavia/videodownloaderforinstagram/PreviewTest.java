/*
 * Drives the app from its launcher intent to the main screen, then stores finished posts as
 * history records, writes their media files into the download folder, and opens them through the
 * same helpers the History row and the result card use. Each test checks which preview screen
 * starts and what it shows. post() and carousel() build HtmlVo objects the way the parser fills
 * them, stored() passes them through DownloadChecker and back out as a FileInfo, and open() calls
 * DownloadHelper.openFile and starts the intent Robolectric recorded. Every helper relies on
 * startApp having reached MainActivity, since main is the launching context and holds the download
 * tab.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.activity.ImagePreActivity;
import com.dralavia.videodownloaderforinstagram.activity.MultiPreActivity;
import com.dralavia.videodownloaderforinstagram.common.MyVideoView;
import com.dralavia.videodownloaderforinstagram.common.ZoomImageView;
import com.dralavia.videodownloaderforinstagram.fragment.SmallDownloadFragment;
import com.dralavia.videodownloaderforinstagram.myview.MyViewPager;
import com.dralavia.videodownloaderforinstagram.ui.pre.VideoPlayerActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.DownloadChecker;
import unnamed.DownloadDeletedEvent;
import unnamed.FinishEvent;

/**
 * Finished items (stored as the parser and DownloadChecker store them, their files in the
 * download folder) opened from the main screen as the History row and the result card open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Application app;
    /**
     * The MainActivity reached in startApp; open() launches from it and card() searches its
     * fragments.
     */
    private Activity main;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the launch, since the tests write files into
        // the download folder and the previews read them back.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        // Follows the launcher intent through the screens it starts; the assertion pins that the
        // chain ends on the main screen.
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void imageItemOpensImagePreviewOfItsFile() throws Exception {
        HtmlVo vo = post("IMG1", false);
        writePng(vo.getImagePath(app));
        Activity pre = open(stored(vo));
        assertTrue(pre instanceof ImagePreActivity);
        ZoomImageView view = pre.findViewById(R.id.iv_fullscreen);
        // The drawable can arrive after the activity is up, so the loop polls up to 200 times,
        // sleeping 50 ms and idling the looper each round, until it appears.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
        assertNotNull(view.getDrawable());
        // Fitted to the screen with the file's own 3:2 shape.
        assertEquals(view.getDrawable().getIntrinsicWidth() * 2 / 3, view.getDrawable().getIntrinsicHeight());

        // Not yet on disk: the result card opens the preview on the image link (a local server).
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4x2 PNG, unlike the 3x2 file writePng puts on disk, so the 2:1 check below proves the
        // picture came from this server and not from a file.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port, which the image URL reads back through
        // getAddress.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG; the length is sent up front, so the client reads exactly
        // png.size() bytes before the exchange closes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            HtmlVo linked = post("IMG2", false);
            // post() leaves a placeholder URL on port 1; pointing imageUrl at this server is what
            // lets the preview fetch the image.
            linked.imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/IMG2.png";
            stored(linked);
            // The fragment's htmlVo field is set directly, in place of a parse result, before the
            // card's check button is clicked.
            card().htmlVo = linked;
            card().getView().findViewById(R.id.check_tv).performClick();
            // The click only records the intent; AppRunner.start creates the activity it names.
            pre = AppRunner.start(shadowOf(app).getNextStartedActivity());
            view = pre.findViewById(R.id.iv_fullscreen);
            for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
                Thread.sleep(50);
                AppRunner.idle(50);
            }
            // Integer division: a 4x2 image gives 4 / 2 = 2, matching its height, while the 3x2
            // file would give 3 / 2 = 1 against 2 and fail.
            assertEquals(view.getDrawable().getIntrinsicWidth() / 2, view.getDrawable().getIntrinsicHeight());
        } finally {
            // stop(0) closes the server at once, and the finally block runs it even when an
            // assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void restartOfTheAppClosesAnOpenPreview() throws Exception {
        HtmlVo vo = post("IMG3", false);
        writePng(vo.getImagePath(app));
        Activity pre = open(stored(vo));
        // The restart is requested with the main screen as context, not the preview, so the
        // preview finishing shows the restart reaches a screen other than its caller.
        DownloadHelper.restartApp(main, "change language");
        AppRunner.idle(100);
        assertTrue(pre.isFinishing());
    }

    @Test
    public void videoItemPlaysItsFileLoopsAndClosesOnError() throws Exception {
        HtmlVo vo = post("VID1", true);
        // The file holds only a short header; the shadow VideoView records the URI and state
        // rather than decoding, so the path just has to exist.
        write(vo.getVideoPath(app));
        Activity player = open(stored(vo));
        assertTrue(player instanceof VideoPlayerActivity);
        MyVideoView view = player.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(view);
        // The player is given the plain file path, so the shadow's URI string equals the path
        // exactly.
        assertEquals(vo.getVideoPath(app), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A tap on the video shows the controller with the mute button, a second tap hides them.
        player.findViewById(R.id.video_pre_controller_root).performClick();
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.control_layout).getVisibility());
        player.findViewById(R.id.video_pre_controller_root).performClick();
        assertEquals(android.view.View.GONE, player.findViewById(R.id.control_layout).getVisibility());

        // The player reports the end: playback starts again from the beginning.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // After the restart the shadow reports position 1, which this assertion pins.
        assertEquals(1, view.getCurrentPosition());

        // A playback error: toast and the page closes.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        // Idling runs any posted work before the toast and the finish are checked.
        AppRunner.idle(100);
        assertEquals(app.getString(R.string.video_pre_error_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void muteStateIsKeptInUser() throws Exception {
        HtmlVo vo = post("VID2", true);
        write(vo.getVideoPath(app));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is the entry level the player must put back when it is left, checked after
        // destroy.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        FileInfo info = stored(vo);

        // This first player is built through an ActivityController instead of open(), so the test
        // can pause, stop and destroy it in that order.
        DownloadHelper.openFile(main, info);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The tap drops the stream to 0 and writes mute=true to the user preferences file, which
        // the next player reads.
        controller.get().findViewById(R.id.volume_layout).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("mute", false));
        controller.pause().stop().destroy();
        // Leaving puts the entry volume back; the next player starts muted.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A second player opened after the first was destroyed starts at 0 even though the system
        // volume is back at 5, so it follows the saved mute flag.
        Activity player = open(info);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Volume up unmutes, and that is kept too.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("mute", true));

        // Volume down to the bottom mutes again.
        for (int i = 0; i < 10; i++) {
            player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("mute", false));
    }

    @Test
    public void carouselPagesThroughItsThreeItems() throws Exception {
        HtmlVo vo = carousel("CAR1");
        // Each note gets the file its type expects at its own path: the video note (index 1) a
        // header-only MP4, the other two a PNG.
        for (Note note : vo.noteArray) {
            if (note.isVideo()) {
                write(note.getVideoPath(app));
            } else {
                writePng(note.getImagePath(app));
            }
        }
        // info is kept to act on this exact record later, when the preview is expected to close.
        FileInfo info = stored(vo);
        // Opened from the download tab's result card.
        SmallDownloadFragment card = card();
        card.htmlVo = vo;
        card.getView().findViewById(R.id.check_tv).performClick();
        Activity pre = AppRunner.start(shadowOf(app).getNextStartedActivity());
        assertTrue(pre instanceof MultiPreActivity);
        TextView counter = pre.findViewById(R.id.page_index_text);
        MyViewPager pager = pre.findViewById(R.id.preview_vp);
        // Three notes give three pages; the counter shows the 1-based page index over the count,
        // e.g. index 1 reads 2/3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", counter.getText().toString());
        // false turns off smooth scrolling so the page changes at once; idling lets the
        // page-change callback update the counter.
        pager.setCurrentItem(1, false);
        AppRunner.idle(100);
        assertEquals("2/3", counter.getText().toString());
        pager.setCurrentItem(2, false);
        AppRunner.idle(100);
        assertEquals("3/3", counter.getText().toString());

        // The video page's thumbnail opens the player on that item's file.
        pager.setCurrentItem(1, false);
        AppRunner.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.rl_video).getVisibility() == android.view.View.VISIBLE) {
                pager.getChildAt(i).findViewById(R.id.iv_thumbnail).performClick();
            }
        }
        Intent played = shadowOf(app).getNextStartedActivity();
        Activity player = AppRunner.start(played);
        assertTrue(player instanceof VideoPlayerActivity);
        // The player's URI must be the second note's video path, not a file of the post as a
        // whole.
        assertEquals(vo.noteArray.get(1).getVideoPath(app),
                shadowOf((MyVideoView) player.findViewById(R.id.videoView)).getVideoURIString());

        // Another item's deletion leaves it open; deleting this one closes it.
        EventBus.getDefault().post(new DownloadDeletedEvent(1, "https://www.instagram.com/p/OTHER/"));
        AppRunner.idle(100);
        assertFalse(pre.isFinishing());
        DownloadHelper.downloadFileInfo(main, info);
        AppRunner.idle(100);
        assertTrue(pre.isFinishing());

        // Built from an explicit intent carrying the FileInfo under fileInfo, so this screen does
        // not depend on the card's earlier click.
        Activity again = AppRunner.start(new Intent(main, MultiPreActivity.class).putExtra("fileInfo", info));
        // FinishEvent names no item, so the open preview must finish on it alone.
        EventBus.getDefault().post(new FinishEvent());
        AppRunner.idle(100);
        assertTrue(again.isFinishing());
    }

    /** A single post as HtmlParser fills it. */
    private HtmlVo post(String code, boolean video) {
        HtmlVo vo = new HtmlVo();
        vo.url = "https://www.instagram.com/p/" + code + "/";
        vo.username = "someone";
        vo.title = "caption " + code;
        // Port 1 is not a port the tests serve; the first test swaps in its own server's URL when
        // the image must really load.
        vo.imageUrl = "http://127.0.0.1:1/" + code + ".png";
        if (video) {
            vo.videoUrl = "http://127.0.0.1:1/" + code + ".mp4";
        }
        // The name comes from the app's own dated-name rule, so getImagePath and getVideoPath
        // resolve to where the app looks for the file.
        vo.fileName = FileNameUtil.generateDatedFileName(app, vo.username, video);
        return vo;
    }

    /** A three-item post (image, video, image) as HtmlParser fills it. */
    private HtmlVo carousel(String code) throws Exception {
        HtmlVo vo = post(code, false);
        vo.videoUrl = null;
        JSONArray array = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // Only the node with i == 1 is a video; every node carries a video_url, so isVideo has
            // to come from is_video.
            JSONObject node = new JSONObject().put("display_url", "http://127.0.0.1:1/" + code + i + ".png")
                    .put("is_video", i == 1).put("video_url", "http://127.0.0.1:1/" + code + i + ".mp4");
            Note note = new Note();
            note.parseJsonFromHtml(app, node);
            note.setFileName(FileNameUtil.generateDatedFileName(app, vo.username, note.isVideo()));
            vo.noteArray.add(note);
            // Each parsed note is written back as JSON, and the finished array string becomes
            // videoUrl, the field where this post keeps its items.
            array.put(note.toJsonObj());
        }
        vo.videoUrl = array.toString();
        // The post itself gets an empty file name; the files belong to its notes.
        vo.fileName = "";
        return vo;
    }

    /** The download tab's fragment, whose result card opens the parsed post. */
    private SmallDownloadFragment card() {
        // Searches the main screen's fragment manager; if the tab has not been added, the
        // AssertionError fails the test.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SmallDownloadFragment) {
                return (SmallDownloadFragment) f;
            }
        }
        throw new AssertionError("no download tab");
    }

    /** Saves the post through DownloadChecker and reads it back as the History list does. */
    private FileInfo stored(HtmlVo vo) {
        // The record is added and queried back by URL; get(0) assumes at least one row comes back
        // for the URL just added.
        DownloadChecker.getInstance().addRecord(app, vo);
        HistoryVo history = DownloadChecker.getInstance().queryHistory(app, vo.url).get(0);
        return DownloadHelper.buildFileInfo(app, history);
    }

    /** Opens the item as a History row's tap does and starts the screen it asks for. */
    private Activity open(FileInfo info) {
        // Under Robolectric openFile only records an intent; the assertion stops the test if the
        // item asked for no screen.
        DownloadHelper.openFile(main, info);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return AppRunner.start(next);
    }

    private static void writePng(String path) throws Exception {
        // Parent folders are made first, since the download folder may not exist yet in a fresh
        // sandbox.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // 3x2 pixels gives the 3:2 shape the first test checks: 3 * 2 / 3 = 2, the height.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A short fixed header is enough, since the player tests only need a file at the video
            // path.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
    }
}
