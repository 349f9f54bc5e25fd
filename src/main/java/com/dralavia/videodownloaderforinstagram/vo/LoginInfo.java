/*
 * Four string fields with plain getters and setters, each starting as "", so a prompt filled
 * before any setter runs shows empty text rather than null. Being Serializable, the object can be
 * put into an intent or bundle whole.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import java.io.Serializable;

/**
 * What the login prompt shows about the account whose private content needs a login.
 */
public class LoginInfo implements Serializable {
    private String profileUrl = "";
    private String fullname = "";
    private String username = "";
    /**
     * Any string is accepted; no value is checked here.
     */
    private String downloadType = "";

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }
}
