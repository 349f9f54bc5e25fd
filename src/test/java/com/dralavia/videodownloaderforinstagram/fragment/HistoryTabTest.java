/*
 * Tests the History tab of the main page, with History rows made directly through DownloadChecker
 * and, for finished items, files written by hand. Setup clears DownloadChecker's helper and
 * EventBus's default instance by reflection and fixes the download folder. It also starts a
 * loopback ServerSocket whose accept thread closes each connection, or keeps it in held while hold
 * is true. openHistory launches the app and pages to the tab. Helpers pick rows by position, tap
 * them and read FileDownloader's status for a URL and path. Teardown pauses and unbinds
 * FileDownloader, then closes the socket and every held connection.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.ImagePreActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.UnfinishedDownloadManager;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unnamed.DownloadChecker;

/**
 * The History tab from the app's start. The download chain and its Instagram stand-in are the
 * download tab's, so these tests make the items as the app does after a download: the record
 * through DownloadChecker.addRecord with an HtmlVo filled as the parsers fill it, and (for a
 * finished item) the file in the download folder where FileDownloader would have written it.
 * Media links point at this machine: a local socket that either drops each connection or holds it
 * open (a running download).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
    private Application app;
    private ServerSocket server;
    /**
     * Written by the test thread and read by the accept thread, hence volatile; once true, media
     * downloads find their connection held open rather than closed.
     */
    private volatile boolean hold;
    /**
     * The accept thread adds sockets while teardown iterates them, hence a CopyOnWriteArrayList.
     */
    private final List<Socket> held = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons outlive one test in this JVM: give each test its own store and bus.
        Field helper = DownloadChecker.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(DownloadChecker.getInstance(), null);
        // With the static defaultInstance set to null, EventBus.getDefault() builds a new bus, so
        // subscribers from an earlier test's pages are not reached.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        // The items were downloaded in an earlier session, into the folder its first launch chose.
        DownloadDirUtil.initDownloadDir(app, true);
        // Port 0 picks a free port and the socket listens on loopback only; saveDownload builds
        // its media URLs with this port.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Runs until accept throws, which happens once teardown closes the server socket.
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    if (hold) {
                        held.add(s);
                    } else {
                        s.close();
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread, so one left blocked in accept does not keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void tearDown() throws IOException {
        FileDownloader.getImpl().pauseAll();
        // The next test's app binds its own download service.
        FileDownloader.getImpl().unBindService();
        server.close();
        // Held connections are closed last, after the downloads using them were paused.
        for (Socket s : held) {
            s.close();
        }
    }

    @Test
    public void listShowsDownloadedItemsWithTheirTitles() throws Exception {
        saveDownload("first", "Sunset at the pier", false, true);
        saveDownload("second", "Cat on a skateboard", true, true);
        MainActivity main = openHistory();
        List<String> texts = AppRunner.texts(listView(main));
        assertTrue(texts.toString(), texts.contains("Sunset at the pier"));
        assertTrue(texts.toString(), texts.contains("Cat on a skateboard"));
        // A row shows the item's username as well as its title, as "second" here.
        assertTrue(texts.toString(), texts.contains("second"));

        // the tab's view alone made again (detached and attached, the tab kept) lists each item once
        int rows = listView(main).getCount();
        // Index 1 relies on the History tab being the second fragment of the activity.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(1);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(rows, listView(main).getCount());
    }

    @Test
    public void tapOnAFinishedItemStartsItsPreview() throws Exception {
        HtmlVo vo = saveDownload("pic", "A picture", false, true);
        MainActivity main = openHistory();
        tapRow(main, 0);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreActivity.class.getName(), preview.getComponent().getClassName());
        FileInfo fileInfo = (FileInfo) preview.getSerializableExtra("fileInfo");
        // A finished image item opens ImagePreActivity, with the record's image path as the
        // FileInfo's file path.
        assertEquals(vo.getImagePath(app), fileInfo.getFilePath());
    }

    @Test
    public void tapRestartsAFailedItem() throws Exception {
        // a post whose download failed in this session: its row shows the failure icon, also
        // when the list is drawn again
        HtmlVo failedNow = saveDownload("now", "Failed now", false, false);
        // hold is still false, so the server closes the connection and FileDownloader's status for
        // this URL and path ends at error.
        DownloadHelper.autoDownloadCover(app, failedNow);
        waitFor(() -> status(failedNow.imageUrl, failedNow.getImagePath(app)) == FileDownloadStatus.error);
        HtmlVo other = saveDownload("other", "Other one", false, false);
        HtmlVo vo = saveDownload("slow", "Slow one", false, false);
        String path = vo.getImagePath(app);
        // Their downloads failed in an earlier session: the record is marked as the error callback
        // does (UnfinishedDownloadManager.removeUnfinished), and the file is missing.
        for (HtmlVo failed : new HtmlVo[]{other, vo}) {
            UnfinishedDownloadManager.getInstance().addUnfinished(app, record(failed));
            UnfinishedDownloadManager.getInstance().removeUnfinished(app, failed.getImagePath(app));
        }
        // After addUnfinished and then removeUnfinished the record's state reads 2; the restart
        // below must change it to 1.
        assertEquals(2, record(vo).getDownloadState());
        // From here connections stay open, so restarted downloads keep a positive FileDownloader
        // status, which it uses for a download still under way.
        hold = true;
        MainActivity main = openHistory();
        ListView list = listView(main);
        list.invalidateViews();
        AppRunner.play(main, 300);
        // Rows run newest first and each save is 5 ms apart: Slow one is row 0, Other one row 1
        // and Failed now row 2.
        ImageView icon = row(list, 2).findViewById(R.id.iv_download);
        assertTrue(AppRunner.texts(row(list, 2)).contains("Failed now"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ike_lisence_service_items_a, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The first restart of a session also resumes the list's unfinished files, the tapped one
        // among them: a second start of the same file, after which the in-process download
        // service of this host stops reporting (RemoteCallbackList re-entered), so pausing can't
        // be watched here. Restarting the other item first keeps that away from the checked one.
        tapRow(main, 1);
        // A positive status for Other one shows its restart took effect before the checked item is
        // tapped.
        waitFor(() -> status(other.imageUrl, other.getImagePath(app)) > 0);

        tapRow(main, 0);
        waitFor(() -> status(vo.imageUrl, path) > 0);
        // The tapped record's download state has moved from 2 to 1.
        assertEquals(1, record(vo).getDownloadState());
    }

    @Test
    public void moreMenuDeletesRowRecordAndFile() throws Exception {
        HtmlVo kept = saveDownload("kept", "Kept", false, true);
        HtmlVo gone = saveDownload("gone", "Gone", false, true);
        MainActivity main = openHistory();

        // Row 0 is Gone, the newest; its more menu offers delete, and android.R.id.button1 is the
        // confirm dialog's positive button.
        openMoreMenu(main, 0).findViewById(R.id.tv_delete).performClick();
        AppRunner.idle(500);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRunner.play(main, 500);
        // Only the row, record and file of Gone are removed; Kept stays in all three.
        assertEquals(1, listView(main).getAdapter().getCount());
        assertNull(DownloadChecker.getInstance().findHistory(app, gone.url));
        assertFalse(new File(gone.getImagePath(app)).exists());
        assertTrue(AppRunner.texts(listView(main)).contains("Kept"));
        assertTrue(new File(kept.getImagePath(app)).exists());
    }

    @Test
    public void editModeDeletesTheSelectionAfterConfirmAndCancelLeavesIt() throws Exception {
        HtmlVo a = saveDownload("a", "Item A", false, true);
        HtmlVo b = saveDownload("b", "Item B", false, true);
        HtmlVo c = saveDownload("c", "Item C", false, true);
        MainActivity main = openHistory();
        ListView list = listView(main);

        // A long press on C (the newest, first row) enters edit mode with C selected; a tap adds A.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        AppRunner.play(main, 300);
        // In edit mode a tap on row 2, A as the oldest, toggles its checkbox instead of opening
        // the item.
        tapRow(main, 2);
        assertTrue(checkbox(list, 0).isChecked());
        assertFalse(checkbox(list, 1).isChecked());
        assertTrue(checkbox(list, 2).isChecked());

        main.findViewById(R.id.iv_download_delete).performClick();
        AppRunner.idle(500);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Polled because the rows leave the list only after the deletion completes.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Once out of edit mode the remaining row shows its more button again.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.more).getVisibility());
        assertTrue(AppRunner.texts(list).contains("Item B"));
        assertNull(DownloadChecker.getInstance().findHistory(app, a.url));
        assertNull(DownloadChecker.getInstance().findHistory(app, c.url));
        assertFalse(new File(c.getImagePath(app)).exists());
        assertTrue(new File(b.getImagePath(app)).exists());

        // The toolbar enters edit mode again; cancel leaves it with nothing deleted.
        main.findViewById(R.id.iv_download).performClick();
        AppRunner.play(main, 300);
        // The toolbar's edit button shows the checkboxes again; cancel hides them and keeps the
        // single row.
        assertEquals(View.VISIBLE, checkbox(list, 0).getVisibility());
        main.findViewById(R.id.iv_cancel).performClick();
        AppRunner.play(main, 300);
        assertEquals(View.GONE, checkbox(list, 0).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void selectAllSkipsHeaderRowsAndTogglesOff() throws Exception {
        saveDownload("one", "One", false, true);
        // The 5 ms sleeps give the three records distinct times, so the rows come out newest first
        // as Two, the header record, One.
        Thread.sleep(5);
        DownloadChecker.getInstance().addRecord(app, "http://127.0.0.1:1/header", "", 1000, "header");
        Thread.sleep(5);
        saveDownload("two", "Two", false, true);
        MainActivity main = openHistory();
        ListView list = listView(main);

        main.findViewById(R.id.iv_download).performClick();
        main.findViewById(R.id.iv_download_all).performClick();
        AppRunner.play(main, 300);
        // Select all checks rows 0 and 2 and skips the header at row 1; a tap on row 1 does not
        // check it either.
        assertTrue(checkbox(list, 0).isChecked());
        assertFalse(checkbox(list, 1).isChecked());
        assertTrue(checkbox(list, 2).isChecked());
        tapRow(main, 1);
        assertFalse(checkbox(list, 1).isChecked());

        // A second select all clears every selection.
        main.findViewById(R.id.iv_download_all).performClick();
        AppRunner.play(main, 300);
        assertFalse(checkbox(list, 0).isChecked());
        assertFalse(checkbox(list, 2).isChecked());
    }

    @Test
    public void loadsMoreAtTheEndOfTheList() throws Exception {
        for (int i = 1; i <= 10; i++) {
            saveDownload("p" + i, "Post " + i, false, true);
        }
        MainActivity main = openHistory();
        ListView list = listView(main);
        // The list is scrolled to its last row twice, each time followed by 300 ms of play, since
        // one load may move the end of the list again.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRunner.play(main, 300);
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRunner.play(main, 300);
        // All ten items end up listed, including Post 1, the oldest and so the last row.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("Post 1"));
    }

    @Test
    public void newRecordAddsARowAndDeletedDownloadRemovesIt() throws Exception {
        saveDownload("old", "Old one", false, true);
        MainActivity main = openHistory();
        ListView list = listView(main);

        // A record added while the tab is open appears as the new first row without a relaunch.
        HtmlVo fresh = saveDownload("fresh", "Fresh one", false, true);
        AppRunner.play(main, 300);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppRunner.texts(row(list, 0)).contains("Fresh one"));

        // downloadFileInfo on the fresh item's FileInfo takes its row out of the list, leaving Old
        // one first.
        DownloadHelper.downloadFileInfo(app, DownloadHelper.buildFileInfo(app, record(fresh)));
        AppRunner.play(main, 300);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppRunner.texts(row(list, 0)).contains("Old one"));
    }

    @Test
    public void unfinishedDownloadsReloadedAtStartResumeWithTheNextDownload() throws Exception {
        // Connections are held before the launch, so a download started at any point stays open.
        hold = true;
        HtmlVo waiting = saveDownload("waiting", "Waiting", false, false);
        saveDownload("tapped", "Tapped", false, false);
        MainActivity main = openHistory();
        AppRunner.idle(1000);
        // A second after the launch the waiting item's status is 0, which FileDownloader reports
        // for a task it does not know, so reloading at start did not start it.
        assertEquals(0, status(waiting.imageUrl, waiting.getImagePath(app)));

        // Row 0 is Tapped, the newer item; starting it must also set the waiting item going.
        tapRow(main, 0);
        waitFor(() -> status(waiting.imageUrl, waiting.getImagePath(app)) > 0);
    }

    /** A post as the parser records it after a download, its file written when done. */
    private HtmlVo saveDownload(String user, String title, boolean video, boolean done) throws IOException, InterruptedException {
        String base = "http://127.0.0.1:" + server.getLocalPort() + "/" + user;
        HtmlVo vo = new HtmlVo();
        vo.url = "https://www.instagram.com/p/" + user + "/";
        vo.title = title;
        vo.hashTag = "#" + user;
        vo.username = user;
        vo.fullname = "";
        vo.profile_pic_url = "";
        vo.imageUrl = base + ".jpg";
        vo.videoUrl = video ? base + ".mp4" : "";
        vo.fileName = FileNameUtil.generateDatedFileName(app, user, video);
        DownloadChecker.getInstance().addRecord(app, vo);
        // Only a done item gets its file, three bytes at the video or image path; the 5 ms sleep
        // gives the next record a later time.
        if (done) {
            File file = new File(video ? vo.getVideoPath(app) : vo.getImagePath(app));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        Thread.sleep(5);
        return vo;
    }

    /**
     * The History row found by the post URL, or null once it has been deleted.
     */
    private HistoryVo record(HtmlVo vo) {
        return DownloadChecker.getInstance().findHistory(app, vo.url);
    }

    /**
     * FileDownloader's status byte for this URL and path.
     */
    private static byte status(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    /**
     * Launches through the launcher intent, pages the container ViewPager to item 1 and plays 500
     * ms so the list is drawn.
     */
    private MainActivity openHistory() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = (MainActivity) AppRunner.followToMain(launcher);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        AppRunner.play(main, 500);
        return main;
    }

    /**
     * Fails the test if no History tab is among the activity's fragments.
     */
    private static ListView listView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no History tab");
    }

    /**
     * getChildAt counts from the first visible row, so the position is shifted by it; the result
     * is null for a row off screen.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox checkbox(ListView list, int position) {
        return row(list, position).findViewById(R.id.checkbox);
    }

    private static void tapRow(MainActivity main, int position) {
        ListView list = listView(main);
        // Clicks the row with id 0, then plays 300 ms so the tap's effects reach the list.
        list.performItemClick(row(list, position), position, 0);
        AppRunner.play(main, 300);
    }

    /**
     * Returns the dialog that the row's more button opened.
     */
    private static Dialog openMoreMenu(MainActivity main, int position) {
        row(listView(main), position).findViewById(R.id.more).performClick();
        AppRunner.play(main, 300);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The condition is tested before the first sleep, so a condition already true returns at once;
     * otherwise up to 200 rounds of a 50 ms sleep and idle, then the assertion fails on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
