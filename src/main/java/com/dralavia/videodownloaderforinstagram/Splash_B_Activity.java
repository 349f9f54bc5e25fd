/*
 * Splash screen that runs after MainTabActivity and ends by starting MainActivity. onCreate
 * updates the user's open counter and new-user flag and prepares a download directory for new
 * users. When splash ads are off in remote config and a download directory is already stored, it
 * jumps straight to MainActivity. Otherwise it shows the splash layout and delays the jump by two
 * paths at once: a runnable posted on the splash image and a delayed message 0 or 1 for
 * SplashMessageHandler, possibly while loading a splash ad. startMainActivity sets jumped, and
 * onDestroy removes both pending messages.
 */
package com.dralavia.videodownloaderforinstagram;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;
import com.dralavia.videodownloaderforinstagram.util.AppPreferences;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;

import unnamed.SplashAdManager;

public class Splash_B_Activity extends AppCompatActivity {

    /**
     * Becomes true once this activity has started MainActivity.
     */
    boolean jumped = false;
    /**
     * Receives the delayed messages 0 and 1 sent from onCreate; onDestroy removes both.
     */
    Handler handler = new SplashMessageHandler(this);
    private ImageView splashImage;
    LottieAnimationView lottieView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a stored count of 0 with 3 recorded downloads becomes 1 below, so the user is
        // not new and the stored count becomes 2.
        long openAppTimes = User.getInstance(this).getOpenAppTimes();
        AppPreferences appPrefs = new AppPreferences(this);
        int downloadCount = appPrefs.getDownloadCount();
        int viewCount = appPrefs.getViewCount();
        // existing counts mean the app was used before, even if the open counter was reset
        if (downloadCount > 0 || viewCount > 0) {
            openAppTimes = 1;
        }

