/*
 * Drives MainActivity's own features, mostly from a launcher start through AppRunner, then by
 * tapping views, switching pager pages or pressing back. setUp clears the User and EventBus
 * singletons, so each test begins like a fresh install. Settings a test needs at start-up are
 * saved to User or AppPreferences before launch. launch then drops the started activities and
 * dialogs seen so far and registers this object on the bus. After that, nextStarted,
 * ShadowDialog.getLatestDialog and the events list reflect only what the test's own actions cause.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.activity.MoreAppsActivity;
import com.dralavia.videodownloaderforinstagram.activity.SettingActivity;
import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionEvent;
import unnamed.ModuleSwitchEvent;

/** The main screen's own jobs, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the two subscribers as "action <type>" or "module <n>" strings in posting order,
     * so a whole sequence can be checked at once through toString, e.g. "[action 0, action 3]".
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Called on the posting path once launch has registered this object; events posted before
     * registration are not recorded.
     */
    @Subscribe
    public void onEvent(ActionEvent event) {
        events.add("action " + event.getType());
    }

    @Subscribe
    public void onEvent(ModuleSwitchEvent event) {
        events.add("module " + event.module);
    }

    /** The User store and the event bus are singletons that outlive one test: each test starts as a fresh install. */
    @Before
    public void setUp() {
        // Drops the cached User so a setting saved in memory by an earlier test cannot leak into
        // this one; each test that needs a value saves it itself before launch.
        ReflectionHelpers.setStaticField(User.class, "instance", null);
        // EventBus.getDefault creates a new default bus when this field is null, which also
        // discards the earlier test object's subscription so its events list no longer receives
        // posts.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The launcher start, with the storage permission granted as a user would. */
    private Activity followLauncher() {
        // The permissions are granted before the first activity starts, so the start path runs as
        // it would after the user allowed storage access.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        return AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The launcher start, then the test listens on the bus; dialogs and starts so far are dropped. */
    private MainActivity launch() {
        Activity main = followLauncher();
        // Without this the splash-to-main hops would still be queued, and the first nextStarted
        // would return one of them instead of the activity a tap opened.
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.reset();
        // Registered only after start-up, so the toolbar test's expected lists begin with the
        // first tap's event rather than anything posted while the screen was built.
        EventBus.getDefault().register(this);
        return (MainActivity) main;
    }

    /** Taps the view with the id, looking in the drawer first (the how-to page has a view "howto" too). */
    private static void click(Activity activity, int id) {
        // Searches child 1 of the R.id.dl group before the whole window, so an id that exists in
        // both places resolves to that child's copy; findViewById returns null when the id is
        // absent there, and the activity-wide search is used instead.
        View view = ((ViewGroup) activity.findViewById(R.id.dl)).getChildAt(1).findViewById(id);
        (view != null ? view : activity.findViewById(id)).performClick();
        // Each tap is followed by 500 ms of main-looper time so work the click posts, dialogs it
        // opens and bus deliveries have run before the test asserts.
        AppRunner.idle(500);
    }

    /**
     * Checks that tab 1's custom view carries the History title before returning its dot, so a
     * reordered tab list fails here instead of passing with the wrong dot.
     */
    private static View historyTabDot(MainActivity main) {
        View custom = ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout))
                .getTabAt(1).getCustomView();
        assertNotNull(custom);
        assertEquals(main.getString(R.string.fragment_history),
                ((TextView) custom.findViewById(android.R.id.text1)).getText().toString());
        return custom.findViewById(R.id.tabDot);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tabsSwitchTitleAndRightIconAndClearHistoryRedDot() {
        // The red-dot flag is saved before launch so the History tab dot is already shown when the
        // screen first builds its tabs.
        User.getInstance(app).setShowRedDot(true);
        User.getInstance(app).save(app);
        MainActivity main = launch();
        assertEquals(View.VISIBLE, historyTabDot(main).getVisibility());

        // Selecting page 1 must change the title and show the right icon, and also hide the dot
        // and clear the stored flag, not just the view.
        main.viewPager.setCurrentItem(1);
        AppRunner.idle(500);
        assertEquals(main.getString(R.string.history), main.titleText.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_icon).getVisibility());
        assertEquals(View.GONE, historyTabDot(main).getVisibility());
        assertFalse(User.getInstance(app).isShowRedDot());

        main.viewPager.setCurrentItem(0);
        AppRunner.idle(500);
        assertEquals(main.getString(R.string.instagram_video_downloader), main.titleText.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.right_icon).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirPagesAndScreens() {
        MainActivity main = launch();
        // The History item selects pager page 1; the how-to item then returns to page 0 and posts
        // a ModuleSwitchEvent whose module is 0.
        click(main, R.id.history);
        assertEquals(1, main.viewPager.getCurrentItem());

        click(main, R.id.howto);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(events.toString(), events.contains("module 0"));

        // Each screen item must start its activity, and AppRunner.start then builds that activity
        // through resume to show it can be created from that exact intent.
        click(main, R.id.more_apps);
        Intent intent = nextStarted();
        assertEquals(MoreAppsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(AppRunner.start(intent) instanceof MoreAppsActivity);

        click(main, R.id.settings);
        intent = nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(AppRunner.start(intent) instanceof SettingActivity);
    }

    @Test
    public void nightModeIsSavedAndRestartsTheMainScreenInNightMode() {
        MainActivity main = launch();
        // The night-mode red mark is visible on a fresh install; one tap saves night mode, sets
        // the red-mark state to 2 and finishes MainActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_night_mode_red).getVisibility());
        click(main, R.id.night_mode);
        assertTrue(User.getInstance(app).isNightMode());
        assertEquals(2, User.getInstance(app).getIsShowNightModeRed());
        assertTrue(main.isFinishing());

        // The restart goes through EmptyActivity; following it must reach a MainActivity whose
        // configuration has night mode set, with the switch checked and the red mark gone.
        Intent empty = nextStarted();
        assertEquals(EmptyActivity.class.getName(), empty.getComponent().getClassName());
        Activity night = AppRunner.followToMain(empty);
        assertTrue(night instanceof MainActivity);
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((SwitchCompat) night.findViewById(R.id.ns_night_mode)).isChecked());
        assertEquals(View.GONE, night.findViewById(R.id.iv_night_mode_red).getVisibility());
    }

    @Test
    public void privateUsernameShowsAndLogoutConfirmClearsIt() {
        // A logged-in private user is saved before launch so the label shows the username and the
        // update button is visible from the start.
        User user = User.getInstance(app);
        user.setDownloadPrivate(true);
        user.setUsername("jane.doe");
        user.setUserCookie("sessionid=1; ds_user_id=2");
        user.save(app);
        MainActivity main = launch();
        TextView label = main.findViewById(R.id.title_private);
        assertEquals("jane.doe", label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_update_private).getVisibility());

        // The first confirmation is declined with the negative button, which must leave the
        // private login and label untouched; the second, accepted with the positive button, clears
        // the flag and cookie and resets the label.
        click(main, R.id.tv_update_private);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(500);
        assertTrue(User.getInstance(app).isDownloadPrivate());
        assertEquals("jane.doe", label.getText().toString());

        click(main, R.id.tv_update_private);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(500);
        assertFalse(User.getInstance(app).isDownloadPrivate());
        assertEquals("", User.getInstance(app).getUserCookie());
        assertEquals(main.getString(R.string.default_game), label.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_update_private).getVisibility());
    }

    @Test
    public void toolbarPostsEditSelectAllDeleteCancelAndLeavingHistoryEndsSelection() {
        // The edit tools are only reached on the History page: the first tap swaps the download
        // icon for the cancel icon, and the next taps select all, then delete.
        MainActivity main = launch();
        main.viewPager.setCurrentItem(1);
        AppRunner.idle(500);
        click(main, R.id.iv_download);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cancel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_download).getVisibility());
        click(main, R.id.iv_download_all);
        // Nothing to delete: History dismisses, and the toolbar cancels the selection.
        click(main, R.id.iv_download_delete);
        assertEquals(View.GONE, main.findViewById(R.id.iv_cancel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_download).getVisibility());
        // Three taps give five events: with an empty history the delete tap's events end with type
        // 3, the same type that ends a selection when History is left below.
        assertEquals("[action 0, action 1, action 2, action 5, action 3]", events.toString());

        // Leaving History while selecting ends the selection (handleInstagramDownloadMode).
        events.clear();
        // Entering selection posts type 0; switching to page 0 while selecting must post 3 and
        // hide the cancel icon without a tap on it.
        click(main, R.id.iv_download);
        main.viewPager.setCurrentItem(0);
        AppRunner.idle(500);
        assertEquals(View.GONE, main.findViewById(R.id.iv_cancel).getVisibility());
        assertEquals("[action 0, action 3]", events.toString());

        // Instagram is not installed: its store page is opened.
        click(main, R.id.iv_instagram);
        // No Instagram package is installed yet, so the tap must start an ACTION_VIEW whose data
        // ends with the package id.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=com.instagram.android"));

        // Installed: Instagram itself is opened.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.mainactivity.MainActivity");
        // A package plus an activity with a MAIN/LAUNCHER filter lets the package manager resolve
        // a launch target for it; the next tap must then start exactly that component.
        PackageInfo info = new PackageInfo();
        info.packageName = instagram.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        click(main, R.id.iv_instagram);
        assertEquals(instagram, nextStarted().getComponent());
    }

    @Test
    public void backGoesFromHistoryToTheFirstTabThenLeavesTheApp() {
        MainActivity main = launch();
        // A fresh install is a new user; the first back from History only returns to tab 0, and
        // the second leaves the app and clears the new-user flag.
        assertTrue(User.getInstance(app).isNewUser());
        main.viewPager.setCurrentItem(1);
        AppRunner.idle(500);
        main.onBackPressed();
        AppRunner.idle(500);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        main.onBackPressed();
        AppRunner.idle(500);
        // Either moving the task back or finishing counts as leaving, so this holds whichever of
        // the two the activity does.
        assertTrue(shadowOf(main).isTaskMovedToBack() || main.isFinishing());
        assertFalse(User.getInstance(app).isNewUser());
    }

    @Test
    public void rateDialogShowsOnTheLaunchAfterFourCountedOnes() {
        // The count is set before launch; this launch must show the rate dialog with its submit
        // view and raise the count from 4 to 5.
        new AppPreferences(app).setRateCount(4);
        Activity main = followLauncher();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.rate_submit));
        assertEquals(5, new AppPreferences(app).getRateCount());
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void lowStorageWarningShowsTheFreeMegabytes() {
        // 1000 free blocks of 4 KB: 3.9 MB, shown as 3.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1000, 1000);
        // The low-storage check runs during launch, so the free space is registered before
        // followLauncher and the warning is the latest dialog afterwards.
        followLauncher();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertTrue(warning.isShowing());
        // The expected text is built from the same string resource with "3", so only the megabyte
        // figure the screen computed is under test.
        assertEquals(app.getString(R.string.low_storage_message, "3"),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nineTapsOnTheVersionTurnOnTheDebugMenu() {
        MainActivity main = launch();
        // Nine direct clicks without idling turn debug on; the next tap, through click, opens the
        // debug menu of 8 items, whose item 7 is checked by its text.
        for (int i = 0; i < 9; i++) {
            main.findViewById(R.id.tvVersion).performClick();
        }
        assertTrue(User.getInstance(app).isDebugEnable());
        click(main, R.id.tvVersion);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        ListView items = menu.getListView();
        assertEquals(8, items.getAdapter().getCount());
        assertEquals("关闭测试模式", items.getAdapter().getItem(7));

        // "卡片" opens the card-ad picker; "VK" is saved and shown under the version.
        shadowOf(items).performItemClick(0);
        // Item 0 opens a second list; its item 2 must save "[\"vk\"]" as the big card and append
        // it to the version text.
        AppRunner.idle(500);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        AppRunner.idle(500);
        assertEquals("[\"vk\"]", User.getInstance(app).getBigCard());
        TextView version = main.findViewById(R.id.tvVersion);
        assertTrue(version.getText().toString(), version.getText().toString().contains("卡片 [\"vk\"]"));

        // Reopening the menu and choosing item 7 turns debug off, resets the tap counter to 0 and
        // removes the label from the version text.
        click(main, R.id.tvVersion);
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(7);
        AppRunner.idle(500);
        assertFalse(User.getInstance(app).isDebugEnable());
        assertEquals(0, main.debugTapCount);
        assertFalse(version.getText().toString().contains("卡片"));
    }

    @Test
    public void facebookTabBackGoesBackInItsPageBeforeLeaving() {
        // Module 1 is saved before launch so the screen starts on the module whose login button
        // opens a WebView, found by a depth-first search of the window.
        User.getInstance(app).setCurrentModule(1);
        User.getInstance(app).save(app);
        MainActivity main = launch();
        click(main, R.id.login_facebook);
        WebView page = find(main.getWindow().getDecorView(), WebView.class);
        assertNotNull(page);
        // While the page can go back, back must call goBack once and keep the app open; once it
        // cannot, back leaves the app.
        shadowOf(page).setCanGoBack(true);
        main.onBackPressed();
        AppRunner.idle(500);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(shadowOf(main).isTaskMovedToBack());

        shadowOf(page).setCanGoBack(false);
        main.onBackPressed();
        AppRunner.idle(500);
        assertTrue(shadowOf(main).isTaskMovedToBack() || main.isFinishing());
    }

    /** MainActivity is the only subscriber of the MainTabEvent its own start posts. */
    @Test
    public void startFromADownloadNotificationOpensHistory() {
        // MainActivity is built directly rather than through the launcher, so the downloader
        // binding is set up here; the "from" extra alone must select page 1 and the History title.
        AppRunner.connectDownloaderService();
        MainActivity main = (MainActivity) AppRunner.start(new Intent(app, MainActivity.class)
                .putExtra("from", "from_notification"));
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.history), main.titleText.getText().toString());
    }

    @Test
    public void rateCountStopsAtElevenAndTenMegabytesFreeGivesNoWarning() {
        // 2560 free blocks of 4 KB: exactly 10 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 2560, 2560);
        // The first launch raises the count from 10 to 11; a second start must leave it at 11, so
        // counting stops there.
        new AppPreferences(app).setRateCount(10);
        MainActivity main = launch();
        assertEquals(11, new AppPreferences(app).getRateCount());
        main.finish();
        AppRunner.start(new Intent(app, MainActivity.class));
        assertEquals(11, new AppPreferences(app).getRateCount());
        // launch reset the dialog record after the first start, so null here means the second
        // start showed neither a rate dialog nor a warning with exactly 10 MB free.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the view itself
     * included, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
