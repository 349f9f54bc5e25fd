/*
 * Exercises the settings screen reached from the main screen's drawer: picking the download
 * folder, the private-download, video-cover and quick-download switches, the language list, and
 * the feedback and privacy rows. Most tests launch the app through openSettings. restartSettings
 * starts a second SettingActivity to show that a choice was saved, not just held by the open
 * screen. User, the saved language index and Build.VERSION.SDK_INT outlive a test, so tearDown
 * puts them back after each test.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ui.setting.SaveDirSelectActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.LanguagePrefs;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.User;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SettingChangedEvent;

/** The settings screen, opened from the drawer of the launched app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is built, before quickDownloadAsksForTheOverlayPermission changes
     * it, so tearDown can restore the real level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    /** The User and the language index are process-wide statics: put back what the tests set. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        User user = User.getInstance(app);
        user.setNewDownloadPath("");
        user.setUserCookie("");
        user.setDownloadPrivate(false);
        user.setDownloadVideoCover(false);
        user.setOpenQuickDownload(false);
        // Saves the reset User so the next test does not read this test's folder, cookie or
        // switches from storage; -1 is the index for no language chosen.
        user.save(app);
        LanguagePrefs.saveValue(app, "langage_index", -1);
    }

    /** Starts the app from its launcher, taps the drawer's settings item and opens what it starts. */
    private Activity openSettings() {
        // Storage permissions and the downloader connection are set up before the launcher intent
        // is followed to the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        Activity main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return openSettingsFrom(main);
    }

    private Activity openSettingsFrom(Activity main) {
        main.findViewById(R.id.settings).performClick();
        AppRunner.idle(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails early if the drawer item started something other than SettingActivity.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = AppRunner.start(next);
        // Prints the screen's texts so a failing run shows what the settings screen contained.
        System.out.println("== settings: " + AppRunner.texts(settings.getWindow().getDecorView()));
        return settings;
    }

    private Activity restartSettings() {
        // Starts a new instance that can only show what was saved, not what the first instance
        // holds in memory.
        return AppRunner.start(new Intent(app, SettingActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((SwitchCompat) a.findViewById(id)).isChecked();
    }

    private static View childWithTag(ViewGroup group, Object tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Returns the first child whose tag equals the given one; the tag must not be null.
            if (tag.equals(group.getChildAt(i).getTag())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no child tagged " + tag);
    }

    @Test
    public void downloadFolderIsPickedSavedShownAndUsedForTheNextDownload() {
        File ext = Environment.getExternalStorageDirectory();
        File chosen = new File(ext, "MyDownloads");
        // Must create the folder, so it is known to be new when the picker lists it.
        assertTrue(chosen.mkdirs());
        Activity settings = openSettings();

        settings.findViewById(R.id.layout_download_dir).performClick();
        // The row starts the picker for a result, so the intent is taken from the for-result
        // queue.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SaveDirSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppRunner.start(pick);
        // Up to the storage root by its breadcrumb, then into the folder from the list.
        childWithTag((ViewGroup) picker.findViewById(R.id.breadcrumb_layout), ext).performClick();
        AppRunner.idle(100);
        ListView list = picker.findViewById(R.id.dir_list);
        int position = -1;
        // Keeps the last matching index; if no entry matches, position stays -1 and the click that
        // follows does not pick the folder.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("MyDownloads".equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        picker.findViewById(R.id.btn_select_dir).performClick();
        // Result code 102 is the one settings is then handed back.
        assertEquals(102, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Delivers the picker's result to settings with the same intent and code; settings then
        // shows the saved folder.
        shadowOf(settings).receiveResult(pick, 102, null);
        assertEquals(chosen.getAbsolutePath(), text(settings, R.id.tv_download_dir));
        // No download server here: the folder the app computes for the next download's file.
        assertEquals(chosen, new File(FileNameUtil.buildVideoFilePath(app, "http://127.0.0.1:1/v.mp4", "", "")).getParentFile());
        assertEquals(chosen.getAbsolutePath(), text(restartSettings(), R.id.tv_download_dir));
    }

    /** Folder rules: a saved folder that is gone is made again for downloads; the picker then opens at the storage root. */
    @Test
    public void aMissingSavedFolderIsRecreatedAndThePickerFallsBackToTheRoot() {
        File gone = new File(Environment.getExternalStorageDirectory(), "Gone");
        User.getInstance(app).setNewDownloadPath(gone.getAbsolutePath());
        User.getInstance(app).save(app);
        Activity picker = AppRunner.start(new Intent(app, SaveDirSelectActivity.class));
        ViewGroup crumbs = picker.findViewById(R.id.breadcrumb_layout);
        // The last breadcrumb is tagged with the storage root, because the saved folder does not
        // exist.
        assertEquals(Environment.getExternalStorageDirectory(), crumbs.getChildAt(crumbs.getChildCount() - 1).getTag());
        // Passing true makes the missing folder again and returns its path.
        assertEquals(gone.getAbsolutePath(), DownloadDirUtil.getDownloadDir(app, true));
        assertTrue(gone.isDirectory());
    }

    public static class Events {
        final List<SettingChangedEvent> got = new ArrayList<>();

        @Subscribe
        public void on(SettingChangedEvent e) {
            got.add(e);
        }
    }

    @Test
    public void privateDownloadNeedsALoginCookieAndTurningItOffClearsIt() {
        Activity settings = openSettings();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            View row = settings.findViewById(R.id.layout_download_private);
            row.performClick();
            AppRunner.idle(500);
            // No cookie is saved yet, so the tap leaves the switch off and shows the login tip.
            assertFalse(checked(settings, R.id.switch_download_private));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            // The failure message lists the dialog's texts, showing which dialog appeared instead.
            assertTrue(AppRunner.texts(tip.getWindow().getDecorView()).toString(), tip.getClass().getName().contains("LoginTipDialog"));
            tip.dismiss();

            // A cookie with a session id and a user id lets the next tap turn the switch on.
            User.getInstance(app).setUserCookie("sessionid=1; ds_user_id=2");
            row.performClick();
            assertTrue(checked(settings, R.id.switch_download_private));
            assertTrue(checked(restartSettings(), R.id.switch_download_private));

            row.performClick();
            assertFalse(checked(settings, R.id.switch_download_private));
            // Turning private download off also clears the login cookie.
            assertEquals("", User.getInstance(app).getUserCookie());
            // Three events are expected for three taps, the refused first tap included.
            assertEquals(3, events.got.size());
        } finally {
            // Unregistered in finally so a failed assertion does not leave the collector on the
            // process-wide bus.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void videoCoverOffStartsNoCoverDownload() {
        Activity settings = openSettings();
        View row = settings.findViewById(R.id.layout_download_cover);
        row.performClick();
        assertTrue(checked(settings, R.id.switch_download_cover));
        assertTrue(checked(restartSettings(), R.id.switch_download_cover));
        HtmlVo on = video("on");
        DownloadHelper.autoDownloadCover(app, on);
        // A non-zero status means the cover download was queued for that URL and path.
        assertNotEquals(0, FileDownloader.getImpl().getStatus(on.imageUrl, on.getImagePath(app)));

        row.performClick();
        assertFalse(checked(settings, R.id.switch_download_cover));
        HtmlVo off = video("off");
        DownloadHelper.autoDownloadCover(app, off);
        // With covers off, the video is still queued, but the cover's status stays 0 (no task for
        // that URL and path) and no image file appears.
        assertNotEquals(0, FileDownloader.getImpl().getStatus(off.videoUrl, off.getVideoPath(app)));
        assertEquals(0, FileDownloader.getImpl().getStatus(off.imageUrl, off.getImagePath(app)));
        assertFalse(new File(off.getImagePath(app)).exists());
    }

    private static HtmlVo video(String name) {
        // Each name gives its own URLs and file name, so the "on" and "off" tasks never share a
        // path.
        HtmlVo vo = new HtmlVo();
        vo.imageUrl = "http://127.0.0.1:1/" + name + ".jpg";
        vo.videoUrl = "http://127.0.0.1:1/" + name + ".mp4";
        vo.fileName = name + ".mp4";
        return vo;
    }

    /** The row shows on Android 9 and below only; the app is told it runs on 9. */
    @Test
    public void quickDownloadAsksForTheOverlayPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        Activity main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Set after the main screen is up, so only the settings screen sees Android 9; tearDown
        // restores the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Activity settings = openSettingsFrom(main);
        View row = settings.findViewById(R.id.layout_quick_download);
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        AppRunner.idle(100);
        // The switch stays off until the overlay permission is granted.
        assertFalse(checked(settings, R.id.switch_quick_download));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(prompt.getWindow().getDecorView()).contains(app.getString(R.string.overlay_permission_title)));
        prompt.findViewById(R.id.dialog_ok).performClick();
        // The prompt's OK button opens the system screen for granting the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Once drawing overlays is allowed, a restarted settings screen shows the switch on.
        assertTrue(checked(restartSettings(), R.id.switch_quick_download));
    }

    @Test
    public void languageIsSavedAndTheRestartedAppShowsIt() {
        Activity settings = openSettings();
        assertEquals("English", text(settings, R.id.text_language));
        settings.findViewById(R.id.layout_language).performClick();
        AppRunner.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // -1 means no language has been chosen.
        assertEquals(-1, list.getCheckedItemPosition());
        list.performItemClick(null, 12, 12); // Deutsch
        AppRunner.idle(100);
        // Choosing a language closes settings and restarts the app through EmptyActivity.
        assertTrue(settings.isFinishing());

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), restart.getComponent().getClassName());
        Activity main = AppRunner.followToMain(restart);
        assertTrue(main instanceof MainActivity);
        // The restarted main screen shows German texts.
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("Verlauf"));
        settings = openSettingsFrom(main);
        // The settings title and the language row show the choice.
        assertTrue(AppRunner.texts(settings.getWindow().getDecorView()).contains("Einstellungen"));
        assertEquals("Deutsch", text(settings, R.id.text_language));
        settings.findViewById(R.id.layout_language).performClick();
        AppRunner.idle(100);
        // The list opens with the saved entry, 12, checked.
        assertEquals(12, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());

        // A configuration change resets the app's locale to the device's; App puts the saved one back.
        RuntimeEnvironment.setQualifiers("+land");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        // After the configuration change, the app's strings are still German.
        assertEquals("Einstellungen", app.getString(R.string.settings_title));
    }

    /** Language rule: with no saved index (-1) the app follows the device's language. */
    @Test
    @Config(qualifiers = "fr")
    public void withNoSavedLanguageTheDeviceLanguageIsUsed() {
        Activity settings = openSettings();
        // The fr qualifier makes French the device language; with index -1 the settings screen is
        // in French and names it.
        assertTrue(AppRunner.texts(settings.getWindow().getDecorView()).contains("Paramètres"));
        assertEquals("français", text(settings, R.id.text_language));
    }

    @Test
    public void feedbackFeatureRequestAndPrivacyOpenMailAndTheBrowser() {
        Activity settings = openSettings();
        settings.findViewById(R.id.layout_setting_feedback).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        // Feedback opens a send intent addressed to the app's feedback mailbox.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        settings.findViewById(R.id.layout_func_request).performClick();
        Intent feature = shadowOf(app).getNextStartedActivity();
        // A feature request uses a send-to intent with the request_feature_subject string as its
        // subject.
        assertEquals(Intent.ACTION_SENDTO, feature.getAction());
        assertEquals(app.getString(R.string.request_feature_subject), feature.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.layout_privacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy row opens the privacy_link string in the browser.
        assertEquals(app.getString(R.string.privacy_link), privacy.getDataString());
    }
}
