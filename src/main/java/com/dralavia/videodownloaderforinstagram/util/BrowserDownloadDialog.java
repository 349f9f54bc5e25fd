/*
 * Shows a download prompt for media links found in the browser, and keeps the URLs whose prompt is
 * open in a shared list so the same URL never gets a second prompt at once. showDownloadChoice
 * picks audio or video from the URL's file extension and hands off to showDownloadDialog. That
 * method checks download history, builds the dialog with listeners that receive this object, and
 * shows it only when the URL is not already pending. DialogCancelListener and any caught failure
 * call removeUrl to release the URL again.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.DialogBuilder;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

import java.util.ArrayList;

import unnamed.DownloadChecker;

public class BrowserDownloadDialog {
    private static BrowserDownloadDialog instance;
    /**
     * URLs whose dialog is currently open; the singleton shares this list with the listeners
     * through the owner reference.
     */
    private ArrayList<String> urls = new ArrayList();

    private BrowserDownloadDialog() {
    }

    public void addUrl(String url) {
        if (this.urls == null) {
            this.urls = new ArrayList();
        }
        // No duplicate check here; showDownloadDialog avoids duplicates by calling isPending
        // first, and removeUrl drops only the first matching entry.
        this.urls.add(url);
    }

    public boolean isPending(String url) {
        if (this.urls == null || !this.urls.contains(url)) {
            return false;
        }
        return true;
    }

    public void removeUrl(String url) {
        if (this.urls != null) {
            this.urls.remove(url);
        }
    }

    /**
     * Created on first call and reused, so every caller and listener sees the same pending list.
     */
    public static BrowserDownloadDialog getInstance() {
        if (instance == null) {
            instance = new BrowserDownloadDialog();
        }
        return instance;
    }

    public void showDownloadChoice(Activity activity, String url, String userAgent, String cookie) {
        // Empty URLs and URLs that UrlFilter rejects produce no dialog at all.
        if (!TextUtils.isEmpty(url) && !UrlFilter.getInstance().shouldSkip(url)) {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            // The extension must have at least two characters, for example "mp4" from a path
            // ending in "clip.mp4"; links with no usable extension, or one that is neither audio
            // nor video, are ignored.
            if (!TextUtils.isEmpty(fileExtension) && fileExtension.length() >= 2) {
                if (FileTypeUtils.getInstance().isAudio(fileExtension)) {
                    showDownloadDialog(activity, url, userAgent, 4, "audio/mp3", null, cookie);
                } else if (FileTypeUtils.getInstance().isVideo(fileExtension)) {
                    showDownloadDialog(activity, url, userAgent, 2, "video/mp4", null, cookie);
                }
            }
        }
    }

    public void showDownloadDialog(Activity activity, String url, String userAgent, int fileType, String type, String contentDisposition, String cookie) {
        try {
            HistoryVo historyVo = DownloadChecker.getInstance().findHistory(activity, url);
            // Video (file type 2) always gets a dialog even if already downloaded; any other type
            // with a history entry gets the "already downloaded" toast instead.
            if (historyVo == null || fileType == 2) {
                String fileName = FileNameUtil.generateUniqueFileName(activity, url, fileType, type, contentDisposition, "");
                AlertDialog.Builder builder = new DialogBuilder(activity);
                builder.setCancelable(false);
                if (fileType != 2) {
                    builder.setTitle(activity.getString(R.string.dont_download));
                    builder.setMessage(fileName);
                } else {
                    builder.setMessage(activity.getString(R.string.download_tip));
                    builder.setNeutralButton(activity.getString(R.string.watch_online), new WatchOnlineClickListener(this, url, activity, historyVo, fileType, userAgent, fileName));
                }
                builder.setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(this, url, activity));
                // The label reads "download again" only when a history entry exists, which can
                // only happen here for video.
                builder.setPositiveButton(historyVo == null ? activity.getString(R.string.download) : activity.getString(R.string.download_again), new DownloadClickListener(this, url, activity, userAgent, fileType, fileName, historyVo));
                builder.setOnCancelListener(new DialogCancelListener(this, activity, url));
                // Only one dialog per url at a time
                if (!isPending(url)) {
                    builder.show();
                    addUrl(url);
                }
                // Logged even when the dialog was skipped because the URL was already pending.
                EventLogger.logEventWithLabel(activity, "browser dialog", "dialog show", "");
            } else {
                ToastUtil.show(activity, activity.getString(R.string.ins_download_already));
                return;
            }
        } catch (Exception e) {
            // Releasing the URL on failure keeps it from staying pending forever and blocking
            // later dialogs.
            removeUrl(url);
            e.printStackTrace();
        } catch (Error e2) {
            removeUrl(url);
            e2.printStackTrace();
        }
    }
}
