/*
 * Handles the watch-online button of the browser download dialog. It removes the url from the
 * owner, logs the event and builds a FileInfo to preview. Without a history entry, the FileInfo is
 * filled from the dialog's file type, resource link, url and file name. With one, it comes from
 * DownloadHelper.buildFileInfo.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;

class WatchOnlineClickListener implements DialogInterface.OnClickListener {
    final BrowserDownloadDialog owner;
    final String url;
    final Activity activity;
    final HistoryVo vo;
    final int fileType;
    final String resLink;
    final String fileName;

    WatchOnlineClickListener(BrowserDownloadDialog owner, String url, Activity activity, HistoryVo vo, int fileType, String resLink, String fileName) {
        this.owner = owner;
        this.url = url;
        this.activity = activity;
        this.vo = vo;
        this.fileType = fileType;
        this.resLink = resLink;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeUrl(url);
        EventLogger.logEvent(activity, "browser dialog", "watch onLine", "");
        FileInfo info = new FileInfo();
        if(vo == null){
            info.setFileType(fileType);
            info.setResLink(resLink);
            info.setDownloadLink(url);
            info.setFileName(fileName);
        }else{
            info = DownloadHelper.buildFileInfo(activity, vo);
        }
        // Previews at once when requestStoragePermission returns true. The FileDownloadCallback
        // holding the same info previews it when onGranted is called.
        if(StoragePermissionHelper.requestStoragePermission(activity, new FileDownloadCallback(this, info))){
            FileNameUtil.previewFile(activity, info);
        }
    }
}
