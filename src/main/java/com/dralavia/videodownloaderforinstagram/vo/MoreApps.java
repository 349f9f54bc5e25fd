/*
 * One app entry with plain accessors. parseJSONObject fills the remote form from JSON, while
 * setIconDrawableId and the other setters fill a built-in entry.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import org.json.JSONObject;

/**
 * One entry of the "more apps" list: built in (drawable icon) or from remote config (icon URL).
 */
public class MoreApps {
    private String packageName;
    private int iconDrawableId;
    private String iconUrl;
    private String title;
    private String des;
    private String btn;

    /**
     * optString returns "" for a missing key, so none of the five fields read here is ever null
     * after this call. iconDrawableId is not read from JSON and stays 0 unless set.
     */
    public void parseJSONObject(JSONObject json) {
        packageName = json.optString("packageName");
        // iconUrl has no setter, so only this method sets it; an entry filled through the setters
        // keeps it null.
        iconUrl = json.optString("iconUrl");
        title = json.optString("title");
        des = json.optString("des");
        btn = json.optString("btn");
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconDrawableId() {
        return iconDrawableId;
    }

    public void setIconDrawableId(int iconDrawableId) {
        this.iconDrawableId = iconDrawableId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }
}
