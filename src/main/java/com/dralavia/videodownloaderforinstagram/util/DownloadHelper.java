/*
 * Static helpers that link stored download records to files on disk and to the Android UI. They
 * turn a history entry into a local path and a FileInfo, start downloads for files that are
 * missing, and open or delete finished files according to their numeric file type. They also
 * handle small view, screen and system tasks. History entries pass through getLocalPath and
 * buildFileInfo, which the existence check, the auto-download and the delete paths all reuse; a
 * type 8 entry expands into a list of Note items parsed from JSON. Static fields hold shared
 * state: screen metrics cached on first use, and the last recorded activity name with a pending
 * flag that resetActivityState sets and isCurrentActivity clears.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.activity.ImagePreActivity;
import com.dralavia.videodownloaderforinstagram.activity.MultiPreActivity;
import com.dralavia.videodownloaderforinstagram.service.FloatWindowService;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

import unnamed.DownloadDeletedEvent;
import unnamed.FinishEvent;
import unnamed.CardAdHolder;
import unnamed.ErrorReporter;
import unnamed.BannerHelper;
import unnamed.ExitAdManager;
import unnamed.SplashAdManager;
import unnamed.DownloadChecker;

public class DownloadHelper {

    /**
     * Filled together by initScreenMetrics on first use; a value of 0 means not read yet, so the
     * getters fill the cache lazily.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float screenDensity;

    /**
     * Class name of the activity last passed to setCurrentActivity; resetActivityState sets it to
     * "".
     */
    private static String currentActivityName;
    /**
     * Set by resetActivityState and cleared by every call to isCurrentActivity, so the first check
     * after a reset always fails.
     */
    private static boolean activityChangePending;

    // XORs every character at an even index with a repeating key
    public static String decodeXor(String data) {
        // The key index is i % 6 while the character index is i * 2, so the key repeats every six
        // even positions. Because XOR undoes itself, running the method twice gives back the
        // input.
        char[] chars = data.toCharArray();
        int len = chars.length;
        char[] key = new char[]{'K', 'E', 'Y', 'K', 'E', 'Y'};
        // The loop runs len / 2 times, so with an odd length the last even index is not changed:
        // for 5 characters only indices 0 and 2 are XORed and index 4 stays as it is.
        for (int i = 0; i < len / 2; i++) {
            chars[i * 2] = (char) (chars[i * 2] ^ key[i % 6]);
        }
        return new String(chars);
    }

    public static void openFile(Context context, FileInfo fileInfo) {
        // Dispatches on the numeric file type: 1 and 2 open as video, 0 and 3 in the image
        // preview, 6, 7 and 100 as plain text, 4 as audio, 5 as a package install, and 8 in the
        // multi-item preview. Any other value does nothing.
        switch (fileInfo.getFileType()) {
            case 1:
            case 2:
                // Formats the app can play itself go to the in-app player and return early; other
                // formats fall through to a system chooser.
                if (FileTypeUtils.getInstance().canPlayInApp(fileInfo.getFilePath())) {
                    FileNameUtil.playVideo(context, fileInfo);
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // NEW_TASK is needed because the context may be a non-activity context such as
                    // a service or the application.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // On API 18 and above the intent is pinned to one specific player package
                        // when it is installed; otherwise the chooser lists every app that handles
                        // video.
                        if (FileNameUtil.isPackageInstalled(context, "video.player.videoplayer")) {
                            intent.setPackage("video.player.videoplayer");
                        }
                    }
                    intent.setDataAndType(DownloadHelper.fileToUri(context, new File(fileInfo.getFilePath())), "video/*");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open)));
                } catch (Exception e) {
                    EventLogger.logException(context, "FinishedFileAdapter/play", e, false);
                    e.printStackTrace();
                }
                break;
            case 0:
            case 3: {
                // The whole FileInfo is passed as an extra, so FileInfo must be serializable or
                // parcelable for this intent to work.
                Intent intent = new Intent(context, ImagePreActivity.class);
                intent.putExtra("fileInfo", fileInfo);
                context.startActivity(intent);
                break;
            }
            case 6:
            case 7:
            case 100:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(DownloadHelper.fileToUri(context, new File(fileInfo.getFilePath())), "text/plain");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open)));
                } catch (Exception e) {
                    EventLogger.logException(context, "FinishedFileAdapter/play", e, false);
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(DownloadHelper.fileToUri(context, new File(fileInfo.getFilePath())), "audio/*");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open)));
                } catch (Exception e) {
                    EventLogger.logException(context, "FinishedFileAdapter/play", e, false);
                    e.printStackTrace();
                }
                break;
            case 5:
                installApk(context, fileInfo.getFilePath());
                break;
            case 8:
                Intent intent1 = new Intent(context, MultiPreActivity.class);
                intent1.putExtra("fileInfo", fileInfo);
                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Marks a change of activity: until isCurrentActivity has been called once, it returns false
     * even for the activity that is really current.
     */
    public static void resetActivityState() {
        currentActivityName = "";
        activityChangePending = true;
    }

    public static void setCurrentActivity(Activity activity) {
        // A null activity leaves the previous name in place.
        if (activity != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    /**
     * Rebuilds the entry's paths with buildFileInfo and reports whether the files exist. A null
     * entry counts as not downloaded.
     */
    public static boolean isDownloaded(Context context, HistoryVo historyVo) {
        if (historyVo == null) {
            return false;
        }
        FileInfo fileInfo = buildFileInfo(context, historyVo);
        // A multi-item entry counts as downloaded only if every note's file exists: the video file
        // for video notes and the image file for the rest. One missing file returns false.
        if (fileInfo.getFileType() == 8) {
            for (Note note : fileInfo.noteArray) {
                String path = note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context);
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
            }
            return true;
        } else {
            // For other types the single path from getLocalPath decides, so a type 1 entry whose
            // cover is missing still counts as downloaded.
            File file = new File(fileInfo.getFilePath());
            return file.exists();
        }
    }

    /**
     * The path depends on the entry type and on the starting directory kept in backStr6. Type 0
     * uses the image URL and file name, type 1 the video URL and file name, and type 8 the image
     * URL with an empty file name. Any other type is the file name inside the download directory.
     */
    public static String getLocalPath(Context context, HistoryVo historyVo) {
        int fileType = historyVo.getType();
        String path;
        switch (fileType) {
            case 0:
                path = FileNameUtil.buildImageFilePath(context, historyVo.getImgUrl(), historyVo.getFileName(), historyVo.getBackStr6());
                break;
            case 1:
                path = FileNameUtil.buildVideoFilePath(context, historyVo.getVideoUrl(), historyVo.getFileName(), historyVo.getBackStr6());
                break;
            case 8:
                path = FileNameUtil.buildImageFilePath(context, historyVo.getImgUrl(), "", historyVo.getBackStr6());
                break;
            default:
                File file = new File(DownloadDirUtil.getDownloadDir(context, true), historyVo.getFileName());
                path = file.getAbsolutePath();
                break;
        }
        return path;
    }

    public static void restartApp(Activity activity, String s) {
        if (activity != null) {
            // The flag is cleared and FinishEvent is posted before the new activity starts, so
            // screens listening on the event bus close and the floating window is told to stop
            // before the app comes back up through EmptyActivity.
            FloatWindowService.running = false;
            EventBus.getDefault().post(new FinishEvent());
            Intent intent = new Intent(activity, EmptyActivity.class);
            activity.startActivity(intent);
            EventLogger.logEvent(activity, "reboot app", s + "", "");
        }
    }

    private static void initScreenMetrics(Context context) {
        // All three values are read from the same DisplayMetrics, so they stay consistent with
        // each other until the cache is filled again.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.density;
    }

    /**
     * Returns true only when a name is recorded, no reset is pending and the name equals the
     * activity's class name. The pending flag is cleared on every non-null call, so after
     * resetActivityState and setCurrentActivity(a), the first call for a returns false and the
     * next returns true.
     */
    public static boolean isCurrentActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean isCurrent;
        if (TextUtils.isEmpty(currentActivityName)) {
            isCurrent = false;
        } else if (activityChangePending) {
            isCurrent = false;
        } else {
            isCurrent = currentActivityName.equals(activity.getClass().getName());
        }
        activityChangePending = false;
        return isCurrent;
    }

    /**
     * Records the download with DownloadChecker before starting it. The output file is named by
     * the date string inside the download directory, so a date value "abc" saves to <download
     * dir>/abc. That date is also the key downloadFileInfo later uses to remove the record.
     */
    public static void startDownload(Context context, String url, String link, int fileType, String date) {
        DownloadChecker.getInstance().addRecord(context, url, link, fileType, date);
        File outVideoFile = new File(DownloadDirUtil.getDownloadDir(context, true), date);
        DownloadManager.getInstance().startDownload(url, outVideoFile.getAbsolutePath(), fileType, true);

    }

    private static void installApk(Context context, String filePath) {
        try {
            File file = new File(filePath);
            Uri uri = fileToUri(context, file);
            // From API 24 (N) the install intent is used with a read grant on the URI. Older
            // versions fall back to VIEW with the package-archive MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void autoDownloadCover(Context context, HtmlVo htmlVo) {
        // Takes the cover choice from the saved user setting and forwards it to autoDownloadMedia.
        autoDownloadMedia(context, htmlVo, User.getInstance(context).isDownloadVideoCover());
    }

    /**
     * Starts downloads only for files that are not on disk yet, so calling it again for the same
     * page starts nothing new. A null page or an empty imageUrl returns at once, even for a video
     * page.
     */
    public static void autoDownloadMedia(Context context, HtmlVo htmlVo, boolean isDownloadCover) {
        if (htmlVo == null) {
            return;
        }
        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
            return;
        }

        switch (htmlVo.getType()) {
            case 0:
                File filw = new File(htmlVo.getImagePath(context));
                if (!filw.exists()) {
                    DownloadManager.getInstance().startDownload(htmlVo.imageUrl, filw.getAbsolutePath(), 0, true);
                    EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                }
                break;
            case 1:
                // Covers are downloaded only when asked for, and their last argument to
                // startDownload is false, whereas the main image or video passes true.
                if (isDownloadCover) {
                    File old_file = new File(htmlVo.getImagePath(context));
                    if (!old_file.exists()) {
                        DownloadManager.getInstance().startDownload(htmlVo.imageUrl, old_file.getAbsolutePath(), 0, false);
                        EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                    }
                }

                File outVideoFile = new File(htmlVo.getVideoPath(context));
                if (!outVideoFile.exists()) {
                    DownloadManager.getInstance().startDownload(htmlVo.videoUrl, outVideoFile.getAbsolutePath(), 1, true);
                    EventLogger.logEvent(context, "下载页面", "开始为用户自动下载视频", "");
                }
                break;
            case 8:
                // A multi-item page is handled note by note. Video notes get an optional cover and
                // their video; image notes get their image.
                for (Note note : htmlVo.noteArray) {
                    if (note.isVideo()) {
                        if (isDownloadCover) {
                            File f = new File(note.getImagePath(context));
                            if (!f.exists()) {
                                DownloadManager.getInstance().startDownload(note.getImageUrl(), f.getAbsolutePath(), 0, false);
                                EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                            }
                        }
                        File videoFile = new File(note.getVideoPath(context));
                        if (!videoFile.exists()) {
                            DownloadManager.getInstance().startDownload(note.getVideoUrl(), videoFile.getAbsolutePath(), 1, true);
                            EventLogger.logEvent(context, "下载页面", "开始为用户自动下载视频", "");
                        }
                    } else {
                        File f = new File(note.getImagePath(context));
                        if (!f.exists()) {
                            DownloadManager.getInstance().startDownload(note.getImageUrl(), f.getAbsolutePath(), 0, true);
                            EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns off the Facebook guide flag and saves it, then each ad holder is cleared before it
     * loads again, so a fresh ad replaces any cached one. The splash ad loads last, with a null
     * second argument.
     */
    public static void resetUserState(Activity activity) {
        User.getInstance(activity).setGuideFacebook(false);
        User.getInstance(activity).save(activity);
        CardAdHolder.getInstance().clear();
        CardAdHolder.getInstance().loadAd(activity);
        BannerHelper.getInstance().clear();
        BannerHelper.getInstance().loadAd(activity);
        ExitAdManager.getInstance().clear();
        ExitAdManager.getInstance().loadAd(activity);
        SplashAdManager.getInstance().loadAd(activity, null);
    }

    public static FileInfo buildFileInfo(Context context, HistoryVo historyVo) {

        // The stored starting directory in backStr6 is carried into the FileInfo so that later
        // path builds use the same base.
        Log.d("YCT", "0114>>>>>>>>beginDir=" + historyVo.getBackStr6());
        FileInfo valueFile = new FileInfo();
        valueFile.setBeginDir(historyVo.getBackStr6());
        String path = getLocalPath(context, historyVo);
        File file = new File(path);
        // A file that is not on disk gets size 0 rather than an error, so the size also serves as
        // a missing-file marker.
        if (file.exists()) {
            valueFile.setFileSize(file.length());
        } else {
            valueFile.setFileSize(0);
        }
        valueFile.setFileName(file.getName());
        valueFile.setFilePath(file.getAbsolutePath());

        // Copies the record fields as they are; the username and picture URL come from backStr1
        // and backStr2.
        valueFile.setFileType(historyVo.getType());
        valueFile.setDownloadLink(historyVo.getUrl());
        valueFile.setImageLink(historyVo.getImgUrl());
        valueFile.setVideoLink(historyVo.getVideoUrl());
        valueFile.setResLink(historyVo.getResLink());
        valueFile.setTitle(historyVo.getTitle());
        valueFile.setHashTag(historyVo.getHashTags());
        valueFile.setDate(historyVo.getDate());
        valueFile.setUsername(historyVo.getBackStr1());
        valueFile.setPicUrl(historyVo.getBackStr2());
        valueFile.setDownloadState(historyVo.getDownloadState());
        // For type 8 the videoUrl field holds a JSON array of notes, not a URL. Each element is
        // parsed into a Note and added to noteArray.
        if (valueFile.getFileType() == 8) {
            try {
                Log.d("YCT", "0114>>>>>>>>VideoUrl=" + historyVo.getVideoUrl());
                JSONArray jsonArray = new JSONArray(historyVo.getVideoUrl());
                // An empty array turns the entry into type 0, so callers that later see type 8
                // have at least one parsed note.
                if (jsonArray.length() == 0) {
                    valueFile.setFileType(0);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Note note = new Note();
                        note.parseJsonFromDb(obj);
                        // The first note's file name replaces the name taken from the path, unless
                        // that name is empty.
                        if (i == 0) {
                            if (!TextUtils.isEmpty(note.getFileName())) {
                                valueFile.setFileName(note.getFileName());
                            }
                        }
                        valueFile.noteArray.add(note);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                valueFile.setFileType(0);
            }
        }
        return valueFile;
    }

    /**
     * Starts downloads for whatever files of a history entry are not on disk. Paths come from
     * getLocalPath, so they match the ones isDownloaded checks. No covers are fetched here.
     */
    public static void autoDownloadHistory(Context context, HistoryVo historyVo) {
        if (historyVo == null) {
            return;
        }

        switch (historyVo.getType()) {
            case 0:
                File file = new File(getLocalPath(context, historyVo));
                if (!file.exists()) {
                    DownloadManager.getInstance().startDownload(historyVo.getImgUrl(), file.getAbsolutePath(), 0, true);
                    EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                }
                break;
            case 1:
                File outVideoFile = new File(getLocalPath(context, historyVo));
                if (!outVideoFile.exists()) {
                    DownloadManager.getInstance().startDownload(historyVo.getVideoUrl(), outVideoFile.getAbsolutePath(), 1, true);
                    EventLogger.logEvent(context, "下载页面", "开始为用户自动下载视频", "");
                }
                break;
            case 8:
                // The notes are rebuilt from the stored JSON through buildFileInfo. If that
                // parsing fails, the list can be empty or partial and fewer files are downloaded.
                FileInfo fileInfo = buildFileInfo(context, historyVo);
                for (Note note : fileInfo.noteArray) {
                    if (note.isVideo()) {
                        File videofile = new File(note.getVideoPath(context));
                        if (!videofile.exists()) {
                            DownloadManager.getInstance().startDownload(note.getVideoUrl(), videofile.getAbsolutePath(), 1, true);
                            EventLogger.logEvent(context, "下载页面", "开始为用户自动下载视频", "");
                        }
                    } else {
                        File imgFile = new File(note.getImagePath(context));
                        if (!imgFile.exists()) {
                            DownloadManager.getInstance().startDownload(note.getImageUrl(), imgFile.getAbsolutePath(), 0, true);
                            EventLogger.logEvent(context, "下载页面", "自动为用户下载图片", "");
                        }
                    }
                }
                break;
            default:
                File otherFile = new File(getLocalPath(context, historyVo));
                if (!otherFile.exists()) {
                    // Other types download from the entry's page URL and pass its own type code on
                    // to DownloadManager.
                    DownloadManager.getInstance().startDownload(historyVo.getUrl(), otherFile.getAbsolutePath(), historyVo.getType(), true);
                    EventLogger.logEvent(context, "下载页面", "自动为用户下载其他类型文件", "");
                }
                break;
        }
    }

    public static int getScreenWidth(Context context) {
        // Width 0 means the metrics have not been read yet, so the first call fills all three
        // cached values.
        if (screenWidth == 0) {
            initScreenMetrics(context);
        }
        return screenWidth;
    }

    public static String getLinkByType(FileInfo fileInfo) {
        // A multi-item entry is identified by its image link, the same as a single image; types
        // other than 0, 1 and 8 use the download link.
        switch (fileInfo.getFileType()) {
            case 0:
                return fileInfo.getImageLink();
            case 1:
                return fileInfo.getVideoLink();
            case 8:
                return fileInfo.getImageLink();
            default:
                return fileInfo.getDownloadLink();
        }
    }

    /**
     * getPackageInfo throws when the package is absent, so reaching the return means it is
     * installed; any exception gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A ViewStub is found by its id only until it is inflated, because inflation replaces it in
     * the hierarchy. Setting it VISIBLE inflates it on the first call. Later calls find no stub
     * and show the inflated view by its id if it is hidden.
     */
    public static void showViews(View v, int viewStubId, int id) {
        ViewStub viewStub = v.findViewById(viewStubId);
        if (viewStub == null || viewStub.isShown()) {
            View target = v.findViewById(id);
            if (target == null || target.isShown()) {
                return;
            } else {
                target.setVisibility(View.VISIBLE);
            }
        } else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    // Deletes the local files and download records belonging to the entry
    public static void downloadFileInfo(Context context, FileInfo fileInfo) {
        // Type 1 removes both the video and its cover image. Type 0 removes the image, and type 8
        // removes every note's image plus the video of video notes. Types 2 to 7 and 100 remove
        // the single stored file path.
        switch (fileInfo.getFileType()) {
            case 1:
                deleteFileAndRecord(context, fileInfo.getVideoLink(), FileNameUtil.buildVideoFilePath(context, fileInfo.getVideoLink(), fileInfo.getFileName(), fileInfo.getBeginDir()));
                deleteFileAndRecord(context, fileInfo.getImageLink(), FileNameUtil.buildImageFilePath(context, fileInfo.getImageLink(), "", fileInfo.getBeginDir()));
                break;
            case 0:
                deleteFileAndRecord(context, fileInfo.getImageLink(), FileNameUtil.buildImageFilePath(context, fileInfo.getImageLink(), fileInfo.getFileName(), fileInfo.getBeginDir()));
                break;
            case 8:
                for (Note note : fileInfo.noteArray) {
                    deleteFileAndRecord(context, note.getImageUrl(), note.getImagePath(context));
                    if (note.isVideo()) {
                        deleteFileAndRecord(context, note.getVideoUrl(), note.getVideoPath(context));
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 100:
                deleteFileAndRecord(context, fileInfo.getDownloadLink(), fileInfo.getFilePath());
                break;
            default:
                break;
        }
        // After the files are gone, listeners are told about the deletion, the saved "url"
        // preference is cleared if it points to this entry, the checker record keyed by date is
        // dropped and the cache is refreshed.
        EventBus.getDefault().post(new DownloadDeletedEvent(fileInfo.getDate(), fileInfo.getDownloadLink()));
        if (TextUtils.equals(FileNameUtil.getSavedUrl(context), fileInfo.getDownloadLink())) {
            FileNameUtil.putString(context, "url", "");
        }
        DownloadChecker.getInstance().removeRecord(context, fileInfo.getDate());
        CacheManager.getInstance().refresh(context);
    }

    public static void enableCutoutMode(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // API 28 is the first level with display-cutout support. Short-edges mode with a
                // translucent status bar lets content draw under the notch, and a failure on some
                // device is only logged.
                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Duration in seconds, 0 if the media cannot be read
    public static int getMediaDuration(String filePath) {
        // The result is whole seconds, truncated: a duration of 2999 ms gives 2.
        int tempLen = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            tempLen = mediaPlayer.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player is released in finally, so it is freed on both the success and the
            // failure path.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tempLen;
    }

    private static void deleteFileAndRecord(Context context, String link, String path) {
        // A file that exists is finished: it is deleted and removed from the gallery. If the final
        // file is absent, the download may still be in progress.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            FileNameUtil.deleteFromGallery(context, file.getAbsolutePath());
        } else {
            // The task id comes from the same link and path pair that the download library uses
            // when it starts a task, so this pauses that exact transfer. Its partial temp file is
            // then deleted.
            FileDownloader.getImpl()
                    .pause(FileDownloadUtils.generateId(link, path));
            File file1 = new File(FileDownloadUtils.getTempPath(path));
            if (file1.exists()) {
                file1.delete();
            }
        }

        // The cache and unfinished-download entries are removed in both cases, so no stale task
        // stays listed after the delete.
        CacheManager.getInstance().removeTask(file.getAbsolutePath());
        UnfinishedDownloadManager.getInstance().removeByPath(path);
    }

    public static float getScreenDensity(Context context) {
        // Density 0 means not read yet, the same lazy rule as getScreenWidth.
        if (screenDensity == 0.0f) {
            initScreenMetrics(context);
        }
        return screenDensity;
    }

    public static boolean isNetworkConnected() {
        // Uses the download library's stored application context, so it needs no argument. It
        // returns false when that context has not been set.
        Context context = FileDownloadHelper.getAppContext();
        if (context == null) return false;
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Returns true only when an active network exists, reports itself connected and is
                // in state CONNECTED.
                connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return connected;
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void hideView(View view, int viewStubId, int id) {
        // A stub that is still in the view tree was never inflated, so there is nothing to hide.
        ViewStub viewStub = view.findViewById(viewStubId);
        if (viewStub != null) {
            return;
        }
        View target = view.findViewById(id);
        if (target != null && target.isShown()) {
            target.setVisibility(View.GONE);
        }
    }

    public static Uri fileToUri(Context context, File file) {
        Uri uri;
        uri = Uri.fromFile(file);
        return uri;
    }

    public static boolean isLegacySdk() {
        // Returns true on API 21 and 22 and on API 26 or higher, and false on 23 to 25 and on any
        // level below 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static String toJsonUrl(Context context, String webUrl) {
        String json_url = "";
        try {
            // Keeps everything before the first '?' and appends "?__a=1", so "a/b?c=d" and "a/b"
            // become "a/b?__a=1". A null URL is reported and "" is returned.
            int query = webUrl.indexOf("?");
            json_url = (query < 0 ? webUrl : webUrl.substring(0, query)) + "?__a=1";
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
        return json_url;
    }

    public static String formatDuration(Integer duration) {
        // A null Integer throws NullPointerException when unboxed here. Zero gives an empty
        // string.
        if (duration == 0) return "";
        // Splits whole seconds into two-digit parts with the larger units left out when zero: 3725
        // gives "01:02:05", 65 gives "01:05" and 7 gives "00:07". Hours from 100 upward print with
        // all their digits.
        int h = duration / 3600;
        int m = (duration - h * 3600) / 60;
        int s = duration - h * 3600 - m * 60;
        if (h != 0) {
            String hS = h >= 10 ? h + "" : ("0" + h);
            String mS = m >= 10 ? m + "" : ("0" + m);
            String sS = s >= 10 ? s + "" : ("0" + s);
            return hS + ":" + mS + ":" + sS;
        } else if (m != 0) {
            String mS = m >= 10 ? m + "" : ("0" + m);
            String sS = s >= 10 ? s + "" : ("0" + s);
            return mS + ":" + sS;
        } else {
            String sS = s >= 10 ? s + "" : ("0" + s);
            return "00:" + sS;
        }
    }

    /**
     * Returns an empty string for null and the same string otherwise.
     */
    public static String nullToEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }
}
