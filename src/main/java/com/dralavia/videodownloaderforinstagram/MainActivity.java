/*
 * Runs the app's main screen: a pager with one download page and a History page, a navigation
 * drawer, and a top bar that switches between normal and selection mode. Which download page is
 * built depends on the stored current module: SmallDownloadFragment for module 0 and
 * FacebookFragment for module 1. State kept in the User singleton is read and changed throughout
 * (night mode, module, private login, red-dot flags), and each change is persisted with
 * save(this). onCreate binds the FileDownloader service and registers this activity with
 * DownloadManager, and initViews builds the pages and subscribes to EventBus. initData and
 * onResume schedule delayed handler messages, and onResume also queues shared links and rotates ad
 * loading. Events posted by other screens switch tabs, toggle selection mode, log out or finish
 * this activity.
 */
package com.dralavia.videodownloaderforinstagram;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.dralavia.videodownloaderforinstagram.activity.MoreAppsActivity;
import com.dralavia.videodownloaderforinstagram.activity.SettingActivity;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.common.ActivityState;
import com.dralavia.videodownloaderforinstagram.common.DialogBuilder;
import com.dralavia.videodownloaderforinstagram.fragment.HistoryFragment;
import com.dralavia.videodownloaderforinstagram.fragment.FacebookFragment;
import com.dralavia.videodownloaderforinstagram.fragment.SmallDownloadFragment;
import com.dralavia.videodownloaderforinstagram.myview.MyViewPager;
import com.dralavia.videodownloaderforinstagram.service.FloatWindowService;
import com.dralavia.videodownloaderforinstagram.service.FloatingWindowManager;
import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.UnfinishedDownloadManager;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.CacheManager;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.StorageUtil;
import com.dralavia.videodownloaderforinstagram.util.StoragePermissionHelper;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionEvent;
import unnamed.AdConfig;
import unnamed.BannerHelper;
import unnamed.CardAdHolder;
import unnamed.ConfirmDialog;
import unnamed.DownloadChecker;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ErrorReporter;
import unnamed.ExitAdManager;
import unnamed.FinishEvent;
import unnamed.FloatWindowEvent;
import unnamed.InitHelper;
import unnamed.LoadingHelper;
import unnamed.LinkHelper;
import unnamed.LogoutEvent;
import unnamed.MainTabEvent;
import unnamed.ModuleSwitchEvent;
import unnamed.NotificationListener;
import unnamed.PageAdapter;
import unnamed.RateDialog;
import unnamed.RedDotEvent;
import unnamed.ResumeEvent;
import unnamed.SettingChangedEvent;
import unnamed.AlertHelper;

