/*
 * Handles the download button of the browser download dialog. It removes the url from the owner,
 * dismisses the dialog and starts the download with the stored referer, file type and resource
 * link. It also hands a DownloadTaskCallback built from this listener to the permission request,
 * and that callback reads these fields to repeat the same steps on onGranted.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final BrowserDownloadDialog owner;
    final String url;
    final Activity activity;
    final String referer;
    final int fileType;
    final String resLink;
    final HistoryVo vo;

    DownloadClickListener(BrowserDownloadDialog owner, String url, Activity activity, String referer, int fileType, String resLink, HistoryVo vo) {
        this.owner = owner;
        this.url = url;
        this.activity = activity;
        this.referer = referer;
        this.fileType = fileType;
        this.resLink = resLink;
        this.vo = vo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeUrl(url);
        dialog.dismiss();

        // The download starts here only when requestStoragePermission returns true. A null vo logs
        // a first download and any other vo logs a repeat download.
        if(StoragePermissionHelper.requestStoragePermission(activity, new DownloadTaskCallback(this))){
            DownloadHelper.startDownload(activity, url, referer, fileType, resLink);
            if(vo == null) {
                EventLogger.logEvent(activity, "browser dialog", "download", "");
            } else {
                EventLogger.logEvent(activity, "browser dialog", "download again", "");
            }
            ToastUtil.show(activity, activity.getString(R.string.download_start), Toast.LENGTH_LONG);
        }
    }
}
