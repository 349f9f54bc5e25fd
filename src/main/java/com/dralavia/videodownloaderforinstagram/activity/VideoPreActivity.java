/*
 * Plays one video from the base activity's fileInfo in a VideoView with a system MediaController,
 * plus its own mute and orientation buttons. initData resolves the source, reads the stream limits
 * from AudioManager and wires the helper listeners; onPause pauses and restores the user's
 * original volume, while onResume seeks back and shows the controller. Mute and volume changes all
 * go through updateVolumeState, which writes STREAM_MUSIC from the stored mute flag and
 * currentVolume. The mute flag and screen orientation are kept in the User singleton.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BasePreActivity;
import com.dralavia.videodownloaderforinstagram.common.MyVideoView;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;

public class VideoPreActivity extends BasePreActivity implements View.OnClickListener {

    /**
     * Cleared in onDestroy; VideoPreResumeRunnable checks it for null before use.
     */
    MyVideoView videoView;
    /**
     * Bar holding the volume and orientation buttons; VideoPreMediaController shows and hides it
     * together with the media controls.
     */
    LinearLayout controlLayout;
    MediaController mediaController;

    /**
     * Set only by VideoPreMediaController's show and hide, so a tap on the video root can toggle
     * the controller from this flag.
     */
    boolean controllerShown;
    /**
     * True from initData until the first onResume, so that first resume does not seek and repeat
     * the start done in initData.
     */
    private boolean firstLaunch;

    /**
     * Playback position in ms saved by pauseVideo and used by resumeVideo; the completion listener
     * sets it to 1.
     */
    int savedPosition;
    /**
     * currentVolume is the level applied when not muted and starts at 0; maxVolume and
     * defaultVolume are read from STREAM_MUSIC in initData, and volumeStep is a fifth of
     * maxVolume, rounded.
     */
    private int currentVolume, defaultVolume, maxVolume, volumeStep;
    /**
     * Set by the orientation button and onConfigurationChanged, and saved to User in onPause.
     */
    private int screenOrientation;  // 0 --- 竖屏, 1 --- 横屏

    private AudioManager audioManager;

    private ImageView volumeIcon, orientationIcon;


    @Override
    public int getLayoutId() {
        return R.layout.video_pre_activity;
    }

    @Override
    public String getTitleText() {
        return "视频详情页面";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes AUDIO_SERVICE lookups from this activity go to the
        // application context; other services pass through unchanged.
        super.attachBaseContext(new VideoPreContextWrapper(this, newBase));
    }

    @Override
    public void initViews() {
        // Only the video view is found here; the other views are looked up in initData.
        videoView = findViewById(R.id.videoView);
    }

    @Override
    public void initData() {
        super.initData();

        // Set before the fileInfo check so onResume skips resumeVideo on the first resume even
        // when no file was passed.
        firstLaunch = true;

        // Without a fileInfo the method stops here, so audioManager, mediaController and the icons
        // are never set; onPause and onResume reach them only inside try blocks.
        if (null == fileInfo) {
            return;
        }
        Uri uri = getVideoUri();

        controlLayout = findViewById(R.id.control_layout);
        findViewById(R.id.volume_layout).setOnClickListener(this);

        volumeIcon = findViewById(R.id.volume_icon);
        RelativeLayout orientationLayout = findViewById(R.id.orientation_layout);
        orientationLayout.setOnClickListener(this);
        orientationIcon = findViewById(R.id.orientation_icon);

        // 键盘音量键控制 STREAM_MUSIC
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        defaultVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 音量调节比较小
        volumeStep = (int) (maxVolume / 5f + 0.5f);
        // A silent stream at start turns the mute flag on; it is only set on the User instance
        // here, not saved.
        if (defaultVolume <= 0) {
            User.getInstance(this).setMute(true);
        }
        DebugLog.log("maxVolume defaultVolume stepVolume" + maxVolume + " .. " + defaultVolume + " .. " + volumeStep);

        // Applies the mute flag at once without the system volume panel; when unmuted,
        // currentVolume is still 0 here, so it becomes half of maxVolume.
        updateVolumeState(false);

        mediaController = new VideoPreMediaController(this, this);
        // addOnUnhandledKeyEventListener exists from API 28, so older devices rely only on the
        // controller's dispatchKeyEvent for Back.
        if (Build.VERSION.SDK_INT >= 28) {
            mediaController.addOnUnhandledKeyEventListener(new VideoPreUnhandledKeyListener(this));
        }

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new VideoPreCompletionListener(this));
        videoView.setOnErrorListener(new VideoPreErrorListener(this));
        // A failure thrown here is logged and the screen stays open; errors the player reports
        // later go to VideoPreErrorListener, which closes it.
        try {
            //根据资源设置播放路径
            videoView.setVideoURI(uri);
            videoView.start(); //开始播放
            videoView.requestFocus(); //获取焦点
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(this, "视频播放页面-视频播放错误", e, false);
        }

        findViewById(R.id.video_pre_controller_root).setOnClickListener(this);

        // 底部预留边距
        if (RemoteConfig.isEnableControllerStyle(this)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, FileNameUtil.getNavigationBarHeight(this));
            findViewById(R.id.root_layout).setLayoutParams(layoutParams);
        }

        orientationLayout.setVisibility(View.GONE);

        EventLogger.logEvent(this, "VieoPreActivity", "查看视频", "");
    }

    /**
     * A local file wins over any link. Type 1 falls back to the video link and type 2 to the
     * download link. Any other type gives null.
     */
    protected Uri getVideoUri() {
        Uri uri = null;
        // getFilePath must not be null, since new File(null) throws a NullPointerException.
        File file = new File(fileInfo.getFilePath());
        if (file.exists()) {
            // Parsing a plain absolute path gives a Uri with no scheme that holds the path as is.
            uri = Uri.parse(file.getAbsolutePath());
        } else {
            switch (fileInfo.getFileType()) {
                case 1:
                    uri = Uri.parse(fileInfo.getVideoLink());
                    break;
                case 2:
                    uri = Uri.parse(fileInfo.getDownloadLink());
                    break;
                default:
                    break;
            }
        }
        return uri;
    }

    /**
     * Saves the position only when the view can pause, so a view that cannot pause keeps the
     * previous savedPosition.
     */
    public void pauseVideo() {
        try {
            if (videoView.canPause()) {
                videoView.pause();
                savedPosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks to savedPosition and shows the controller 500 ms later through VideoPreResumeRunnable;
     * it does not call start itself, and the delayed step is skipped when the base class's handler
     * is null.
     */
    public void resumeVideo() {
        try {
            videoView.seekTo(savedPosition);
            if (handler != null) {
                handler.postDelayed(new VideoPreResumeRunnable(this), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.volume_layout://静音按钮
                EventLogger.logClick(VideoPreActivity.this, "videoPreActivity", "click mute");
                // Flips the mute flag and saves it before updateVolumeState applies it.
                User.getInstance(VideoPreActivity.this).setMute(!User.getInstance(VideoPreActivity.this).isMute());
                User.getInstance(VideoPreActivity.this).save(VideoPreActivity.this);
                updateVolumeState(false);
                break;
            case R.id.video_pre_controller_root:
                EventLogger.logEvent(VideoPreActivity.this, "videoPreActivity", "click video layout", "");
                if (mediaController != null) {
                    try {
                        // The tap toggles on controllerShown rather than asking the controller
                        // whether it is showing.
                        if (controllerShown) {
                            mediaController.hide();
                        } else {
                            mediaController.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventLogger.logException(this, "VideoPreActivity/resumeVideo", e, false);
                    }
                }
                break;
            case R.id.orientation_layout:
                EventLogger.logEvent(this, "videoPreActivity", "change screen orientation", "");
                // Requests the opposite of the tracked orientation; onConfigurationChanged also
                // updates the field when the configuration changes.
                if (screenOrientation == 1) {
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    screenOrientation = 0;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    screenOrientation = 1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, leave screenOrientation unchanged, but the
        // icon is still refreshed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            screenOrientation = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            screenOrientation = 0;
        }
        updateOrientationIcon();
    }

    @Override
    protected void onDestroy() {
        if (mediaController != null) {
            // Detaches the controller's views from its parent; a missing parent throws, and that
            // is only printed.
            try {
                ((ViewGroup) mediaController.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaController = null;
        try {
            if (videoView != null) {
                videoView.suspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView = null;
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Each press moves down by volumeStep and clamps at 0, e.g. 4 with step 3 goes to
                // 1, then to 0 on the next press, which also sets and saves mute.
                currentVolume -= volumeStep;
                if (currentVolume <= 0) {
                    currentVolume = 0;
                }
                DebugLog.log("key code volume down " + currentVolume);
                if (currentVolume <= 0) {
                    User.getInstance(this).setMute(true);
                    User.getInstance(this).save(this);
                }
                updateVolumeState(true);
                EventLogger.logEvent(VideoPreActivity.this, "videoPreActivity", "click volume down", "");
                // Returning true consumes the key so it goes no further; the level is applied by
                // updateVolumeState with the volume panel shown.
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                currentVolume += volumeStep;
                // With maxVolume 15 and step 3, a level of 13 goes to 16 and is clamped to 15.
                if (maxVolume != 0 && currentVolume >= maxVolume) {  // 解决某些情况maxVolume为0问题
                    currentVolume = maxVolume;
                }
                DebugLog.log("key code volume up = " + currentVolume);
                // Every volume-up press clears and saves mute, even when the level is already at
                // the top.
                User.getInstance(this).setMute(false);
                User.getInstance(this).save(this);
                updateVolumeState(true);
                EventLogger.logEvent(VideoPreActivity.this, "videoPreActivity", "click volume up", "");
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        try {
            // Puts back the level read in initData, so volume changes made on this screen are
            // undone on leaving; the mute flag in User is kept.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(this, "VideoPreActivity/onPause/adjustVolume", e, false);
        }
        // Stores the tracked orientation with the user state on each pause.
        User.getInstance(this).setScreenOrientation(screenOrientation);
        User.getInstance(this).save(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows initData's start, so seeking and showing the controller happen
        // only on later resumes.
        if (!firstLaunch) {
            resumeVideo();
        }
        firstLaunch = false;

        // Reapplies the mute state, because onPause restored the original system volume.
        updateVolumeState(false);
    }

    /**
     * showUi selects FLAG_SHOW_UI, and only key presses pass true, so only they pop up the system
     * volume panel.
     */
    private void updateVolumeState(boolean showUi) {
        try {
            if (User.getInstance(this).isMute()) {
                volumeIcon.setImageResource(R.drawable.so_video_upvolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, showUi ? AudioManager.FLAG_SHOW_UI : 0);
            } else {
                volumeIcon.setImageResource(R.drawable.so_video_mute);

                // Unmuting from 0 restores half the maximum instead of staying silent, e.g.
                // maxVolume 15 gives 7 by integer division.
                if (currentVolume <= 0) {
                    currentVolume = maxVolume / 2;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(this, "VideoPreActivity/setVolumeState", e, false);
        }
    }

    /**
     * 1 gives the landscape icon; any other value gives the portrait icon.
     */
    private void updateOrientationIcon() {
        if (screenOrientation == 1) {
            orientationIcon.setImageResource(R.drawable.screen_change_landscape);
        } else {
            orientationIcon.setImageResource(R.drawable.screen_change_portrait);
        }
    }

}