/**
 * A single instance serves as the click listener for every drawer and top-bar view. It is also the
 * NotificationListener registered with DownloadManager, which calls onSendNotification.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, NotificationListener {
    /**
     * Counts taps on the version text while debug mode is off. It is kept for the life of this
     * instance, and the ninth tap turns debug mode on.
     */
    int debugTapCount;
    private LinearLayout privateLayout;
    /**
     * Receives the MSG_ codes below as delayed or immediate messages. It is created in the
     * constructor, so it exists before onCreate sends anything.
     */
    Handler mHandler;
    /**
     * The what codes handled by mHandler. Of these, this class itself sends
     * MSG_START_FLOAT_SERVICE, MSG_LOW_STORAGE and MSG_INIT_POPUP.
     */
    static final int MSG_START_FLOAT_SERVICE = 0;

    static final int MSG_LOW_STORAGE = 2;

    static final int MSG_LOAD_CARD_AD = 5;

    static final int MSG_LOAD_BANNER = 6;

    static final int MSG_LOAD_EXIT_AD = 7;

    static final int MSG_INIT_POPUP = 8;

    private long timestamp = 0L;

    /**
     * Static, so other classes can read it. It is set true in initViews and onResume, and false
     * only in exitApp.
     */
    public static boolean isMainRunning = false;

    /**
     * Set true in every onCreate. While it is true, onResume does not queue a shared URL but only
     * keeps it in shareUrl for recheckShareUrl.
     */
    public static boolean isFirstApp;

    /**
     * Per instance, unlike resumeCount. It makes the first onResume of each activity instance take
     * the popup branch.
     */
    private boolean isFirstResume = true;

    /**
     * True from onResume until the next onPause, so other code can tell whether this screen is in
     * the foreground.
     */
    public static boolean isResumed = false;
    public static boolean isLaunchPending = false;

    TextView versionText;

    private SwitchCompat nightModeSwitch;
    View moreOptionView;
    View removeAdView;

    MyViewPager viewPager;
    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;

    TextView titleText;

    private TextView usernameText;
    private ImageView nightModeRedDot;
    private View redDotView;
    /**
     * Holds the last supported URL taken from the share_url extra. recheckShareUrl queues it and
     * then resets it to an empty string.
     */
    private String shareUrl = "";


    /**
     * Null until initPopup runs, which is why startRemoveAdPurchase checks it before launching a
     * purchase.
     */
    private BillingManager popupController;
    /**
     * Assigned only when module 0 builds its pages; for module 1 it stays null.
     */
    private SmallDownloadFragment homeFragment;


    public MainActivity() {
        mHandler = new MainMessageHandler(this);
    }

    /**
     * Builds notification id 1, which onResume cancels when the user comes back to this screen.
     * From Android O it first creates channel "1" at maximum importance and tags the builder with
     * it. Below Android M it sets plain title and text; from M it uses a custom RemoteViews layout
     * chosen by night mode. Any exception is printed and logged to EventLogger instead of reaching
     * the caller.
     */
    @SuppressLint("WrongConstant")
    private void showNotification() {
        try {
            NotificationManager nfManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("1",
                        "InstaDownloader", NotificationManager.IMPORTANCE_MAX);
                nfManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId("1");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                notificationBuilder.setContentTitle(getString(R.string.floating_window_notification_title));
                notificationBuilder.setContentText(getString(R.string.f_notification_msg));
            } else {
                RemoteViews contentView;
                // Night mode picks the dark layout. Both layouts must contain the floating_title
                // and download_progress views that are filled in next.
                if (User.getInstance(this).isNightMode()) {
                    contentView = new RemoteViews(getPackageName(), R.layout.view_night_notification);
                } else {
                    contentView = new RemoteViews(getPackageName(), R.layout.view_notification);
                }
                contentView.setTextViewText(R.id.floating_title, getString(R.string.floating_window_notification_title));
                contentView.setTextViewText(R.id.download_progress, getString(R.string.f_notification_msg));
                notificationBuilder.setContent(contentView);
            }
            notificationBuilder.setSmallIcon(R.drawable.ic_s);
            notificationBuilder.setAutoCancel(true);
            Intent i = new Intent(this, MainActivity.class);
            // NEW_TASK is set because the PendingIntent may be fired from outside any activity
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the
            // tap always opens MainActivity with the current intent. FLAG_IMMUTABLE is required
            // from API 31.
            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(resultPendingIntent);
            // The fixed id 1 replaces any earlier notification from this method rather than
            // stacking a new one.
            nfManager.notify(1, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logEvent(this, "send notification exception", e.getMessage(), "");
        }
    }

    @Override
    public void finish() {
        // The log entry is written after super.finish(), so it runs even though the activity is
        // already finishing.
        super.finish();
        DebugLogger.write(this, "退出程序");
    }


    /**
     * Builds the debug info text: the version, then the selected card ad test and full-screen ad
     * test, each on its own line and only when set. For example, with a card value and no full
     * value it shows two lines. It returns early before initViews has assigned versionText.
     */
    final void updateInfoText() {
        if (versionText == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(FileNameUtil.getVersionText(this)).append("\n");
        if (!TextUtils.isEmpty(User.getInstance(this).getBigCard())) {
            sb.append("卡片 ").append(User.getInstance(this).getBigCard()).append("\n");
        }
        if (!TextUtils.isEmpty(User.getInstance(this).getFull())) {
            sb.append("全屏 ").append(User.getInstance(this).getFull()).append("\n");
        }
        versionText.setText(sb.toString());
    }

    /**
     * The ConfirmDialog is used only when the exit ad is already loaded; otherwise the app exits
     * or minimizes at once. If show() throws, for example because the window is no longer valid,
     * it falls back to the same exitOrMinimize path.
     */
    private void showExitDialog() {
        if (ExitAdManager.getInstance().isAdLoaded(this)) {
            Dialog exitDialog = new ConfirmDialog(this, new MainCloseCallback(this));
            // The key listener sees key presses while the dialog is open, since the activity's
            // onBackPressed does not receive them then.
            exitDialog.setOnKeyListener(new MainBackKeyListener(this));
            try {
                exitDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                exitOrMinimize();
            }
        } else {
            exitOrMinimize();
        }
    }

    @Override
    public void onBackPressed() {
        // Module 1 on its first page lets FacebookFragment consume Back first. On any other page,
        // Back returns to page 0. On page 0 of module 0, it opens the exit flow.
        if (User.getInstance(this).getCurrentModule() == 1 && viewPager.getCurrentItem() == 0) {
            FacebookFragment facebookFragment = null;
            // Looks for the first attached FacebookFragment. If none is found, Back goes straight
            // to the exit dialog.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof FacebookFragment) {
                        facebookFragment = (FacebookFragment) fragment;
                        break;
                    }
                }
            }
            if (facebookFragment != null) {
                // A false result means the fragment did not use the key, so the exit flow runs
                // instead.
                if (!facebookFragment.handleBackPressed()) {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }

        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Once debug mode is on, each tap opens the debug menu. Before that, taps only count:
            // taps 1 to 8 increment debugTapCount, and the ninth sets and saves the flag, so the
            // tenth tap opens the menu.
            case R.id.tvVersion:
                if (User.getInstance(this).isDebugEnable()) {
                    showDebugMenu();
                } else {
                    debugTapCount++;
                    if (debugTapCount >= 9) {
                        User.getInstance(this).setDebugEnable(true);
                        User.getInstance(this).save(this);
                    }
                }
                break;
            // Asks for confirmation with AlertHelper before logging out, and closes the drawer
            // whether or not the user confirms.
            case R.id.tv_update_private:
                AlertHelper.show(this, getString(R.string.info),
                        getString(R.string.logout_tip), getString(R.string.logout),
                        new MainDialogCallback(this));
                drawerLayout.closeDrawers();
                break;
            case R.id.iv_download:
                // The bar switches to selection mode here, and ACTION_EDIT tells the subscribed
                // pages to enter edit mode too. The cancel button reverses both steps.
                setSelectionMode(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_EDIT));
                break;
            case R.id.iv_instagram:
                // Launches the app with the checked package if it is installed; otherwise
                // MarketLauncher opens its store listing.
                if (FileNameUtil.isPackageInstalled(this, "com.instagram.android")) {
                    FileNameUtil.launchApp(this, "com.instagram.android");
                } else {
                    MarketLauncher.getInstance().openUrl(this, "https://play" +
                            ".google.com/store/apps/details?id=com.instagram.android");
                }
                EventLogger.logEvent(this, "首页", "点击顶部instagram", "");
                break;
            case R.id.iv_download_delete:
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_DELETE));
                break;
            case R.id.iv_download_all:
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_SELECT_ALL));
                break;
            case R.id.iv_cancel:
                setSelectionMode(false);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_CANCEL));
                break;
            case R.id.iv_menu:
                EventLogger.logEvent(this, "首页-抽屉", "点击菜单", "");
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.night_mode:
                // The whole row is clickable, so the switch is toggled by hand here; its new state
                // is then what gets stored.
                nightModeSwitch.setChecked(!nightModeSwitch.isChecked());
                // Clears the first-time night-mode red dot, if it is still in state 1, before the
                // setting is saved.
                clearNightModeRed(R.id.iv_night_mode_red);
                User.getInstance(this).setNightMode(nightModeSwitch.isChecked());
                User.getInstance(this).save(this);
                // RestartActivityRunnable runs 200 ms later, after the new night-mode flag has
                // been saved.
                new Handler().postDelayed(new RestartActivityRunnable(this),
                        200);
                if (nightModeSwitch.isChecked()) {
                    EventLogger.logAction(this, "定位人数", "定位在黑夜模式的人数");
                } else {
                    EventLogger.logAction(this, "定位人数", "定位在白天模式的人数");
                }
                break;
            // Both drawer rows start the same remove-ad purchase flow. It does nothing if billing
            // has not been initialised yet.
            case R.id.more_options:
            case R.id.remove_ad:
                drawerLayout.closeDrawers();
                startRemoveAdPurchase();
                break;
            case R.id.settings:
                drawerLayout.closeDrawers();
                startActivity(new Intent(this, SettingActivity.class));
                EventLogger.logEvent(this, "首页-抽屉", "点击Setting", "");
                break;
            case R.id.history:
                drawerLayout.closeDrawers();
                // This activity handles the posted MainTabEvent itself and moves the pager to page
                // 1.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(1));
                EventLogger.logEvent(this, "首页-抽屉", "点击历史", "");
                break;
            case R.id.more_apps:
                drawerLayout.closeDrawers();
                startActivity(new Intent(this, MoreAppsActivity.class));
                EventLogger.logEvent(this, "首页-抽屉", "点击MoreApps", "");
                break;
            case R.id.howto:
                drawerLayout.closeDrawers();
                // Goes back to page 0 and posts ModuleSwitchEvent with the current module. Any
                // module other than 0 or 1 only closes the drawer.
                int currentModule = User.getInstance(this).getCurrentModule();


                switch (currentModule) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ModuleSwitchEvent(0));
                        EventLogger.logAction(this, "首页-抽屉", "点击查看howtoInstagram");
                        break;
                    case 1:
                        viewPager.setCurrentItem(0);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ModuleSwitchEvent(1));
                        EventLogger.logAction(this, "首页-抽屉", "点击查看howtoFacebook");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the private-account row only while private download is on. It returns early before
     * initViews has run.
     */
    private void updatePrivateView() {
        if (privateLayout == null) {
            return;
        }
        if (User.getInstance(this).isDownloadPrivate()) {
            privateLayout.setVisibility(View.VISIBLE);
        } else {
            privateLayout.setVisibility(View.GONE);
        }
    }


    private void showDebugMenu() {
        // The two test entries change their label according to the current flag. The array is
        // passed to the listener so that it can tell which label was chosen.
        String[] options = new String[]{"卡片", "全屏", "测试账号清除付费状态",
                "新用户下载使用通知栏提醒",
                "开启付费用户（移除广告）",
                !User.getInstance(this).isOpenOldRateTest() ? "open old rate test" :
                        "close old rate test",
                !User.getInstance(this).isOpenOldLoginGuid() ? "open old login guid test" :
                        "close old login guid test",
                "关闭测试模式"};
        androidx.appcompat.app.AlertDialog.Builder builder = new DialogBuilder(this);
        builder.setTitle("测试");
        builder.setItems(options, new MainSettingsClickListener(this, options));
        builder.show();
    }

    /**
     * Offers the card ad test choices. BigCardChoiceListener handles the chosen index.
     */
    final void showCardTestDialog() {
        String[] adOption = {"所有广告", "Admob Advance", "VK", "Self"};

        androidx.appcompat.app.AlertDialog.Builder builder = new DialogBuilder(this);
        builder.setTitle("切换卡片测试");

        builder.setItems(adOption, new BigCardChoiceListener(this));

        builder.show();
    }

    /**
     * Offers the full-screen ad test choices. FullCardChoiceListener handles the chosen index.
     */
    final void showFullScreenTestDialog() {
        String[] full = {"所有广告", "Admob", "VK", "Vungle"};

        androidx.appcompat.app.AlertDialog.Builder builder = new DialogBuilder(this);
        builder.setTitle("切换全屏测试");

        builder.setItems(full, new FullCardChoiceListener(this));

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("YCT", "0330_1>>>>>>>>>>>>>>onCreate");
        DebugLogger.write(this, "0330_1>>>>>>>>>>>>>>onCreate");
        isFirstApp = true;
        try {
            new MainLoadTask(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 23) {
            StoragePermissionHelper.requestStoragePermission(this, null);
        }

        com.obrobex.baseadlib.d.a config = new com.obrobex.baseadlib.d.a();
        config.c = "https://ad.example/instaget";
        config.f = com.obrobex.config.a.a(this);
        config.d = false;
        com.obrobex.baseadlib.d.a(this, config);

        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }

        if (!FileDownloader.isEnabledAvoidDropFrame()) {
            FileDownloader.enableAvoidDropFrame();
        }
        // FileDownloader delivers progress callbacks to the UI thread at most once per this many
        // milliseconds, here 15.
        FileDownloader.setGlobalPost2UIInterval(15);
        DownloadManager.getInstance((Context) this).addListener((NotificationListener) this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering from EventBus and from DownloadManager stops events and notification
        // callbacks from reaching this destroyed activity.
        super.onDestroy();
        DebugLogger.write(this, "0330>>>>>>>>main onDestroy");
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        DownloadManager.getInstance((Context) this).removeListener(this);
        DebugLogger.write(this, "maintab destory");
        Glide.get(this).clearMemory();
        CacheManager.getInstance().release(this);

        // If initPopup never ran, popupController is null; the resulting exception is caught and
        // sent to ErrorReporter like any other disconnect failure.
        try {
            popupController.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Moves the night-mode red dot only from state 1 (shown) to state 2 (dismissed). States 0 and
     * 2 are left alone, so a later updateRedDots will not show it again.
     */
    private void clearNightModeRed(int id) {
        if (id == R.id.iv_night_mode_red) {
            if (User.getInstance(this).getIsShowNightModeRed() == 1) {
                User.getInstance(this).setIsShowNightModeRed(2);
                User.getInstance(this).save(this);
                updateRedDots();
            }
        }
    }

    /**
     * Switches the pager to the posted position. Opening page 1 while the red dot is set posts
     * RedDotEvent(false), which hides the dot and stores that choice.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainTabEvent event) {
        // The event can arrive before initViews has set viewPager; in that case it is dropped.
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(event.position);
        if (event.position == 1 && User.getInstance(this).isShowRedDot()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RedDotEvent(false));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the onResume that follows read its share_url extra instead
        // of the old one.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Static, so the alternation below continues across activity instances within one process.
     */
    private static int resumeCount;

    @Override
    protected void onResume() {
        Log.d("YCT", "0330>>>>>>>>>Main onResume");
        DebugLogger.write(this, "0330>>>>>>>>>Main onResume");
        isResumed = true;
        isMainRunning = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(new ResumeEvent());
        if (DownloadHelper.isLegacySdk()) {
            FloatingWindowManager.getInstance().dismiss();
        }

        Log.d("YCT", "0330>>>>>>>>>Main onResume 22");
        DebugLogger.write(this, "0330>>>>>>>>>Main onResume 22");
        Intent intent1 = getIntent();
        if (intent1 != null) {
            String tempUrl = intent1.getStringExtra("share_url");
            Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 url=" + tempUrl);
            DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 url=" + tempUrl);
            // Only URLs that DownloadManager accepts are handled; otherwise the extra is left as
            // it is.
            if (DownloadManager.getInstance((Context) this).isSupportedUrl(tempUrl)) {
                Log.d("YCT", "0330>>>>>>>>>Main 符合弱检查 share分享过来的 url=" + tempUrl);
                DebugLogger.write(this, "0330>>>>>>>>>Main 符合弱检查 share分享过来的 url=" + tempUrl);
                try {
                    // When handleSharedUrl returns false, the pager moves to the download page so
                    // the queued link is visible.
                    boolean skipRedirect = DownloadChecker.getInstance().handleSharedUrl(this, tempUrl);
                    if (!skipRedirect && viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }
                    shareUrl = tempUrl;
                    Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 isFirstApp=" + isFirstApp);
                    DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 isFirstApp=" + isFirstApp);
                    if (!isFirstApp) {
                        DownloadTask task = new DownloadTask();
                        // Shared links are queued as type 1. The private-link retry below uses
                        // type 4.
                        task.setType(1);
                        task.setTime(System.currentTimeMillis());
                        task.setUrl(tempUrl);
                        DownloadManager.getInstance((Context) this).addTask(task);
                    }

                    String tempUrl_1 = intent1.getStringExtra("share_url");
                    Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 tempUrl_1=" + tempUrl_1);
                    DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 tempUrl_1=" + tempUrl_1);
                    // Clearing the extra stops a later resume with the same intent from queueing
                    // the link again.
                    intent1.putExtra("share_url", "");
                    Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 intent put 进去");
                    DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 intent put 进去");
                    tempUrl_1 = intent1.getStringExtra("share_url");
                    Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 tempUrl=" + tempUrl_1);
                    DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 tempUrl=" + tempUrl_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("YCT", "0330>>>>>>>>>Main share分享过来的 e=" + e.getMessage());
                    DebugLogger.write(this, "0330>>>>>>>>>Main share分享过来的 e=" + e.getMessage());
                }
            }
        } else {
            Log.d("YCT", "0330>>>>>>>>>Main onResume intent is null");
            DebugLogger.write(this, "0330>>>>>>>>>Main onResume intent is null");
        }

        super.onResume();
        DebugLogger.write(this, "进入主页面onResume");
        NotificationManager nfManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes notification id 1 posted by showNotification, since the user is now on this
        // screen.
        nfManager.cancel(1);

        // Only the very first resume of this instance posts MSG_INIT_POPUP, after 300 ms. Later resumes
        // take the ad-rotation and private-link branch instead.
        if (isFirstResume) {
            isFirstResume = false;
            mHandler.sendEmptyMessageDelayed(MSG_INIT_POPUP, 300);
        } else {
            // Later resumes alternate the ads to load. With resumeCount 0 the card ad loads, and
            // the exit ad too if not yet loaded (module 0 only); with 1 the banner loads; with 2
            // the card ad again, and so on.
            switch (resumeCount % 2) {
                case 0:
                    if (User.getInstance(this).getCurrentModule() == 0) {
                        CardAdHolder.getInstance().loadAd(this);
                        // 退出面板
                        if (!ExitAdManager.getInstance().isAdLoaded(this)) {
                            ExitAdManager.getInstance().loadAd(this);
                        }
                    }
                    break;
                case 1:
                    BannerHelper.getInstance().loadAd(this);
                    break;
            }
            resumeCount++;

            Log.d("YCT", "0330>>>>>>>>>Main 是否重新调用去弹出登录框 isDownloadPrivate=" + !User.getInstance(this).isDownloadPrivate());
            DebugLogger.write(this, "0330>>>>>>>>>Main 是否重新调用去弹出登录框 isDownloadPrivate=" + !User.getInstance(this).isDownloadPrivate());
            // When the user is not logged in for private downloads, the last saved link is still
            // available and loginSuppressed is set, the link is queued again as a type 4 task. It
            // is then saved with the tag PRIVATEONE, so the next resume like this takes the early
            // return instead.
            if (!User.getInstance(this).isDownloadPrivate()) {
                String link = LinkHelper.getLastLink(this);
                Log.d("YCT", "0330>>>>>>>>>Main 是否重新调用去弹出登录框 link=" + link);
                DebugLogger.write(this, "0330>>>>>>>>>Main 是否重新调用去弹出登录框 link=" + link);
                Log.d("YCT", "0330>>>>>>>>>Main 是否重新调用去弹出登录框 lastPostIsPrivate=" + UserLoginManager.loginSuppressed);
                DebugLogger.write(this, "0330>>>>>>>>>Main 是否重新调用去弹出登录框 lastPostIsPrivate=" + UserLoginManager.loginSuppressed);
                if (!TextUtils.isEmpty(link) && FileNameUtil.isAvailable(
                        this, link) && UserLoginManager.loginSuppressed) {
                    String tag = LinkHelper.getLastTag(this);
                    Log.d("YCT", "0330>>>>>>>>>Main 是否重新调用去弹出登录框 tag=" + tag);
                    DebugLogger.write(this, "0330>>>>>>>>>Main 是否重新调用去弹出登录框 tag=" + tag);
                    // this link was already handed on once, so the rest of this onResume is skipped
                    // and the flag is cleared for the next one
                    if ("PRIVATEONE".equals(tag)) {
                        UserLoginManager.loginSuppressed = false;
                        return;
                    }
                    Log.d("YCT", "0330>>>>>>>>>Main 重新调用去弹出登录框");
                    DebugLogger.write(this, "0330>>>>>>>>>Main 重新调用去弹出登录框");
                    DownloadTask task = new DownloadTask();
                    task.setType(4);
                    task.setTime(System.currentTimeMillis());
                    task.setUrl(link);
                    DownloadManager.getInstance((Context) this).addTask(task);
                    LinkHelper.saveLink(this, "PRIVATEONE", link);
                }
            }
            // Reset on each later resume so a stale flag cannot trigger the retry next time. The
            // early return above clears it itself.
            UserLoginManager.loginSuppressed = false;
        }


        // Being on History (page 1) hides its tab dot and stores that.
        if (viewPager.getCurrentItem() == 1 && User.getInstance(this).isShowRedDot()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RedDotEvent(false));
        }

        // While the loading dialog shows, the rate dialog flag is forced off before it is checked
        // below.
        if (LoadingHelper.isShowing()) {
            ActivityState.showRate = false;
        }

        // The rate dialog shows only when ActivityState asks for it and the stored
        // isShowRateDialog flag is false.
        if (ActivityState.showRate) {
            if (!User.getInstance(this).isShowRateDialog()) {
                RateDialog d = new RateDialog();
                d.showOnResume(this);
            }
        }


        // Refreshed on every resume because login state and red-dot flags can change on other
        // screens.
        updatePrivateView();
        updateRedDots();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("YCT", "0330_1>>>>>>>>>>>>>>onStart");
        DebugLogger.write(this, "0330_1>>>>>>>>>>>>>>onStart");
    }
    /**
     * Clears the private flag and cookie, saves them, resets the shown name to the default string
     * and hides the row. If privateLayout is still null, nothing is cleared.
     */
    final void logoutPrivate() {
        if (privateLayout == null) {
            return;
        }
        User.getInstance(this).setDownloadPrivate(false);
        User.getInstance(this).setUserCookie("");
        User.getInstance(this).save(this);
        String tempExploreUsername = getString(R.string.default_game);
        usernameText.setText(tempExploreUsername);
        privateLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the supported host list and the unfinished download list before finishing.
     * FileDownloader unbinds only if it is idle, so running downloads keep their service.
     */
    private void exitApp() {
        isMainRunning = false;
        RemoteConfig.clearSupportedHosts();
        UnfinishedDownloadManager.getInstance().clearAll();
        FileDownloader.getImpl().unBindServiceIfIdle();
        finish();
    }

    /**
     * Returns two newlines, the label, then "(App v,Model m,OS vr,Screen WxH, lang _ COUNTRY,
     * zone)", for example "Screen 1080x2340". Any Exception or Error stops the appending, and the
     * part built so far is returned.
     */
    private String buildDeviceInfo() {
        StringBuffer deviceInfo = new StringBuffer();
        try {
            deviceInfo.append("\n\n");
            deviceInfo.append(getString(R.string.device_info));
            deviceInfo.append("(App " + FileNameUtil.getVersionText(this));
            deviceInfo.append(",Model " + android.os.Build.MODEL);
            deviceInfo.append(",OS v" + android.os.Build.VERSION.RELEASE);
            deviceInfo.append(",Screen ");
            deviceInfo.append(getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels);
            deviceInfo.append(", ");
            Locale local = getResources().getConfiguration().locale;
            deviceInfo.append(local.getLanguage() + " _ " + local.getCountry());
            deviceInfo.append(", ");
            TimeZone zone = TimeZone.getDefault();
            deviceInfo.append(zone.getDisplayName());
            deviceInfo.append(")");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * Creates the billing manager with the configured key and MainTaskCallback, then queries
     * existing purchases right away. Until this runs, startRemoveAdPurchase does nothing.
     */
    final void initPopup() {
        popupController = new BillingManager(this, AdConfig.getBillingKey(this),
                new MainTaskCallback(this));
        popupController.queryPurchases();
    }


    /**
     * The floating window service is started only when DownloadHelper does not report a legacy
     * SDK. On legacy SDKs onResume dismisses the floating window instead. A failure to start is
     * logged with EventLogger.
     */
    final void startFloatService() {
        if (!DownloadHelper.isLegacySdk()) {
            try {
                startService(new Intent(this, FloatWindowService.class));
            } catch (Exception e) {
                EventLogger.logException(this, "maintab-initservice-2", e, false);
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when remove-ad has not been bought, the store app is available and in-app billing
     * is enabled in RemoteConfig.
     */
    final boolean shouldShowPromo() {
        return !BillingManager.isRemoveAd2(this) &&
                MarketLauncher.getInstance().hasGooglePlay(this) && RemoteConfig.isEnableIab(this);
    }

    /**
     * The stored status is 0 (never shown), 1 (show) or 2 (dismissed). A new user at 0 is moved to
     * 1 and saved. Status 1 shows both the night-mode dot and the menu dot; any other value hides
     * both. For example, a new user sees both dots until tapping night mode moves the status to 2.
     */
    private void updateRedDots() {
        int status = User.getInstance(this).getIsShowNightModeRed();
        boolean isNewUser = User.getInstance(this).isNewUser();
        DebugLog.log("isNewUser =" + isNewUser);
        if (isNewUser) {
            if (status == 0) {
                status = 1;
                User.getInstance(this).setIsShowNightModeRed(1);
                User.getInstance(this).save(this);
            }
        }

        boolean redDot = false;
        if (status == 1) {
            nightModeRedDot.setVisibility(View.VISIBLE);
            redDot = true;
        } else {
            nightModeRedDot.setVisibility(View.GONE);
        }

        if (redDot) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

    }

    /**
     * Needs billing enabled, no remove-ad purchase yet, and a non-empty stored price; without a
     * price the remove-ad row stays hidden.
     */
    final boolean hasRemoveAdPrice() {
        return RemoteConfig.isEnableIab(this) && !BillingManager.isRemoveAd2(this) && !TextUtils.isEmpty(User.getInstance(this).getRemoveAdPrice());
    }

    final void exitOrMinimize() {
        try {
            // The first exit clears the new-user flag, so updateRedDots stops moving status 0 to 1
            // on later runs.
            if (User.getInstance(this).isNewUser()) {
                User.getInstance(this).setNewUser(false);
                User.getInstance(this).save(this);
            }
            // On legacy SDKs the task is only sent to the back and the process keeps running;
            // otherwise exitApp finishes the activity.
            if (DownloadHelper.isLegacySdk()) {
                moveTaskToBack(true);
            } else {
                exitApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts LaunchEmptyActivityRunnable 36 ms later. switchModule calls this after storing a new
     * module.
     */
    final void scheduleRefresh() {
        mHandler.postDelayed(new LaunchEmptyActivityRunnable(this),
                36L);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // Registered before the RedDotEvent and MainTabEvent posts below, as this activity is
        // their only subscriber.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        redDotView = findViewById(R.id.iv_multi_menu_red);
        nightModeRedDot = findViewById(R.id.iv_night_mode_red);
        privateLayout = findViewById(R.id.tv_update_private);
        privateLayout.setOnClickListener(this);

        // Looked up by a numeric resource id rather than an R.id name.
        titleText = findViewById(2131296871);
        usernameText = findViewById(R.id.title_private);
        usernameText.setOnClickListener(this);


        findViewById(R.id.iv_download).setOnClickListener(this);
        findViewById(R.id.iv_instagram).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_download_delete).setOnClickListener(this);
        findViewById(R.id.iv_download_all).setOnClickListener(this);

        drawerLayout = findViewById(R.id.dl);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        drawerLayout.addDrawerListener(new MainDrawerListener(this));
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.container);
        findViewById(R.id.history).setOnClickListener(this);

        findViewById(R.id.howto).setOnClickListener(this);

        findViewById(R.id.more_apps).setOnClickListener(this);


        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.night_mode).setOnClickListener(this);

        moreOptionView = findViewById(R.id.more_options);
        moreOptionView.setOnClickListener(this);

        removeAdView = findViewById(R.id.remove_ad);
        removeAdView.setOnClickListener(this);


        nightModeSwitch = findViewById(R.id.ns_night_mode);
        nightModeSwitch.setChecked(User.getInstance(this).isNightMode());


        // A user who bought remove-ad also loses the More apps row. Otherwise both purchase rows
        // show only when a price is known.
        if (BillingManager.isRemoveAd2(this)) {
            findViewById(R.id.more_apps).setVisibility(View.GONE);
            moreOptionView.setVisibility(View.GONE);
            removeAdView.setVisibility(View.GONE);
        } else if (hasRemoveAdPrice()) {
            moreOptionView.setVisibility(View.VISIBLE);
            removeAdView.setVisibility(View.VISIBLE);
        } else {
            moreOptionView.setVisibility(View.GONE);
            removeAdView.setVisibility(View.GONE);


        }

        versionText = findViewById(R.id.tvVersion);
        versionText.setText(FileNameUtil.getVersionText(this));
        versionText.setOnClickListener(this);

        // Debug mode replaces the version text set above with the fuller info text.
        if (User.getInstance(this).isDebugEnable()) {
            updateInfoText();
        }


        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from) && from.equals(
                    "from_touch_floating_window")) {
                // if launched from floating window, set isMainRunning to true
                isMainRunning = true;
            }
        }


        // The module decides the first page, and History is always added last. For modules 0 and
        // 1, History is therefore page 1, which the MainTabEvent(1), red-dot and tab-colour code
        // depend on. Any other module builds History as the only page.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();

        int module = User.getInstance(this).getCurrentModule();
        switch (module) {
            case 0:
                names.add(getString(R.string.title_insta_download));
                homeFragment = new SmallDownloadFragment();
                homeFragment.setCallback(this);
                fragments.add(homeFragment);
                // Swiping between pages is allowed only for module 0. Module 1 can reach History
                // only through the tabs.
                viewPager.setEnableScroll(true);
                break;
            case 1:
                names.add(getString(R.string.facebook_download));
                fragments.add(FacebookFragment.newInstance(0));
                viewPager.setEnableScroll(false);
                break;
        }

        names.add(getString(R.string.fragment_history));
        fragments.add(HistoryFragment.newInstance(0));

        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments, names);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // The offscreen limit equals the page count, so no page is destroyed while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(names.size());
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        if (User.getInstance(this).isShowRedDot()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RedDotEvent(true));
        }

        // Launches from the intent dialog or a notification open History through the same
        // MainTabEvent path as the drawer entry.
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from) && (from.equals("from_intent_dialog") || from.equals("from_notification"))) {

                org.greenrobot.eventbus.EventBus.getDefault().post(new MainTabEvent(1));

            }
        }


        isMainRunning = true;
    }


    @Override
    public void initData() {
        DebugLogger.write(this, "进入主页面oncreate" + buildDeviceInfo());
        // MSG_START_FLOAT_SERVICE is handled 500 ms after start-up.
        mHandler.sendEmptyMessageDelayed(MSG_START_FLOAT_SERVICE, 500);

        UnfinishedDownloadManager.getInstance().reloadUnfinished(this);


        if (StoragePermissionHelper.hasStoragePermission(this, null)) {

            AppPreferences sharedPreferences = new AppPreferences(this);
            // The count read here is checked before it is raised. A stored 4 or 9 shows the launch
            // rate dialog, so the 5th and 10th counted launches show it. Counting stops once 11
            // has been stored, because only values up to 10 are incremented.
            int rate = sharedPreferences.getRateCount();
            boolean showDialog = false;
            if (rate == 4 || rate == 9) {
                showDialog = true;
                RateDialog d = new RateDialog();
                d.showOnLaunch(this);
            }
            if (rate <= 10) {
                sharedPreferences.setRateCount(rate + 1);
            }

            // On launches without the rate dialog, the call below runs with the two strings joined
            // and the night-mode flag.
            if (!showDialog) {
                if (User.getInstance(this).isNightMode()) {
                    com.obrobex.baseadlib.d.a(this, "\"" + getString(R.string.rate_free) + "\" - \"" + getString(R.string.s_getvideo_for_facebook_from_web) + "\"", true);
                } else {
                    com.obrobex.baseadlib.d.a(this, "\"" + getString(R.string.rate_free) + "\" - \"" + getString(R.string.s_getvideo_for_facebook_from_web) + "\"", false);
                }
            }

        }


        float size = new StorageUtil().getFreeSpaceMb();
        // Below 10 MB free, MSG_LOW_STORAGE is sent with the size truncated to whole MB in arg1. For
        // example, 9.7 gives 9.
        if (size < 10) {
            Message msg = Message.obtain();
            msg.what = MSG_LOW_STORAGE;
            msg.arg1 = (int) size;
            mHandler.sendMessage(msg);
            EventLogger.logAction(this, "内部空间检测", "内存小于10M");
        }

        InitHelper initHelper = new InitHelper();
        initHelper.init(this);

        // While private download is on, the stored username is shown, or an empty text if none is
        // stored. Otherwise the default string is shown.
        if (User.getInstance(this).isDownloadPrivate()) {
            String tempUsername = User.getInstance(this).getUsername();
            if (!TextUtils.isEmpty(tempUsername)) {
                usernameText.setText(tempUsername);
            } else {
                usernameText.setText("");
            }
        } else {
            String tempExploreUsername = getString(R.string.default_game);
            usernameText.setText(tempExploreUsername);
        }

    }


    /**
     * Queues the URL that onResume kept while isFirstApp was true, as a type 1 task, and then
     * clears shareUrl. A second call therefore finds nothing to queue.
     */
    public void recheckShareUrl() {
        Log.d("YCT", "0330>>>>>>>>>Main 杀掉进程启动 frag onResume firstAppShareRecheck getShareUrlStr=" + shareUrl);
        DebugLogger.write(this, "0330>>>>>>>>>Main 杀掉进程启动 frag onResume firstAppShareRecheck getShareUrlStr=" + shareUrl);
        if (DownloadManager.getInstance((Context) this).isSupportedUrl(shareUrl)) {
            DownloadTask task = new DownloadTask();
            task.setType(1);
            task.setTime(System.currentTimeMillis());
            task.setUrl(shareUrl);
            DownloadManager.getInstance((Context) this).addTask(task);
            shareUrl = "";
        }
    }

    /**
     * Does nothing before initPopup has created the billing manager.
     */
    public void startRemoveAdPurchase() {
        if (popupController != null) {
            popupController.launchBillingFlow();
        }
    }

    /**
     * Selection mode hides the download, app and remove-ad buttons and shows select-all, delete
     * and cancel. Leaving it shows remove-ad again only when hasRemoveAdPrice holds.
     */
    private void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            findViewById(R.id.iv_download).setVisibility(View.GONE);
            findViewById(R.id.iv_instagram).setVisibility(View.GONE);
            findViewById(R.id.remove_ad).setVisibility(View.GONE);
            findViewById(R.id.iv_download_all).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cancel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_instagram).setVisibility(View.VISIBLE);
            findViewById(R.id.remove_ad).setVisibility(hasRemoveAdPrice() ? View.VISIBLE : View.GONE);
            findViewById(R.id.iv_download_all).setVisibility(View.GONE);
            findViewById(R.id.iv_download_delete).setVisibility(View.GONE);
            findViewById(R.id.iv_cancel).setVisibility(View.GONE);
        }
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedDotEvent event) {
        try {
            // Hiding the dot is also stored, so it stays hidden on later launches. Showing it
            // changes nothing that is stored.
            if (!event.show) {
                User.getInstance(this).setShowRedDot(false);
                User.getInstance(this).save(this);
            }
            // The custom tab view for page 1 is inflated the first time and reused after that. Any
            // exception, such as a missing tab, is only printed.
            TabLayout.Tab tabTwo = tabLayout.getTabAt(1);
            View view = tabTwo.getCustomView();
            if (view == null) {
                view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                View v = view.findViewById(R.id.tabDot);
                v.setVisibility(event.show ? View.VISIBLE : View.GONE);
                tabTwo.setCustomView(view);

            } else {
                View v = view.findViewById(R.id.tabDot);
                v.setVisibility(event.show ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSendNotification() {
        Log.d("YCT", "0330>>>>>>>>>Main 监听发送通知回调");
        DebugLogger.write(this, "0330>>>>>>>>>Main 监听发送通知回调");
        // DownloadManager calls this, but the notification is shown only when quick download is
        // turned on.
        if (User.getInstance(this).isOpenQuickDownload()) {
            DebugLogger.write(this, "1127>>>>>main activity sendNotification");
            showNotification();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        // Type 4 behaves like tapping the download button, entering selection mode and posting
        // ACTION_EDIT. Type 5 behaves like tapping cancel. Type 6 only resets the bar, without
        // posting ACTION_CANCEL. Other types are ignored.
        switch (event.getType()) {
            case 4:
                findViewById(R.id.iv_download).performClick();
                break;
            case 5:
                findViewById(R.id.iv_cancel).performClick();
                break;
            case 6:
                setSelectionMode(false);
                break;
        }

    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatWindowEvent event) {
        // The event can arrive before initViews has set viewPager; in that case it is dropped.
        // Otherwise the module is switched to 0.
        if (viewPager == null) {
            return;
        }
        DebugLog.log("touch float window event");
        switchModule(0);
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingChangedEvent event) {
        // fromWhere 1 brings new profile data, which is shown when the name is non-empty and
        // stored even when it is empty. fromWhere 0 shows the stored name again. Other values
        // change nothing. Without private download, the default string is shown.
        if (User.getInstance(this).isDownloadPrivate()) {
            if (event != null && event.info != null) {
                DebugLogger.write(this, "0129>>>>>>>>>fromWhere=" + event.info.getFromWhere());
                if (event.info.getFromWhere() == 1) {
                    String tempUsername = event.info.getUsername();
                    if (!TextUtils.isEmpty(tempUsername)) {
                        usernameText.setText(tempUsername);
                    }
                    User.getInstance(this).setUsername(tempUsername);
                    User.getInstance(this).setUserFullName(event.info.getFullName());
                    User.getInstance(this).setUserPic(event.info.getProfilePic());
                    User.getInstance(this).save(this);
                } else if (event.info.getFromWhere() == 0) {
                    String tempUsername = User.getInstance(this).getUsername();
                    if (!TextUtils.isEmpty(tempUsername)) {
                        usernameText.setText(tempUsername);
                    }
                }
            }
        } else {
            String tempExploreUsername = getString(R.string.default_game);
            usernameText.setText(tempExploreUsername);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // Runs the same logout as the drawer's confirm path. It does nothing if initViews has not
        // set privateLayout yet.
        logoutPrivate();
    }


    private void switchModule(int module) {
        // If the module is already active, it only returns from History to page 0. A different
        // module is stored and the screen is refreshed after a short delay.
        if (User.getInstance(this).getCurrentModule() == module) {
            if (viewPager.getCurrentItem() == 1) {
                switch (module) {
                    case 1:
                        viewPager.setCurrentItem(0);
                        break;
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                }
            }
        } else {
            // 切换
            User.getInstance(this).setCurrentModule(module);
            User.getInstance(this).save(this);

            // 刷新
            scheduleRefresh();
        }
    }


    /**
     * Page switch between the download page and History: leaving History ends its selection mode,
     * and the History tab title is recoloured.
     */
    final void handleInstagramDownloadMode(boolean isHistory) {
        // Leaving History while the cancel button is visible clicks it, so the top bar and the
        // subscribed pages leave selection mode together.
        if (!isHistory && findViewById(R.id.iv_cancel).getVisibility() == View.VISIBLE) {
            findViewById(R.id.iv_cancel).performClick();
        }
        updateTabTitleColor(!isHistory);
    }

    /**
     * The pages ask for storage with StoragePermissionHelper (request code 12); a grant runs the
     * callback they left there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 12 || grantResults.length == 0 || StoragePermissionHelper.getCallback() == null) {
            return;
        }
        // Every requested permission must be granted; a single denial returns without running the
        // callback.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        StoragePermissionHelper.getCallback().onGranted();
    }

    /**
     * Colours the History tab title white on the download page and red on History. It changes
     * nothing until RedDotEvent has given tab 1 a custom view, and exceptions are only printed.
     */
    private void updateTabTitleColor(boolean isHome) {
        try {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            View selectedTabNative = tab.getCustomView();
            if (selectedTabNative != null) {
                TextView tabTitle = selectedTabNative.findViewById(android.R.id.text1);
                tabTitle.setTextColor(isHome ? getResources().getColor(R.color.white) : getResources().getColor(R.color.md_red_400));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
