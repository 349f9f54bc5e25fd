/*
 * Drives the whole app under Robolectric for typed and copied post links. Each test launches the
 * main page against a local InstagramServer, puts a link in the URL field and presses start or
 * submits from the keyboard. It then polls until the link's History row exists and every file that
 * row names is inside the download folder. Setup resets PendingUrlStore's static instance before
 * the launch. Teardown destroys the page before shutting the server, so process-wide state left by
 * one test does not reach the next. The checks cover toasts, History fields, the server's fetch
 * count per link and the file that a tap on the result card opens.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.InstagramServer;
import unnamed.ClipboardMonitor;
import unnamed.ConfigStore;
import unnamed.DownloadChecker;
import unnamed.LoadingHelper;
import unnamed.OldLoginDialog;
import unnamed.PendingUrlStore;

/**
 * A post link typed in the download tab ends as files in the download folder and a History
 * row. FileDownloader's in-process service hands its events to the first test's page only (its
 * statics outlive a test), so the test that checks the done toast runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadLinkTest {
    private Application app;
    /**
     * Made fresh in each setup and shut in teardown; it serves the post, story and highlight links
     * the tests add and counts how often each link is fetched.
     */
    private InstagramServer server;
    /**
     * Reassigned when a test relaunches the app, so teardown destroys whichever page is current.
     */
    private Activity main;

    @Before
    public void startAppAgainstStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The downloader service is connected and the server installed before the launch, so the
        // page's first request already reaches this test's server.
        AppRunner.connectDownloaderService();
        server = new InstagramServer();
        AppRunner.useStandIn(server);
        // the store of taken clipboard links outlives a test: it must read this test's app
        ReflectionHelpers.setStaticField(PendingUrlStore.class, "instance", null);
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void stopStandIn() throws Exception {
        // the link queue and the event bus are process-wide: the page leaves them as on a real destroy
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // Each test builds its own server, so the previous one is shut here, after the page is
        // gone.
        server.shutdown();
    }

    @Test
    public void downloadsATypedPostLinkWithItsHistoryRowAndDoneToast() throws Exception {
        // The returned link is the text to type; the same string later keys the History lookups.
        String link = server.addImagePost("ImagePost1");
        type(link);
        main.findViewById(R.id.buttonStart).performClick();
        // An image post yields exactly one file, and waitForFiles returns only once that file
        // exists inside the download folder.
        assertEquals(1, waitForFiles(link).size());
        waitForToast(R.string.unknow_file);
        // The result card's texts must include the caption and hashtag the server gives this post.
        assertTrue(AppRunner.texts(main.findViewById(R.id.check_tv)).contains("Post ImagePost1 #standin"));
    }

    @Test
    public void downloadsVideoCarouselStoryAndHighlightAsFilesWithRows() throws Exception {
        String video = server.addVideoPost("VideoPost1");
        // Each kind of link is typed and started in turn, and each waitForFiles waits on its own
        // link's row, so the next link is typed only after the previous files exist.
        type(video);
        main.findViewById(R.id.buttonStart).performClick();
        assertTrue(waitForFiles(video).get(0).getName().endsWith(".mp4"));

        String carousel = server.addCarousel("Carousel1");
        type(carousel);
        main.findViewById(R.id.buttonStart).performClick();
        // The two files come from the row's note array in waitForFiles, one per carousel item.
        List<File> files = waitForFiles(carousel);
        assertEquals(2, files.size());
        assertEquals(8, DownloadChecker.getInstance().findHistory(app, carousel).getType());

        // logged in: stories and highlights go through the private API of the getdata asset
        User user = User.getInstance(app);
        user.setDownloadPrivate(true);
        user.setUserCookie("sessionid=standin");
        user.save(app);
        // Both keys are saved as "0" together with the login above, before the story link is
        // typed.
        ConfigStore.setValue(app, "is_use_query_or_url", "0");
        ConfigStore.setValue(app, "is_use_query_or_url_hl", "0");
        // The media id 2001 given here comes back in the row's video URL as media/2001.mp4, which
        // ties the saved row to this story.
        String story = server.addStory("standin_user", "4242", "2001", true);
        type(story);
        main.findViewById(R.id.buttonStart).performClick();
        assertTrue(waitForFiles(story).get(0).getName().endsWith(".mp4"));
        assertEquals(server.root() + "media/2001.mp4", DownloadChecker.getInstance().findHistory(app, story).getVideoUrl());

        // Likewise the highlight's media id 3001 must come back as media/3001.jpg in the row's
        // image URL.
        String highlight = server.addHighlight("17001", "3001", "4242");
        type(highlight);
        main.findViewById(R.id.buttonStart).performClick();
        assertEquals(1, waitForFiles(highlight).size());
        assertEquals(server.root() + "media/3001.jpg", DownloadChecker.getInstance().findHistory(app, highlight).getImgUrl());
    }

    @Test
    public void rejectsBadLinksWithToastsAndAPrivatePostWithTheLoginPrompt() throws Exception {
        EditText field = (EditText) main.findViewById(R.id.edittext_url);
        // "x" goes in first so that the following empty text is a change of the field to empty,
        // not an unchanged empty field.
        type("x");
        type("");
        main.findViewById(R.id.buttonStart).performClick();
        waitForToast(R.string.toast_error);

        // A host other than the server's, submitted with the keyboard's Done action instead of the
        // button, must end in the no_network_error toast.
        type("https://example.com/p/Other1/");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast(R.string.no_network_error);

        // The server does not know this post, so it answers 404; the shortcode Missing1 has 8
        // characters, well under the 20 of the rule below, so no login dialog may appear.
        type(server.root() + "p/Missing1/");
        main.findViewById(R.id.buttonStart).performClick();
        waitForToast(R.string.toast_msg_404);
        assertFalse(ShadowDialog.getLatestDialog() instanceof OldLoginDialog);

        // a shortcode longer than private_shortcode_length (20) marks a private post: its 404 asks to log in
        type(server.root() + "p/PrivatePostShortcode12345/");
        main.findViewById(R.id.buttonStart).performClick();
        // The dialog is polled, not checked once, because it appears only after the failed fetch
        // returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof OldLoginDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void openedWithACopiedLinkFetchesItOnceAndTheCardOpensItsFile() throws Exception {
        // the first start shows the how-to; from the next one the download tab reads the clipboard
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // from Android 10 an app in the background hears of no new clip
        clipboard.removePrimaryClipChangedListener(ClipboardMonitor.getInstance(app));
        String link = server.addImagePost("Copied1");
        // The clip is set while no page exists, so the relaunched page finds the link already on
        // the clipboard when it opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("", link));
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        File file = waitForFiles(link).get(0);
        // An extra second of idling gives a second fetch of the copied link time to happen before
        // the fetches are counted.
        AppRunner.idle(1000);
        // One fetch and one History row show that the copied link was taken once, not again on a
        // later read of the clipboard.
        assertEquals(1, server.fetches(link));
        assertEquals(1, DownloadChecker.getInstance().queryHistory(app, link).size());
        assertEquals(file.getPath(), tapCard());
    }

    @Test
    public void typedLinkAlreadyInHistoryKeepsItsFileOnTheCard() throws Exception {
        final String link = server.addImagePost("Again1");
        type(link);
        main.findViewById(R.id.buttonStart).performClick();
        File file = waitForFiles(link).get(0);

        type(link);
        main.findViewById(R.id.buttonStart).performClick();
        // The wait also needs the loading indicator gone, so the page has finished handling the
        // second fetch before the row count is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.fetches(link) == 2 && !LoadingHelper.isShowing();
            }
        });
        // The repeated link adds no second row; the done mark shows and the card still opens the
        // file of the first download.
        assertEquals(1, DownloadChecker.getInstance().queryHistory(app, link).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_done).getVisibility());
        assertEquals(file.getPath(), tapCard());
    }

    /** The path of the file that a tap on the result card opens. */
    private String tapCard() {
        // A tap on the card starts an activity whose intent carries a FileInfo under the extra
        // "fileInfo"; the 500 ms idle lets that start be recorded.
        main.findViewById(R.id.check_tv).performClick();
        AppRunner.idle(500);
        return ((FileInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("fileInfo")).getFilePath();
    }

    /**
     * Polls Robolectric's record of shown toasts until one matches the given string resource
     * exactly.
     */
    private void waitForToast(final int text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(app.getString(text));
            }
        });
    }

    /**
     * Replaces the field's whole text and idles 100 ms so the page handles the change before the
     * next step.
     */
    private void type(String text) {
        ((EditText) main.findViewById(R.id.edittext_url)).setText(text);
        AppRunner.idle(100);
    }

    /** The files of the link's History row, once they all exist in the download folder. */
    private List<File> waitForFiles(final String link) throws Exception {
        final List<File> files = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared on every poll so paths from a failed round are not carried into the next
                // one.
                files.clear();
                HistoryVo vo = DownloadChecker.getInstance().findHistory(app, link);
                if (vo == null) {
                    return false;
                }
                FileInfo info = DownloadHelper.buildFileInfo(app, vo);
                // A row with notes, as a carousel has, gives one file per note, its video or image
                // path chosen by the note's kind; any other row gives its single file path.
                if (info.noteArray != null && info.noteArray.size() > 0) {
                    for (Note note : info.noteArray) {
                        files.add(new File(note.isVideo() ? note.getVideoPath(app) : note.getImagePath(app)));
                    }
                } else {
                    files.add(new File(info.getFilePath()));
                }
                for (File file : files) {
                    // Every file must be a regular file under the download folder; one missing or
                    // written elsewhere keeps the wait going until it times out.
                    if (!file.isFile() || !file.getAbsolutePath().startsWith(downloadDir())) {
                        return false;
                    }
                }
                return true;
            }
        });
        return files;
    }

    private String downloadDir() {
        return com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil.getDownloadDir(app, false);
    }

    /**
     * Up to 200 rounds, each a 50 ms idle, a check and a 50 ms sleep, so at least 10 s of sleeping
     * in all; the final call turns a timeout into a failed assertion instead of a silent return.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            AppRunner.idle(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
