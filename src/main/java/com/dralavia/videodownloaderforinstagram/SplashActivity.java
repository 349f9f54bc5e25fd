/*
 * Splash screen that decides whether to open MainActivity at once, after a splash ad, or after
 * settling the per-user download folder under /InstaSave/ on external storage. onCreate picks one
 * of three paths, and every path except the early return ends by posting a delayed message to the
 * handler, which calls goToMain. When no download folder is saved, storage is mounted and write
 * permission is granted, a background thread runs renameDownloadDir and then posts message 1.
 * renameDownloadDir chooses or creates the folder name, moves an old "download" folder for
 * existing users, and stores the name in User.
 */
package com.dralavia.videodownloaderforinstagram;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.liulishuo.filedownloader.FileDownloader;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.io.FileFilter;

import unnamed.ErrorReporter;
import unnamed.SplashAdManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * Name of the file that marks an existing folder under /InstaSave/ as this user's folder.
     */
    private static final String USER_DIR_MARKER = ".instasave_user";

    /**
     * Set by the early return in onCreate and by message 0; only message 0 checks it, so that path
     * navigates and shows the ad at most once per instance.
     */
    boolean hasNavigated = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages from the worker thread run on that thread. Message 0 navigates and shows the ad;
     * message 1 only navigates.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (hasNavigated) {
                        return;
                    }
                    hasNavigated = true;
                    goToMain();
                    // This runs after goToMain has already called finish, so the ad is given the
                    // activity returned by MainTabActivity.getOrRestartActivity rather than this
                    // splash.
                    SplashAdManager.getInstance().show(MainTabActivity.getOrRestartActivity(SplashActivity.this));
                    break;
                case 1:
                    // sent by RenameDirThread, which may finish after onDestroy
                    if (!isDestroyed())
                        goToMain();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Early return with ads disabled and a folder already saved: no layout is inflated and no
        // message is posted.
        if (!RemoteConfig.isEnableSplashAd(this)
                && !TextUtils.isEmpty(User.getInstance(this).getDownloadDir())) {
            hasNavigated = true;
            goToMain();
            return;
        }
        //无标题
        try {
            // Window features must be requested before setContentView, which Android enforces by
            // throwing. Exceptions and Errors are only logged, so a failure just leaves the title
            // bar or fullscreen unchanged.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        final ImageView iv = findViewById(R.id.splash_icon);
        //检测是否授予存储权限
        if (!TextUtils.isEmpty(User.getInstance(this).getDownloadDir())
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Reached when a folder is already saved, storage is not mounted, or write permission
            // is missing, so no folder work is done. The ad conditions short-circuit, so
            // shouldLoadAd and hasLoadedAd are queried only when remote config enables ads and the
            // interval has passed.
            if (RemoteConfig.isEnableSplashAd(this)
                    && shouldShowFullAd()
                    && SplashAdManager.getInstance().shouldLoadAd((Context) this)
                    && SplashAdManager.getInstance().hasLoadedAd()) {
                Log.e("splash ads", "check has ad");
                Glide.with(this).load(R.drawable.splash_icon).transition(DrawableTransitionOptions.withCrossFade(3000)).into(iv);
                // With an ad ready, message 0 fires after 1000 ms while the 3000 ms crossfade is
                // still running. Otherwise message 1 fires after 300 ms.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                Glide.with(this).load(R.drawable.splash_icon).dontAnimate().into(iv);
                handler.sendEmptyMessageDelayed(1, 300);
            }
        } else {
            Glide.with(this).load(R.drawable.splash_icon).transition(DrawableTransitionOptions.withCrossFade(1000)).into(iv);
            // File listing and renaming run off the main thread. The finally block posts message 1
            // even if renameDownloadDir throws; in that case setDownloadDir is never reached, so a
            // later launch that meets the same conditions tries again.
            new Thread() {
                public void run() {
                    try {
                        renameDownloadDir();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(SplashActivity.this, e);
                        DebugLogger.log(SplashActivity.this, "rename download dir fail exception = " + e.getMessage());
                    } finally {
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }.start();
        }
    }

    /**
     * A new user reuses the first /InstaSave/ subfolder that holds USER_DIR_MARKER, otherwise a
     * unique name. An existing user gets a unique name, and /InstaSave/download/ is moved to it;
     * if that move fails the name falls back to "download". If the source folder is absent, the
     * unique name is still saved although no folder is created.
     */
    void renameDownloadDir() {
        EventLogger.logEvent(this, "rename download dir", "rename start", "");
        // rename download dir
        String userDirName = DownloadDirUtil.getDirName();
        File dir = new File(Environment.getExternalStorageDirectory() + "/InstaSave/");
        boolean isNewUser = User.getInstance(this).isNewUser();
        boolean hasExist = false;
        File[] fileList = null;
        if (isNewUser) {
            EventLogger.logEvent(this, "rename download dir", "is newUser start", "");
            if (dir.exists() && dir.isDirectory()) {
                // 判断文件夹
                File[] dirList = dir.listFiles();
                if (dirList != null && dirList.length > 0) {
                    for (File subDir : dirList) {
                        if (subDir.exists() && subDir.isDirectory()) {
                            File junkFile = new File(subDir, USER_DIR_MARKER);
                            DebugLog.print("subDir name = " + subDir.getName());
                            // 文件夹中有该文件时，设置作为userDir
                            if (junkFile.exists()) {
                                // File.listFiles gives no fixed order, so when several subfolders
                                // are marked, which one is picked is not fixed.
                                userDirName = subDir.getName();
                                hasExist = true;
                                break;
                            }
                        }
                    }
                }
                // If /InstaSave/ does not exist, this step is skipped and the plain
                // DownloadDirUtil.getDirName() name is kept.
                if (!hasExist) { // 不存在这种可设为用户文件夹的地方时，产生新的名字
                    userDirName = generateUniqueDirName(dir);
                }
            }
            EventLogger.logEvent(this, "rename download dir", "is newUser finished", "");
        } else {
            // rename
            EventLogger.logEvent(this, "rename download dir", "is not newUser", "");
            userDirName = generateUniqueDirName(dir);
            File dest = new File(Environment.getExternalStorageDirectory() + "/InstaSave/" + userDirName + "/");
            File source = new File(Environment.getExternalStorageDirectory() + "/InstaSave/download/");
            if (source.exists() && source.isDirectory()) {
                // The media files (.jpg, .png, .mp4) are listed before the rename, so their names
                // are captured under the old path.
                fileList = source.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".png") || pathname.getName().endsWith(".mp4");
                    }
                });
                // On success, FileDownloader's stored task data is cleared because its recorded
                // paths now point to the old folder.
                if (source.renameTo(dest)) {
                    //移动成功
                    EventLogger.logEvent(this, "rename download dir", "success", "");
                    DebugLogger.log(this, "rename download dir success ");
                    DebugLog.print("rename download dir success");
                    FileDownloader.getImpl().clearAllTaskData();
                    // Each old path no longer exists after the move, so its gallery entry is
                    // removed. The same name under dest is then scanned so the gallery picks it up
                    // again.
                    for (File file : fileList) {
                        if (!file.exists()) {
                            FileNameUtil.deleteFromGallery(this, file.getAbsolutePath());
                        }
                        File newFile = new File(dest.getAbsolutePath(), file.getName());
                        if (newFile.exists()) {
                            FileNameUtil.scanMediaFile(this, newFile.getAbsolutePath());
                        }
                    }
                } else {
                    //移动失败
                    userDirName = "download";
                    EventLogger.logEvent(this, "rename download dir", "fail", "");
                    DebugLogger.log(this, "rename download dir fail");
                    DebugLog.print("rename download dir fail");
                }
            }
        }
        User.getInstance(this).setDownloadDir(userDirName);
        User.getInstance(this).save(this);
        EventLogger.logEvent(this, "rename download dir", "rename finished", "");
    }

    /**
     * Tries the base name, then base_0, base_1 and so on until no directory of that name exists in
     * dir. For example, if "X" and "X_0" are directories, it returns "X_1". A plain file with the
     * name does not block it.
     */
    private String generateUniqueDirName(File dir) {
        String userDirName = DownloadDirUtil.getDirName();
        File tempFile = new File(dir, userDirName);
        int count = 0;
        while (tempFile.exists() && tempFile.isDirectory()) {
            userDirName = DownloadDirUtil.getDirName() + "_";
            userDirName += count++;
            tempFile = new File(dir, userDirName);
        }
        return userDirName;
    }

    /**
     * Starts MainActivity and finishes the splash. Synchronized on the activity because it is
     * called both from onCreate and from the handler.
     */
    synchronized void goToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean shouldShowFullAd() {
        try {
            long time = User.getInstance(this).getLastShowFullAdTime();
            // Elapsed milliseconds since the last full ad must exceed RemoteConfig.getSplashAdSpace(this).
            // Any exception returns false.
            boolean adSpaceElapsed = System.currentTimeMillis() - time > RemoteConfig.getSplashAdSpace(this);
            DebugLog.print("log time = " + (System.currentTimeMillis() - time) + "... interval = " + RemoteConfig.getSplashAdSpace(this));
            return adSpaceElapsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops delayed navigation once the splash is gone. The worker
        // thread can still post message 1 later, which is why case 1 checks isDestroyed.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        // Frees Glide's in-memory cache once the splash image is no longer needed.
        Glide.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash before it navigates on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
