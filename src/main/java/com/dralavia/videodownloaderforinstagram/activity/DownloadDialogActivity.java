/*
 * Shows a small dialog-style screen for one download described by the FileInfo extra, and updates
 * its title, progress bar, percentage, size and speed from DownloadEvent messages posted on the
 * EventBus. initData reads the extra and registers for events, onEventMainThread filters events by
 * file path and maps the status to the title and action button, and onDestroy unregisters. Clicks
 * open the main screen, pause the download and close, hide the dialog or open the finished file,
 * or show the ad screen. Any onPause finishes the screen, so it does not stay behind other
 * activities.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;
import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadEvent;
import unnamed.MainTabEvent;
import unnamed.TaskUtils;

public class DownloadDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView fileName;
    /**
     * The label doubles as state: while it reads pd_cancel the download is treated as still
     * running, both by the close button and by this button itself.
     */
    private TextView actionBtn;
    private ProgressBar progressBar;
    private LinearLayout detail;
    private TextView size;
    private TextView speed;
    private TextView percent;
    private FileInfo fileInfo;

    @Override
    public int getLayoutId() {
        return  R.layout.activity_intent_download;
    }

    @Override
    public void initViews() {
        title = findViewById(R.id.title);
        ImageView ad = findViewById(R.id.ad);
        fileName = findViewById(R.id.file_name);
        detail = findViewById(R.id.detail);
        size = findViewById(R.id.size);
        percent = findViewById(R.id.percent);
        progressBar = findViewById(R.id.progress_bar);
        speed = findViewById(R.id.speed);
        actionBtn = findViewById(R.id.btn_action);


        Glide.with(this).load(R.drawable.adad).into(ad);

        ad.setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        actionBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra finishes the screen before EventBus registration, so no event handler
        // runs without a FileInfo.
        fileInfo = (FileInfo) getIntent().getSerializableExtra("fileInfo");
        if (fileInfo == null) {
            finish();
            return;
        }
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData call from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        fileName.setText(fileInfo.getFileName());
        size.setText("");
        percent.setText("");
        progressBar.setProgress(0);
        speed.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                EventLogger.logEvent(this, "intent page dialog", "touch open", "");
                Intent i1 = new Intent(DownloadDialogActivity.this, MainActivity.class);
                i1.putExtra("from", "from_intent_dialog");
                // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a
                // new copy; MainTabEvent(1) is then posted for its subscribers.
                i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i1);
                EventBus.getDefault().post(new MainTabEvent(1));
                finish();
                break;
            case R.id.close:
                EventLogger.logEvent(this, "intent page dialog", "touch cancel", "");
                // Only a download still marked as running by the button label is paused; the task
                // id is derived from the link and path stored in the FileInfo.
                if (actionBtn.getText().equals(getString(R.string.pd_cancel))) {
                    FileDownloader.getImpl().pause(TaskUtils.generateId(fileInfo.getDownloadLink(), fileInfo.getFilePath()));
                }
                finish();
                break;
            case R.id.btn_action:
                // While the download runs this button only hides the dialog and leaves the
                // download going; once status -3 has replaced the label, it opens the file.
                if (actionBtn.getText().equals(getString(R.string.pd_cancel))) {
                    EventLogger.logEvent(this, "intent page dialog", "touch hide", "");
                } else {
                    DownloadHelper.openFile(this, fileInfo);
                    EventLogger.logEvent(this, "intent page dialog", "touch open file", "");
                }
                finish();
                break;
            case R.id.ad:
                EventLogger.logEvent(this, "intent page dialog", "touch ad coffee", "");
                startActivity(new Intent(DownloadDialogActivity.this, FunnyAdActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadHelper.resetActivityState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Glide.get(this).clearMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause means the dialog disappears as soon as another screen covers it,
        // including the ad screen launched from it.
        finish();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        String sameId = event.path;
        // Events for other files are ignored; the percent check skips events that arrive before
        // the views are bound.
        if (TextUtils.isEmpty(sameId) || percent == null || !sameId.equals(fileInfo.getFilePath())) {
            return;
        }
        int progress = 0;
        // Progress stays 0 until both byte counts are positive, which also avoids dividing by
        // zero; for example 2,500,000 of 10,000,000 bytes gives (int) 25.0 = 25.
        if (event.totalBytes > 0 && event.soFarBytes > 0) {
            progress = (int) (event.soFarBytes * 100.0 / event.totalBytes);
        }
        // A zero progress or zero speed clears the text instead of showing 0% or 0 B/S.
        percent.setText(progress == 0 ? "" : progress + "%");
        progressBar.setProgress(progress);
        size.setText(event.totalBytes <= 0 ? "" : Formatter.formatFileSize(this, event.totalBytes));
        speed.setText(event.speed == 0 ? "" : Formatter.formatFileSize(this, event.speed) + "/S");
        // Speed is hidden on every event and shown again only for statuses 3 and 4 below.
        speed.setVisibility(View.GONE);

        // download status codes reported by the downloader
        switch (event.status) {
            case 3:
            case 4:
                title.setText(getString(2131624044));
                speed.setVisibility(View.VISIBLE);
                break;
            // Status -3 ends the progress view: the detail block is hidden and the action button
            // gets a new label, so its next click opens the file instead of hiding the dialog.
            case -3:
                title.setText(getString(2131624042));
                actionBtn.setText(getString(2131624163));
                detail.setVisibility(View.GONE);
                break;
            // Status -1 just closes the dialog; any status not listed leaves title and button
            // unchanged.
            case -1:
                finish();
                break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 10:
            case 11:
                title.setText(getString(2131624174));
                break;
        }
    }

}
