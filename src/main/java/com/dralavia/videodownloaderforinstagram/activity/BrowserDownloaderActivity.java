/*
 * Receives a view intent carrying a file URL and rejects it when there is no URI, no file
 * extension, a dialog already pending for that URL, or a file already downloaded, logging the
 * reason each time. For an accepted URL it derives the file type, MIME type and a unique file
 * name, starts the download through DownloadHelper, and hands a FileInfo describing the target
 * file to DownloadDialogActivity, which follows the progress. The activity draws nothing of its
 * own, and every path through onCreate ends in finish.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.liulishuo.filedownloader.FileDownloader;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.BrowserDownloadDialog;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.FileTypeUtils;
import com.dralavia.videodownloaderforinstagram.util.ToastUtil;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;

import java.io.File;

import unnamed.DownloadChecker;

public class BrowserDownloaderActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser_downloader;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadHelper.resetActivityState();
        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }
        Uri uri = i.getData();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            EventLogger.logEvent(this, "intent page", "uri is null", "");
            finish();
            return;
        }
        String u = uri.toString();
        DebugLog.log("uri = " + u);
        // The extension drives the file type, the MIME type and the generated name below, so a URL
        // without one cannot be handled and is dropped.
        String extension = FileNameUtil.getFileExtension(u);
        DebugLog.log("extension = " + extension);
        if (TextUtils.isEmpty(extension)) {
            EventLogger.logEvent(this, "intent page", "no extension", "");
            finish();
            return;
        }
        // A dialog already pending for this exact URL means the same link arrived twice, so the
        // second intent is dropped instead of starting a duplicate download.
        if (BrowserDownloadDialog.getInstance().isPending(u)) {
            EventLogger.logEvent(this, "intent page", "dialog is showing", "");
            finish();
            return;
        }
        if (DownloadChecker.getInstance().isDownloaded(this, u)) {
            EventLogger.logEvent(this, "intent page", "already download", "");
            ToastUtil.show(this, getString(R.string.file_exists));
            finish();
            return;
        }
        EventLogger.logEvent(this, "intent page", "download url = " + uri.toString(), "");
        // 如果 不存在，需要开始下载任务，并且显示下载窗口
        final int fileType = FileTypeUtils.getInstance().getFileType(extension);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        DebugLog.log("extension = " + extension + " , mimeType = " + mimeType);
        // The same generated name is used for the download task and for the FileInfo path below,
        // which is what lets the dialog match progress events to this file.
        final String fileName = FileNameUtil.generateUniqueFileName(this, uri.toString(), fileType, mimeType, null, "");


        // FileDownloader is set up with the application context before DownloadHelper starts the
        // task.
        FileDownloader.setup(this.getApplicationContext());
        DownloadHelper.startDownload(this, u, "", fileType, fileName);


        final FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(fileName);
        // DownloadDialogActivity ignores every DownloadEvent whose path differs from this value,
        // so it has to be the path the download writes to.
        fileInfo.setFilePath(new File(DownloadDirUtil.getDownloadDir(this, true), fileName).getAbsolutePath());
        fileInfo.setFileType(fileType);
        fileInfo.setDownloadLink(u);

        final Intent intent = new Intent(this, DownloadDialogActivity.class);
        intent.putExtra("fileInfo", fileInfo);
        startActivity(intent);
        finish();

    }
}
