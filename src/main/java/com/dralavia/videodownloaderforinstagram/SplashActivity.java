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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.q;
import com.dralavia.videodownloaderforinstagram.util.AdConfigUtil;
import com.dralavia.videodownloaderforinstagram.util.MediaFileUtil;
import com.dralavia.videodownloaderforinstagram.util.NewUserChecker;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.EventTracker;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.io.FileFilter;

import unnamed.AdManager;
import unnamed.CrashReporter;

public class SplashActivity extends AppCompatActivity {

    private boolean hasNavigated = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 navigates at most once, and the ad call runs only after
                    // goToMain().
                    if (hasNavigated) {
                        return;
                    }
                    hasNavigated = true;
                    goToMain();
                    AdManager.a().a(MainTabActivity.a(SplashActivity.this), 1);
                    break;
                case 1:
                    goToMain();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AdConfigUtil.a().c(this)
                && !TextUtils.isEmpty(User.getInstance(this).getDownloadDir())) {
            // The splash screen is skipped here, and the flag keeps message 0 from navigating a
            // second time.
            hasNavigated = true;
            goToMain();
            return;
        }
        //无标题
        try {
            // requestWindowFeature must come before setContentView. Any Exception or Error is only
            // printed, so the layout still loads.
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
        final ImageView iv = (ImageView) findViewById(R.id.splash_icon);
        //检测是否授予存储权限
        if (!TextUtils.isEmpty(User.getInstance(this).getDownloadDir())
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (AdConfigUtil.a().b(this)
                    && shouldShowFullAd()
                    && AdManager.a().a((Context) this)
                    && AdManager.a().b()) {
                Log.e("splash ads", "check has ad");
                Glide.with(this).load(R.drawable.splash_icon).crossFade(3000).into(iv);
                // A 1000 ms wait with the 3000 ms crossfade when an ad may follow, otherwise 300
                // ms.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                Glide.with(this).load(R.drawable.splash_icon).dontAnimate().into(iv);
                handler.sendEmptyMessageDelayed(1, 300);
            }
        } else {
            Glide.with(this).load(R.drawable.splash_icon).crossFade(1000).into(iv);
            // The rename does file I/O, so it runs off the main thread.
            new Thread() {
                public void run() {
                    try {
                        renameDownloadDir();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.a().a(SplashActivity.this, e);
                        ToastUtil.a(SplashActivity.this, "rename download dir fail exception = " + e.getMessage());
                    } finally {
                        // The message is posted in finally so the splash always moves on, even
                        // when the rename throws.
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }.start();
        }
    }

    private void renameDownloadDir() {
        EventTracker.a(this, "rename download dir", "rename start", "");
        // rename download dir
        String userDirName = FileNameUtil.a();
        File dir = new File(Environment.getExternalStorageDirectory() + "/InstaSave/");
        boolean isNewUser = NewUserChecker.a((Context) this);
        boolean hasExist = false;
        File[] fileList = null;
        if (isNewUser) {
            EventTracker.a(this, "rename download dir", "is newUser start", "");
            if (dir.exists() && dir.isDirectory()) {
                // 判断文件夹
                File[] dirList = dir.listFiles();
                if (dirList != null && dirList.length > 0) {
                    for (File subDir : dirList) {
                        if (subDir.exists() && subDir.isDirectory()) {
                            File junkFile = new File(subDir, FileNameUtil.b());
                            DebugLog.a("subDir name = " + subDir.getName());
                            // 文件夹中有该文件时，设置作为userDir
                            if (junkFile.exists()) {
                                userDirName = subDir.getName();
                                hasExist = true;
                                break;
                            }
                        }
                    }
                }
                // If /InstaSave/ does not exist, this step is skipped and the plain
                // FileNameUtil.a() name is kept.
                if (!hasExist) { // 不存在这种可设为用户文件夹的地方时，产生新的名字
                    userDirName = generateUniqueDirName(dir);
                }
            }
            EventTracker.a(this, "rename download dir", "is newUser finished", "");
        } else {
            // rename
            EventTracker.a(this, "rename download dir", "is not newUser", "");
            // If download/ does not exist, this generated name is still saved even though nothing
            // is moved into it.
            userDirName = generateUniqueDirName(dir);
            File dest = new File(Environment.getExternalStorageDirectory() + "/InstaSave/" + userDirName + "/");
            File source = new File(Environment.getExternalStorageDirectory() + "/InstaSave/download/");
            if (source.exists() && source.isDirectory()) {
                fileList = source.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // The suffix check is case-sensitive, so ".JPG" files are not listed.
                        return pathname.getName().endsWith(".jpg") || pathname.getName().endsWith(".png") || pathname.getName().endsWith(".mp4");
                    }
                });
                // fileList was read before the move, so its entries still hold the old paths under
                // download/; each is then checked at its old and its new location.
                if (source.renameTo(dest)) {
                    //移动成功
                    EventTracker.a(this, "rename download dir", "success", "");
                    ToastUtil.a(this, "rename download dir success ");
                    DebugLog.a("rename download dir success");
                    q.a().e();
                    for (File file : fileList) {
                        if (!file.exists()) {
                            MediaFileUtil.i(this, file.getAbsolutePath());
                        }
                        File newFile = new File(dest.getAbsolutePath(), file.getName());
                        if (newFile.exists()) {
                            MediaFileUtil.h(this, newFile.getAbsolutePath());
                        }
                    }
                } else {
                    //移动失败
                    userDirName = "download";
                    EventTracker.a(this, "rename download dir", "fail", "");
                    ToastUtil.a(this, "rename download dir fail");
                    DebugLog.a("rename download dir fail");
                }
            }
        }
        // Once a name is saved, the download dir is no longer empty, so later launches skip the
        // rename branch in onCreate.
        User.getInstance(this).setDownloadDir(userDirName);
        User.getInstance(this).save(this);
        EventTracker.a(this, "rename download dir", "rename finished", "");
    }

    private String generateUniqueDirName(File dir) {
        String userDirName = FileNameUtil.a();
        File tempFile = new File(dir, userDirName);
        int count = 0;
        // Only an existing directory counts as taken, not a plain file. The base name is tried
        // first, then base_0, base_1, and so on.
        while (tempFile.exists() && tempFile.isDirectory()) {
            userDirName = FileNameUtil.a() + "_";
            userDirName += count++;
            tempFile = new File(dir, userDirName);
        }
        return userDirName;
    }

    private synchronized void goToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish() keeps the splash off the back stack.
        finish();
    }

    private boolean shouldShowFullAd() {
        try {
            long time = User.getInstance(this).getLastShowFullAdTime();
            // Elapsed milliseconds since the last full ad must exceed AdConfigUtil.a().a(this).
            // Any exception returns false.
            boolean b = System.currentTimeMillis() - time > AdConfigUtil.a().a(this);
            DebugLog.a("log time = " + (System.currentTimeMillis() - time) + "... interval = " + AdConfigUtil.a().a(this));
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending delayed messages so navigation does not fire after the activity is
            // destroyed.
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        Glide.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be dismissed before it navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
