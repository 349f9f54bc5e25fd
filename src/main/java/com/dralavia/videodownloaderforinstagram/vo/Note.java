/*
 * Holds one album item's URLs, video flag, file name and folder, and moves it between three forms.
 * A graphql node is read by parseJsonFromHtml, the JSON object stored with a history record is
 * written by toJsonObj and read by parseJsonFromDb, and local paths are built through
 * FileNameUtil. beginDir is fixed when the item is parsed, so later path lookups keep that folder
 * even if the download folder setting changes.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One item of an album post. Stored in the history record as a JSON object (toJsonObj /
 * parseJsonFromDb).
 */
public class Note implements Serializable {
    private String imageUrl = "";
    private String videoUrl = "";
    private boolean video;
    private String fileName = "";
    private String beginDir = "";

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBeginDir(String beginDir) {
        this.beginDir = beginDir;
    }

    /**
     * The folder fixed when the item was parsed, else the current download folder; ends with "/".
     */
    public String getBeginDirPath(Context context) {
        if (!TextUtils.isEmpty(beginDir)) {
            return beginDir;
        }
        return DownloadDirUtil.getDownloadDir(context, true) + "/";
    }

    /**
     * An image item is named by fileName; the cover of a video item by the hash of its URL.
     */
    public String getImagePath(Context context) {
        return FileNameUtil.buildImageFilePath(context, imageUrl, video ? "" : fileName, beginDir);
    }

    /**
     * The video file takes fileName and the folder fixed at parse time.
     */
    public String getVideoPath(Context context) {
        return FileNameUtil.buildVideoFilePath(context, videoUrl, fileName, beginDir);
    }

    /**
     * Reads a graphql sidecar child node: display_url (else the largest display_resources src),
     * is_video and video_url.
     */
    public void parseJsonFromHtml(Context context, JSONObject node) {
        // beginDir is "" on a fresh Note, so this stores the current download folder plus "/". A
        // Note that already has a folder keeps it.
        setBeginDir(getBeginDirPath(context));
        imageUrl = node.optString("display_url", "");
        // Each qualifying display_resources entry overwrites the previous one, so the last entry
        // with positive config_width and config_height wins. For [640x640, 1080x1080] the 1080 src
        // is used. With no qualifying entry imageUrl stays "", and the album loop then drops the
        // item.
        if (TextUtils.isEmpty(imageUrl)) {
            JSONArray resources = node.optJSONArray("display_resources");
            if (resources != null) {
                for (int i = 0; i < resources.length(); i++) {
                    JSONObject resource = resources.optJSONObject(i);
                    if (resource != null && resource.optInt("config_width") > 0 && resource.optInt("config_height") > 0) {
                        imageUrl = resource.optString("src", "");
                    }
                }
            }
        }
        // For a non-video item, videoUrl is not touched and stays "" on a fresh Note.
        video = node.optBoolean("is_video", false);
        if (video) {
            videoUrl = node.optString("video_url", "");
        }
    }

    /**
     * The keys match those parseJsonFromDb reads, so a round trip restores all five fields.
     */
    public JSONObject toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imageUrl", imageUrl);
            obj.put("videoUrl", videoUrl);
            obj.put("isVideo", video);
            obj.put("fileName", fileName);
            obj.put("beginDir", beginDir);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Missing keys fall back to "" or false. A record without beginDir thus gives "", and
     * getBeginDirPath then uses the current download folder.
     */
    public void parseJsonFromDb(JSONObject obj) {
        imageUrl = obj.optString("imageUrl", "");
        videoUrl = obj.optString("videoUrl", "");
        video = obj.optBoolean("isVideo", false);
        fileName = obj.optString("fileName", "");
        beginDir = obj.optString("beginDir", "");
    }
}
