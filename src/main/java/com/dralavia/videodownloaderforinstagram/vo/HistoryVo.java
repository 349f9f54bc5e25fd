/*
 * Serializable record of one history entry: title, type, image and video URLs, a long date, hash
 * tags, id, page URL and resource link, plus eight generic int and eight generic string slots. Two
 * slots also have named accessors: the download state lives in backInt1 and the file name in
 * backStr4. The named and generic accessors therefore read and write the same field, and a write
 * through either one replaces what the other returns.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import java.io.Serializable;

public class HistoryVo implements Serializable {
    private String title;
    /**
     * A plain int; no value is checked here, so any number is stored.
     */
    private int type;
    private String imgUrl;
    private String videoUrl;
    /**
     * Kept as a raw long, and toString prints it as that number.
     */
    private long date;
    private String hashTags;
    private int id;
    private String url;
    private String resLink;
    /**
     * This slot is also the download state, through getDownloadState and setDownloadState, so
     * storing other data here replaces the state.
     */
    private int backInt1;
    /**
     * backInt2 to backInt8 have no named accessor here and are reached only through their generic
     * getters and setters; unset ones read as 0.
     */
    private int backInt2;
    private int backInt3;
    private int backInt4;
    private int backInt5;
    private int backInt6;
    private int backInt7;
    private int backInt8;
    /**
     * String slots start as null; backStr4 is the only one that also has a named accessor below.
     */
    private String backStr1;
    private String backStr2;
    private String backStr3;
    /**
     * This slot is also the file name: getFileName and setFileName go through getBackStr4 and
     * setBackStr4.
     */
    private String backStr4;
    private String backStr5;
    private String backStr6;
    private String backStr7;
    private String backStr8;

    public int getBackInt1() {
        return backInt1;
    }

    public void setBackInt1(int backInt1) {
        this.backInt1 = backInt1;
    }

    public int getBackInt2() {
        return backInt2;
    }

    public void setBackInt2(int backInt2) {
        this.backInt2 = backInt2;
    }

    public int getBackInt3() {
        return backInt3;
    }

    public void setBackInt3(int backInt3) {
        this.backInt3 = backInt3;
    }

    public int getBackInt4() {
        return backInt4;
    }

    public void setBackInt4(int backInt4) {
        this.backInt4 = backInt4;
    }

    public int getBackInt5() {
        return backInt5;
    }

    public void setBackInt5(int backInt5) {
        this.backInt5 = backInt5;
    }

    public int getBackInt6() {
        return backInt6;
    }

    public void setBackInt6(int backInt6) {
        this.backInt6 = backInt6;
    }

    public int getBackInt7() {
        return backInt7;
    }

    public void setBackInt7(int backInt7) {
        this.backInt7 = backInt7;
    }

    public int getBackInt8() {
        return backInt8;
    }

    public void setBackInt8(int backInt8) {
        this.backInt8 = backInt8;
    }

    public String getBackStr1() {
        return backStr1;
    }

    public void setBackStr1(String backStr1) {
        this.backStr1 = backStr1;
    }

    public String getBackStr2() {
        return backStr2;
    }

    public void setBackStr2(String backStr2) {
        this.backStr2 = backStr2;
    }

    public String getBackStr3() {
        return backStr3;
    }

    public void setBackStr3(String backStr3) {
        this.backStr3 = backStr3;
    }

    public String getBackStr4() {
        return backStr4;
    }

    public void setBackStr4(String backStr4) {
        this.backStr4 = backStr4;
    }

    public String getBackStr5() {
        return backStr5;
    }

    public void setBackStr5(String backStr5) {
        this.backStr5 = backStr5;
    }

    public String getBackStr6() {
        return backStr6;
    }

    public void setBackStr6(String backStr6) {
        this.backStr6 = backStr6;
    }

    public String getBackStr7() {
        return backStr7;
    }

    public void setBackStr7(String backStr7) {
        this.backStr7 = backStr7;
    }

    public String getBackStr8() {
        return backStr8;
    }

    public void setBackStr8(String backStr8) {
        this.backStr8 = backStr8;
    }

    public String getResLink() {
        return resLink;
    }

    public void setResLink(String resLink) {
        this.resLink = resLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    /**
     * Delegates to getBackInt1, so a record whose state was never set reports 0.
     */
    public int getDownloadState() {
        return getBackInt1();
    }

    public void setDownloadState(int downloadState) {
        this.setBackInt1(downloadState);
    }

    /**
     * Returns null until a file name or backStr4 has been set.
     */
    public String getFileName() {
        return getBackStr4();
    }

    public void setFileName(String fileName) {
        this.setBackStr4(fileName);
    }

    /**
     * Prints only title, imgUrl, videoUrl, type and date; id, url, resLink, hash tags and every
     * generic slot are left out, so two records can print alike while differing.
     */
    @Override
    public String toString() {
        return "HistoryVo{" + "title='" + title + '\'' + ", imgUrl='" + imgUrl + '\'' + ", videoUrl='" + videoUrl
                + '\'' + ", type=" + type + ", date=" + date + '}';
    }
}