        // A user is new only when the count is 0 and there are no recorded downloads or views.
        User.getInstance(this).setNewUser(openAppTimes == 0);
        if(User.getInstance(this).isNewUser()){
            if(TextUtils.isEmpty(User.getInstance(this).getNewDownloadPath())){
                DownloadDirUtil.initDownloadDir(this, true);
            }else{
                DownloadDirUtil.initDownloadDir(this, false);
            }
        }
        // The counter is raised here, so the next start no longer sees a new user.
        User.getInstance(this).setOpenAppTimes(openAppTimes + 1);
        // wrap the counter around before it grows too large
        if (User.getInstance(this).getOpenAppTimes() > 1000000000L) {
            User.getInstance(this).setOpenAppTimes(1);
        }
        User.getInstance(this).save(this);
        // True when a download directory name is already stored for the user.
        boolean isNewDirExists = !TextUtils.isEmpty(User.getInstance(this).getDownloadDir());
        // On this path setContentView is never called, so splashImage stays null and scheduleJump
        // is never reached.
        if (!RemoteConfig.isEnableSplashAd(this) && isNewDirExists) {
            jumped = true;
            startMainActivity();
        } else {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                DownloadHelper.enableCutoutMode(this);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            setContentView(R.layout.activity_splash_b);
            splashImage = findViewById(R.id.main_remote_bg);
            lottieView = findViewById(R.id.main_lottie_animation_view);
            // Storage counts as usable only when external storage is mounted and
            // WRITE_EXTERNAL_STORAGE has been granted.
            boolean isStoragePermissionGranted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ContextCompat.checkSelfPermission(Splash_B_Activity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            // Delays in each case: ad-free user 300 ms with message 1; an already loaded ad 1000
            // ms with message 0; an ad that should be loaded, the remote-config duration with
            // message 1; any other case 300 ms with message 1.
            if (isNewDirExists || !isStoragePermissionGranted) {
                if (User.getInstance(this).isRemoveAd()) {
                    scheduleJump(300);
                    handler.sendEmptyMessageDelayed(1, 300);
                } else if (SplashAdManager.getInstance().hasLoadedAd()) {
                    scheduleJump(1000);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else if (SplashAdManager.getInstance().shouldLoadAd((Context) this)) {
                    int duration = RemoteConfig.getSplashShowDuration(this);
                    scheduleJump(duration);
                    handler.sendEmptyMessageDelayed(1, duration);
                    // Loads the ad on the activity returned by MainTabActivity, which may relaunch
                    // MainTabActivity first and then hands back this splash activity.
                    SplashAdManager.getInstance().loadAd(MainTabActivity.getOrRestartActivity(this), new SplashAdListener(this));
                } else {
                    scheduleJump(300);
                    handler.sendEmptyMessageDelayed(1, 300);
                }
            } else {
                // Reached when no download directory is stored but storage permission is granted;
                // only the posted jump is scheduled, and no handler message is sent.
                scheduleJump(300);
                new SplashLoadThread(this).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both messages stops a delayed message from acting on the splash after it has
        // been destroyed.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        Glide.get(this).clearMemory();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on the splash until the scheduled jump.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // moves the old "download" folder to a freshly named one and refreshes the records of its files
    final void renameDownloadDir() {
        EventLogger.logEvent(Splash_B_Activity.this, "rename download dir", "rename start", "");
        // The app's root folder on external storage; generateDirName picks a subfolder name that
        // is not in use there.
        File oldDir = new File(Environment.getExternalStorageDirectory() + "/InstaSave/");
        EventLogger.logEvent(Splash_B_Activity.this, "rename download dir", "is not newUser", "");
        String fileName = generateDirName(oldDir);
        File dir = new File(Environment.getExternalStorageDirectory() + "/InstaSave/" + fileName + "/");
        File dir2 = new File(Environment.getExternalStorageDirectory() + "/InstaSave/download/");
        if (dir2.exists() && dir2.isDirectory()) {
            // The listing is taken before the rename, so each entry keeps its old path. After a
            // successful rename those paths no longer exist, so each old path is removed from the
            // gallery and the same file name under the new folder is scanned.
            File record[] = dir2.listFiles(new DownloadFileFilter(this));
            if (dir2.renameTo(dir)) {
                EventLogger.logEvent(Splash_B_Activity.this, "rename download dir", "success", "");
                DebugLogger.log(Splash_B_Activity.this, "rename download dir success ");
                DebugLog.print("rename download dir success");
                // Clears FileDownloader's stored task data, since it was recorded against the old
                // folder.
                FileDownloader.getImpl().clearAllTaskData();
                for (File f : record) {
                    if (!f.exists()) {
                        FileNameUtil.deleteFromGallery(this, f.getAbsolutePath());
                    }
                    File file = new File(dir.getAbsolutePath(), f.getName());
                    if (file.exists()) {
                        FileNameUtil.scanMediaFile(this, file.getAbsolutePath());
                    }
                }
            } else {
                EventLogger.logEvent(Splash_B_Activity.this, "rename download dir", "fail", "");
                DebugLogger.log(Splash_B_Activity.this, "rename download dir fail");
                DebugLog.print("rename download dir fail");
                // After a failed rename, the old "download" name is stored so the saved directory
                // still matches the folder on disk. If that folder does not exist, the generated
                // name is stored without being created here.
                fileName = "download";
            }
        }
        User.getInstance(this).setDownloadDir(fileName);
        User.getInstance(this).save(Splash_B_Activity.this);
        EventLogger.logEvent(Splash_B_Activity.this, "rename download dir", "rename finished", "");
        DebugLogger.log(Splash_B_Activity.this, "rename file dir = " + fileName);
    }


    final synchronized void startMainActivity() {
        // The method does not check jumped before setting it, so each call starts MainActivity
        // again; it is synchronized on the activity.
        jumped = true;
        Splash_B_Activity.this.startActivity(new Intent(Splash_B_Activity.this, MainActivity.class));
        Splash_B_Activity.this.finish();
    }

    private void scheduleJump(int duration) {
        // The runnable runs 200 ms before the matching handler message, for example after 100 ms
        // for a 300 ms delay or after 800 ms for 1000 ms. With no splash image nothing is posted.
        if (splashImage != null) {
            splashImage.postDelayed(
                    new SplashAdRunnable(this),
                    duration - 200);
        }
    }


    private String generateDirName(File oldDir) {
        // Example: if the base name from getDirName already exists as a folder, it tries the base
        // name with "_0", then "_1", and so on, returning the first name that is free. A plain
        // file with the same name also ends the loop.
        String dirName = DownloadDirUtil.getDirName();
        File tmp = new File(oldDir, dirName);
        int k = 0;
        while (tmp.exists() && tmp.isDirectory()) {
            dirName = DownloadDirUtil.getDirName() + "_" + k;
            tmp = new File(oldDir, dirName);
            k++;
        }
        return dirName;
    }
}
