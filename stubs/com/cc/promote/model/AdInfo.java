// Stand-in for the maker's promoted-app model com.cc.promote.model.AdInfo.
package com.cc.promote.model;

public class AdInfo {
    public String id;
    public String appName;
    public String downloads;
    public String description;
    public String iconPath;
    /** Rating in half stars. */
    public int rating;
    public String url;
}
