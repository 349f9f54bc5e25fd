package com.dralavia.videodownloaderforinstagram.vo;

import org.json.JSONObject;

/**
 * A download link known to have expired, from the "expired_array" JSON.
 */
public class Expired {
    private long id;
    private String downloadLink = "";

    public void parseJson(JSONObject json) {
        id = json.optLong("id");
        downloadLink = json.optString("downloadLink");
    }

    public long getId() {
        return id;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
