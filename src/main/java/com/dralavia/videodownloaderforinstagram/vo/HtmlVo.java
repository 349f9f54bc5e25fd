package com.dralavia.videodownloaderforinstagram.vo;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed Instagram post, story or highlight item. For an album (type 8) videoUrl holds the
 * JSON array of its notes.
 */
public class HtmlVo {
    public String url;
    public String title;
    public String imageUrl;
    public String videoUrl;
    public String hashTag;
    public String resLink;
    public String username;
    public String fullname;
    public String profile_pic_url;
    public String fileName;
    public String beginDir;
    public int parseType;
    public List<Note> noteArray = new ArrayList<>();

    /**
     * 8 for an album, 1 for a video, 0 for a single image.
     */
    public int getType() {
        if (noteArray != null && noteArray.size() > 0) {
            return 8;
        }
        return TextUtils.isEmpty(videoUrl) ? 0 : 1;
    }

    /**
     * The folder the files go to: the one fixed when the item was parsed, else the current
     * download folder. It ends with "/".
     */
    public String getBeginDirPath(Context context) {
        if (!TextUtils.isEmpty(beginDir)) {
            return beginDir;
        }
        return DownloadDirUtil.getDownloadDir(context, true) + "/";
    }

    /**
     * The image of a single-image post is named by fileName; a video's or album's cover by the
     * hash of its URL.
     */
    public String getImagePath(Context context) {
        return FileNameUtil.buildImageFilePath(context, imageUrl, getType() == 0 ? fileName : "", beginDir);
    }

    public String getVideoPath(Context context) {
        return FileNameUtil.buildVideoFilePath(context, videoUrl, fileName, beginDir);
    }
}
