/*
 * Static helpers for a downloader app: choosing collision-free file names and paths for downloads,
 * sharing or opening saved media in other apps through intents, clipboard access, app version
 * text, display measurements and feedback mail. The naming methods run before a download starts
 * and check each candidate against the file on disk, the download library's temp file for that
 * path, and DownloadChecker, so a pending download also keeps its name. generateDatedFileName
 * keeps a per-day counter in the User record, and getVersionText caches its result in a static
 * field for the life of the process. Most methods catch their own exceptions and print or log them
 * instead of throwing.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.inshot.inplayer.bean.VideoPlayListBean;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ui.pre.VideoPlayerActivity;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import unnamed.DownloadChecker;
import unnamed.EditorLauncher;
import unnamed.ErrorReporter;

public class FileNameUtil {

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        try {
            if (fullscreen) {
                final WindowManager.LayoutParams attrs = activity.getWindow()
                        .getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
            } else {
                final WindowManager.LayoutParams attrs = activity.getWindow()
                        .getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with a null manager, so the system clipboard service is looked up each time.
     */
    public static synchronized String getClipboardText(Context context) {
        return readClipboardText(context, null);
    }

    /**
     * Returns 0 if the package lookup fails for any reason.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pkg.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Filled once by getVersionText and then reused; it stays null while every lookup so far has
     * failed.
     */
    private static String cachedVersion;

    public static String getVersionText(Context context) {
        String version = "";
        // A missing or unreadable config.properties is only logged, so the text falls back to the
        // package version name alone.
        if (TextUtils.isEmpty(cachedVersion)) {
            try {
                Properties properties = new Properties();
                try (InputStream in = context.getAssets().open("config.properties")) {
                    properties.load(in);
                } catch (final IOException e) {
                    EventLogger.logException(context, "maintab-getversion-IOException", e, false);
                    e.printStackTrace();
                }
                if (properties.containsKey("version")) {
                    version = properties.getProperty("version");
                }
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0);
                // The property value is appended with no separator: version name "1.0" and
                // property "b" give "Version 1.0b".
                cachedVersion = "Version " + pkg.versionName + version;
            } catch (Exception e) {
                EventLogger.logException(context, "maintab-getversion-Exception", e, false);
                e.printStackTrace();
            }
        }
        // Returns null, not "", when nothing is cached and this lookup threw.
        return cachedVersion;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Empty or null names are rejected before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those count as installed here.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openOrInstallApp(Context context, String packageName) {
        try {
            if (isPackageInstalled(context, packageName)) {
                launchApp(context, packageName);
            } else {
                // The package name is appended unencoded, so it must already be URL-safe.
                MarketLauncher.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3DInstaget");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only image, video or audio paths, as judged by FileTypeUtils, are announced to the media
     * scanner; other paths are ignored silently.
     */
    public static void scanMediaFile(Context context, String path) {
        if (FileTypeUtils.getInstance().isImageFile(path)
                || FileTypeUtils.getInstance().isVideoFile(path)
                || FileTypeUtils.getInstance().isAudioFile(path)) {
            try {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                Intent scanFileIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(scanFileIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer form of isAvailable: 0 for a supported URL, -1 for null or unsupported.
     */
    public static int getAvailability(Context context, String url) {
        if (url == null) {
            return -1;
        }
        if (RemoteConfig.isSupportedUrl(context, url)) {
            return 0;
        } else {
            return -1;
        }
    }

    public static boolean isAvailable(Context context, String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        return RemoteConfig.isSupportedUrl(context, pageUrl);
    }

    /**
     * 打开手机中已安装的应用
     */
    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing launch intent makes startActivity fail, which the catch below absorbs, so
            // nothing opens.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a path only and creates nothing; with a title the title is used as is and ".mp4" is
     * not added.
     */
    public static String buildVideoFilePath(Context context, String url, String title,
            String dir) {
        return buildFilePath(context, url, ".mp4",
                title, dir);
    }

    public static String escapeSingleQuotes(String str) {
        // Doubles each single quote, as SQL string literals need: "it's" becomes "it''s".
        return str.replace("'", "''");
    }

    public static String buildImageFilePath(Context context, String url, String title,
            String dir) {
        // PNG is the default; a URL that mentions ".jpg" or ".jpeg" anywhere, including its query,
        // gets ".jpg".
        String format = ".png";
        if (url != null && (url.contains(".jpg") || url.contains(".jpeg"))) {
            format = ".jpg";
        }
        return buildFilePath(context, url, format, title, dir);
    }

    private static String buildFilePath(Context context, String url, String format,
            String title,
            String dir) {
        String path = "";
        // With no title, the MD5 of the URL plus the format is the file name, so the same URL
        // always maps to the same path.
        if (TextUtils.isEmpty(title)) {
            String md5 = Md5Util.md5(url);
            if (TextUtils.isEmpty(dir)) {
                // Only the default download directory gets a "/" inserted; a caller-supplied dir
                // is concatenated directly and must end with a separator, e.g. "/d/" plus "a.mp4"
                // gives "/d/a.mp4".
                path = DownloadDirUtil.getDownloadDir(context, true) + "/" + md5 + format;
            } else {
                path = dir + md5 + format;
            }
        } else {
            if (TextUtils.isEmpty(dir)) {
                path = DownloadDirUtil.getDownloadDir(context, true) + "/" + title;
            } else {
                path = dir + title;
            }
        }
        return path;
    }

    public static void deleteFromGallery(Context context, String path) {
        //删除指定的图片、视频
        if (FileTypeUtils.getInstance().isImageFile(path)
                || FileTypeUtils.getInstance().isVideoFile(path)
                || FileTypeUtils.getInstance().isAudioFile(path)) {
            // On API 19 and lower the MediaStore row whose DATA column equals the path is deleted;
            // newer versions rescan the path through scanMediaFile.
            if (Build.VERSION.SDK_INT <= 19) {
                try {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", new String[]{path});
                } catch (Exception e) {
                    // A failed delete is logged but not rethrown, so the caller cannot tell it
                    // failed.
                    EventLogger.logException(context, "Tools/deleteFromGallery", e, false);
                }
            } else {
                scanMediaFile(context, path);
            }
        }
    }

    public static void launchAppNewTask(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // NEW_TASK lets the launch start from a non-activity context such as an application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(Context context, String label, String value) {
        // Nothing is copied unless both label and value are non-empty.
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(label, value);
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareToInstashot(Context context, String path, boolean isVideo) {
        try {
            // If the hard-coded editor package is missing or has no launch intent,
            // EditorLauncher.launch is used instead of a share.
            if (isPackageInstalled(context, "com.camerasideas.instashot")) {
                Intent launchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.camerasideas.instashot");
                if (launchIntent != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.camerasideas.instashot");
                    // The file is passed through DownloadHelper.fileToUri, not Uri.fromFile,
                    // before it goes to another app.
                    Uri uri = DownloadHelper.fileToUri(context, new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (isVideo) {
                        intent.setType("video/*");
                    } else {
                        intent.setType("image/*");
                    }
                    context.startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    EditorLauncher.launch(context);
                }
            } else {
                EditorLauncher.launch(context);
            }
        } catch (Exception e) {
            EventLogger.logException(context, "Utils/editByInshot", e, false);
            e.printStackTrace();
        }
    }

    /**
     * Turns ? * $ & / : space < > | into '-' and drops both quote characters, e.g. `My "clip": 1?`
     * becomes "My-clip--1-".
     */
    private static String sanitizeFileName(String title) {
        String str = title.replace("?", "-").replace("*", "-").replace("$", "-").replace("&", "-");
        String doubleSlash = "\"";
        return str.replace(doubleSlash, "")
                .replace("/", "-").replace(":", "-")
                .replace(" ", "-").replace("<", "-")
                .replace(">", "-").replace("|", "-")
                .replace("'", "");
    }

    /**
     * Synchronized on the class, so clipboard reads from different threads run one at a time; the
     * caller may pass a manager it already holds.
     */
    public static synchronized String readClipboardText(Context context, ClipboardManager cm) {
        try {
            ClipboardManager clipboard;
            if (cm != null) {
                clipboard = cm;
            } else {
                clipboard = (ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
            }
            CharSequence text = clipboard.getText();
            // A clipboard with no text yields "", and so does any failure, which is also reported
            // through ErrorReporter.
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The label of the clip on the clipboard; "" when it has none.
     */
    public static String getClipLabel(ClipboardManager cm) {
        // The manager must be non-null; the clip description and its label may each be null and
        // both give "".
        ClipDescription description = cm.getPrimaryClipDescription();
        return description == null || description.getLabel() == null ? "" : description.getLabel().toString();
    }

    public static void openInstagram(Context context, String url) {
        if (isPackageInstalled(context, "com.instagram.android")) {
            Uri uri = Uri.parse(url);
            // The VIEW intent is pinned to the app's package so the URL opens in that app rather
            // than a browser.
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            String pkg = "com.instagram.android";
            likeIng.setPackage(pkg);
            try {
                context.startActivity(likeIng);
            } catch (Exception e) {
                // If the pinned intent cannot be resolved, the app is just launched to its start
                // screen in a new task.
                launchAppNewTask(context, pkg);
            }
        } else {
            MarketLauncher.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=com.instagram.android");
        }
    }

    public static void playVideo(Context context, FileInfo fileInfo) {
        startVideoPlayer(context, fileInfo, true);
    }

    public static void previewFile(Context context, FileInfo fileInfo) {
        startVideoPlayer(context, fileInfo, false);
    }

    /**
     * Builds a one-entry playlist; the path falls back to the download link when no local file
     * path is set, so the player can stream it.
     */
    private static void startVideoPlayer(Context context, FileInfo fileInfo, boolean isVideo) {
        List<VideoPlayListBean> list = new ArrayList<>();
        VideoPlayListBean bean;
        bean = new VideoPlayListBean();
        bean.name = fileInfo.getFileName();
        if (TextUtils.isEmpty(fileInfo.getFilePath())) {
            bean.path = fileInfo.getDownloadLink();
        } else {
            bean.path = fileInfo.getFilePath();
        }
        bean.startPosition = 0;
        // Index -1 and start position 0 make the player start the single item from its beginning.
        bean.index = -1;
        list.add(bean);
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("usk31vfX", 1);
        intent.putExtra("nfm4Tugj", "Play List Name");
        // The cast holds because the list is built as an ArrayList; VideoPlayListBean must be
        // Parcelable to travel in the intent.
        intent.putParcelableArrayListExtra("hyfaY85R", (ArrayList<? extends Parcelable>) list);
        // The full FileInfo is sent as well, so it must be serializable or parcelable for
        // putExtra.
        intent.putExtra("fileInfo", fileInfo);
        context.startActivity(intent);
    }

    public static void shareToInstagram(Context context, String path, boolean isVideo, String title) {
        // The title is put on the clipboard before sharing so the user can paste it as a caption
        // in the target app.
        if (!TextUtils.isEmpty(title)) {
            ToastUtil.show(context);
            copyToClipboard(context, "title", title);
        }
        // Without the target app installed, only its store page is opened and nothing is shared.
        if (isPackageInstalled(context, "com.instagram.android")) {
            shareMedia(context, path, isVideo, title, true);
        } else {
            MarketLauncher.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=com.instagram.android");
        }

    }

    /**
     * The chooser lists only activities of the pinned package; a failure to build or start it is
     * printed and dropped.
     */
    private static void shareMedia(Context context, String path, boolean isVideo, String title, boolean isInstagram) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isInstagram) {
                intent.setPackage("com.instagram.android");
            } else {
                intent.setPackage("com.facebook.katana");
            }
            Uri uri = DownloadHelper.fileToUri(context, new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (isVideo) {
                intent.setType("video/*");
            } else {
                intent.setType("image/*");
            }
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            if (!TextUtils.isEmpty(title)) {
                copyToClipboard(context, "title", title);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void shareFile(Context context, FileInfo fileInfo) {
        try {
            ToastUtil.show(context);
            // type 8 holds several notes, shared together
            if (fileInfo.getFileType() == 8) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TEXT, fileInfo.getTitle() + "\n\n" + fileInfo.getDownloadLink());
                ArrayList<Uri> uris = new ArrayList<>();
                for (Note note : fileInfo.noteArray) {
                    Uri uri = DownloadHelper.fileToUri(context, new File(note.isVideo() ? note.getVideoPath(context) : note.getImagePath(context)));
                    uris.add(uri);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switch (fileInfo.getFileType()) {
                    case 0:
                    case 3:
                        intent.setType("image/*");
                        break;
                    case 1:
                    case 2:
                        intent.setType("video/*");
                        break;
                    case 4:
                        intent.setType("audio/*");
                        break;
                    case 5:
                        intent.setType("apk/*");
                        break;
                    default:
                        intent.setType("*/*");
                        break;
                }
                Uri uri = DownloadHelper.fileToUri(context, new File(fileInfo.getFilePath()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The title and download link travel as text alongside the stream, separated by a
                // blank line.
                intent.putExtra(Intent.EXTRA_TEXT, fileInfo.getTitle() + "\n\n" + fileInfo.getDownloadLink());
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names look like "<sanitized text>_<yyyyMMdd>_<n>.mp4" or ".png", where n is a daily counter
     * persisted in User.
     */
    public static String generateDatedFileName(Context context, String text, boolean isVideo) {
        if (TextUtils.isEmpty(text)) {
            text = "Instagram";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String fDate = formatter.format(System.currentTimeMillis());
        // The yyyyMMdd strings compare correctly as text, so the first call on a later day resets
        // the counter to 0 and saves the new date.
        if (User.getInstance(context).getLastSetDate().compareTo(fDate) < 0) {
            User.getInstance(context).setFileLocation(0);
            User.getInstance(context).setLastSetDate(fDate);
            User.getInstance(context).save(context);
        }
        int i = User.getInstance(context).getFileLocation();
        // The stored counter is the last number used, so the first candidate is one past it:
        // stored 3 gives "_4".
        i++;

        String saveName = sanitizeFileName(text);
        String fileName = saveName + "_" + fDate + "_" + i + (isVideo ? ".mp4" : ".png");
        File file = new File(DownloadDirUtil.getDownloadDir(context, false), fileName);
        File tempFile = new File(FileDownloadUtils.getTempPath(file.getAbsolutePath()));
        // The first pass rebuilds the same candidate; once a name is taken on disk, by its temp
        // file or by DownloadChecker, the number is incremented and the next name tried.
        while (file.exists() || tempFile.exists() || DownloadChecker.getInstance().isFileNameTaken(context, file.getName())) {
            file = new File(DownloadDirUtil.getDownloadDir(context, false), saveName + "_" + fDate + "_" + i + (isVideo ? ".mp4" : ".png"));
            tempFile = new File(FileDownloadUtils.getTempPath(file.getAbsolutePath()));
            if (!file.exists() && !tempFile.exists()) {
                if (DownloadChecker.getInstance().isFileNameTaken(context, file.getName())) {
                    i++;
                    continue;
                }
                fileName = file.getName();
                break;
            } else {
                i++;
            }
        }
        // The number finally chosen is saved, so the next call starts after it even if that file
        // is never written.
        User.getInstance(context).setFileLocation(i);
        User.getInstance(context).save(context);
        return fileName;
    }

    public static String generateUniqueFileName(Context context, String downloadLink, int fileType, String mimeType, String contentDisposition, String title) {
        // A name guessed from the URL, MIME type and Content-Disposition is preferred; when empty,
        // the title or the MD5 of the link plus the extension for fileType is used.
        String saveName = guessFileNameWithMime(downloadLink, mimeType, contentDisposition);
        if (TextUtils.isEmpty(saveName)) {
            String text;
            if (TextUtils.isEmpty(title)) {
                text = Md5Util.md5(downloadLink);
            } else {
                text = title;
                text = sanitizeFileName(text);
            }
            saveName = text + FileTypeUtils.getInstance().getExtension(fileType);
        } else if (!TextUtils.isEmpty(title) && saveName.length() < 10) {
            saveName = sanitizeFileName(title) + "_" + saveName;
        } else {
            saveName = sanitizeFileName(saveName);
        }

        int i = 0;
        File file = new File(DownloadDirUtil.getDownloadDir(context, true), saveName);
        File tempFile = new File(FileDownloadUtils.getTempPath(file.getAbsolutePath()));
        // Splitting at the last '.' assumes the chosen name contains a dot; the extension keeps
        // that dot.
        String ext = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
        String fileName = file.getName();
        fileName = fileName.substring(0, fileName.lastIndexOf("."));

        while (file.exists() || tempFile.exists() || DownloadChecker.getInstance().isFileNameTaken(context, file.getName())) {
            // On a clash the suffix is the current epoch seconds plus the retry count, e.g.
            // "My-clip_a_<seconds>.mp4"; time is re-read each pass, so the suffix can jump by more
            // than one.
            file = new File(DownloadDirUtil.getDownloadDir(context, true), fileName + "_" + (System.currentTimeMillis() / 1000 + i) + ext);
            tempFile = new File(FileDownloadUtils.getTempPath(file.getAbsolutePath()));
            if (!file.exists() && !tempFile.exists()) {
                if (DownloadChecker.getInstance().isFileNameTaken(context, file.getName())) {
                    i++;
                    continue;
                }
                // Only the name is returned; the caller joins it with the download directory.
                saveName = file.getName();
                break;
            } else {
                i++;
            }
        }
        return saveName;

    }

    /**
     * Starts from URLUtil.guessFileName and then makes the extension agree with the given MIME
     * type when MimeTypeMap knows one.
     */
    private static String guessFileNameWithMime(String url, String mimeType,
            String contentDisposition) {
        String result = URLUtil.guessFileName(url, contentDisposition, mimeType);
        int extPoint = result.lastIndexOf('.');
        // A dot at index 0 or 1, or a missing MIME type, leaves the guessed name untouched.
        if (mimeType != null && !mimeType.isEmpty() && extPoint > 1
                && extPoint < result.length()) {
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            String oldExt = result.substring(extPoint + 1);
            String name = result.substring(0, extPoint);
            // A matching extension keeps the name; otherwise it is swapped for the MIME type's
            // extension, e.g. "video.bin" with "video/mp4" becomes "video.mp4".
            if (mimeType.equals(mtm.getMimeTypeFromExtension(oldExt))) {
                result = name + "." + oldExt;
            } else {
                String newExt = mtm.getExtensionFromMimeType(mimeType);
                // When the MIME type has no known extension, the old one stays.
                if (newExt != null && !newExt.equals(oldExt)) {
                    result = name + "." + newExt;
                }
            }
        }
        return result;
    }

    /**
     * Strips the text after the last '#', then after the last '?', then everything up to the last
     * '/', and returns what follows the last '.', e.g. "a/b/clip.mp4?x=1#t" gives "mp4".
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf('#');
            // Requiring pos > 0 means a '#' or '?' at the very start is not stripped.
            if (pos > 0 && pos <= fileName.length()) {
                fileName = fileName.substring(0, pos);
            }
            pos = fileName.lastIndexOf('?');
            if (pos > 0 && pos <= fileName.length()) {
                fileName = fileName.substring(0, pos);
            }
            pos = fileName.lastIndexOf('/');
            if (pos >= 0 && pos < fileName.length()) {
                fileName = fileName.substring(pos + 1);
            }
            // A name that fits the allowed characters but has no dot still yields "", because
            // lastIndexOf returns -1.
            if (!fileName.isEmpty() && (Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", fileName)
                    || fileName.contains("."))) {
                pos = fileName.lastIndexOf('.');
                if (pos >= 0 && pos < fileName.length()) {
                    extension = fileName.substring(pos + 1);
                }
            }
        }
        return extension;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 when the device has a permanent menu key, the platform dimension is missing, or
     * the lookup throws.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0 && !hasMenuKey) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return result;
    }

    public static void sendFeedbackEmail(Activity activity) {
        // The body leaves two blank lines for the user's text, then the sign-off and a bracketed
        // line of version, model, OS release, screen size, language _ country and time zone.
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n");
        sb.append(activity.getString(R.string.intro_sign));

        sb.append("(" + getVersionText(activity));
        sb.append(", " + Build.MODEL);
        sb.append(", " + Build.VERSION.RELEASE);
        sb.append(", " + activity.getResources().getDisplayMetrics().widthPixels
                + "x"
                + activity.getResources().getDisplayMetrics().heightPixels);
        sb.append(", "
                + activity.getResources().getConfiguration().locale.getLanguage()
                + " _ "
                + activity.getResources().getConfiguration().locale
                .getCountry());
        // Error is caught as well as Exception, so a failing time zone lookup only drops that one
        // field.
        try {
            sb.append(", " + TimeZone.getDefault().getDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        sb.append(")");


        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, sb.toString());
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            i.putExtra(Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.send_email_subject));
            // The mail app is pinned when MailAppDetector finds one; otherwise the system chooses
            // any handler for text/plain.
            if (MailAppDetector.getInstance().hasGmail(activity)) {
                i.setPackage("com.google.android.gm");
            } else if (MailAppDetector.getInstance().hasEmailApp(activity)) {
                i.setPackage("com.android.email");
            }
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The fallback has no package and no body, and its own startActivity is not guarded,
            // so it throws if nothing can send text.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            i.putExtra(Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.send_email_subject));
            activity.startActivity(i);
        }
    }

    /**
     * Mail to the feedback address with the feature-request subject.
     */
    public static void requestFeature(Activity activity) {
        // SENDTO with a mailto URI is offered only to mail apps; when none exists the attempt is
        // printed and dropped.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.request_feature_subject));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // String values kept in the "instaget" preferences, e.g. "url" and "itemurl"
    public static void putString(Context context, String key, String value) {
        // apply() writes asynchronously, so an immediate read in the same process still sees the
        // new value in memory.
        AppPreferences.getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Reads the "url" key stored by putString and gives "" when it has never been set.
     */
    public static String getSavedUrl(Context context) {
        return AppPreferences.getPrefs(context).getString("url", "");
    }
}
