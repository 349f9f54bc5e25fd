/*
 * Holds one history entry's file and link fields as a Serializable value and defines identity by
 * record date and local file path alone. The string fields start as "" and noteArray as an empty
 * list, so a fresh instance returns no nulls until a setter stores one. The getters and setters
 * only read and write the fields, with no checks.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A history entry as the screens use it: the local file plus its links. Passed between screens as
 * the intent extra "fileInfo".
 */
public class FileInfo implements Serializable {
    /**
     * Public album items of the entry. Note is Serializable, so the list travels with the rest of
     * the object; it starts empty for non-album entries.
     */
    public List<Note> noteArray = new ArrayList<>();
    private int fileType;
    private String filePath = "";
    private String fileName = "";
    private String beginDir = "";
    private String downloadLink = "";
    private String imageLink = "";
    private String videoLink = "";
    private String resLink = "";
    private String title = "";
    private String hashTag = "";
    private String username = "";
    private String picUrl = "";
    private long date;
    private long fileSize;
    private int downloadState;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBeginDir() {
        return beginDir;
    }

    public void setBeginDir(String beginDir) {
        this.beginDir = beginDir;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setResLink(String resLink) {
        this.resLink = resLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * Two entries are the same when they share the record date and the local file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        // The links, title, type and state are ignored, so two entries with the same date and path
        // are equal even if their other fields differ. TextUtils.equals treats two null paths as
        // equal.
        return date == other.date && TextUtils.equals(filePath, other.filePath);
    }

    @Override
    public int hashCode() {
        // The date is folded to an int the way Long.hashCode does and combined with the path hash.
        // It uses the same two fields as equals, and a null path hashes to 0. For example, date 1
        // with a null path gives (1 ^ 0) * 31 + 0 = 31.
        return (int) (date ^ (date >>> 32)) * 31 + (filePath == null ? 0 : filePath.hashCode());
    }
}
