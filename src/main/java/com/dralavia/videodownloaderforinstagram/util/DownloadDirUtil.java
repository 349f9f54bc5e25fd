package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.vo.User;

import java.io.File;

/**
 * The download folder: the one the user picked (User.newDownloadPath, absolute), else
 * InstaSave/&lt;User.downloadDir&gt; on external storage ("download" for old installs).
 */
public class DownloadDirUtil {

    public static String getDirName() {
        return "Instaget";
    }

    /**
     * create: make the folder when it is missing.
     */
    public static String getDownloadDir(Context context, boolean create) {
        String newPath = User.getInstance(context).getNewDownloadPath();
        File dir;
        if (!TextUtils.isEmpty(newPath)) {
            dir = new File(newPath);
        } else {
            String name = User.getInstance(context).getDownloadDir();
            dir = new File(Environment.getExternalStorageDirectory(), "InstaSave/" + (TextUtils.isEmpty(name) ? "download" : name));
        }
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * For a new user: isDefault (no picked folder) gives them their own folder name; the folder is
     * then created.
     */
    public static void initDownloadDir(Context context, boolean isDefault) {
        if (isDefault && TextUtils.isEmpty(User.getInstance(context).getDownloadDir())) {
            User.getInstance(context).setDownloadDir(getDirName());
            User.getInstance(context).save(context);
        }
        getDownloadDir(context, true);
    }
}
