/*
 * Turns a fetched post into an HtmlVo and, when the post yields an image URL, either records it in
 * History or takes the files of its existing record, then starts the cover download. parse calls
 * findMedia to pick the shortcode_media object, reads owner, caption and media URLs from it,
 * builds one Note per album child and names the files, with getCaption and getHashTags supplying
 * title and hashTag. A null media returns early with imageUrl "private_topic"; any exception while
 * reading returns early with imageUrl "". Neither early return touches History or downloads
 * anything. Each call to parse builds a fresh HtmlVo from the fields set in the constructor.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DownloadChecker;

/**
 * Reads a post (its page HTML, or with isUserQuery the "?__a=1" JSON fetched with the login
 * cookie) into an HtmlVo, records it (or takes the files of its History record) and starts its
 * download. imageUrl "private_topic" marks a post the user may not see; an empty imageUrl means
 * the page could not be read.
 */
public class PageHtmlParser {
    private final Context context;
    private final String url;
    private final String html;
    private final boolean isUserQuery;

    public PageHtmlParser(Context context, String url, String html, boolean isUserQuery) {
        this.context = context;
        this.url = url;
        this.html = html;
        this.isUserQuery = isUserQuery;
    }

    public HtmlVo parse() {
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.url = url;
        // beginDir is still null on a new HtmlVo, so this resolves to the current download folder
        // plus "/" and fixes it for this post.
        htmlVo.beginDir = htmlVo.getBeginDirPath(context);
        // These start as "" rather than null so that both early returns carry empty strings, and
        // an empty imageUrl is what marks a failed read.
        htmlVo.imageUrl = "";
        htmlVo.videoUrl = "";
        htmlVo.resLink = "";
        try {
            JSONObject media = findMedia();
            // Null comes back when the JSON has no graphql or shortcode_media, or the page has no
            // PostPage. Either case is reported as private, not as a read failure.
            if (media == null) {
                EventLogger.logEvent(context, "Private Link", "Parse private link-single error");
                htmlVo.imageUrl = "private_topic";
                return htmlVo;
            }
            // Without an owner object, username, fullname and profile_pic_url stay null and the
            // file names below are built with a null username.
            JSONObject owner = media.optJSONObject("owner");
            if (owner != null) {
                htmlVo.username = owner.optString("username", "");
                htmlVo.fullname = owner.optString("full_name", "");
                htmlVo.profile_pic_url = owner.optString("profile_pic_url", "");
            }
            htmlVo.title = getCaption(media);
            htmlVo.hashTag = getHashTags(htmlVo.title);
            htmlVo.imageUrl = media.optString("display_url", "");
            // optBoolean defaults to false, so a missing is_video leaves videoUrl "" and the type
            // 0, unless the album branch below fills noteArray.
            if (media.optBoolean("is_video")) {
                htmlVo.videoUrl = media.optString("video_url", "");
            }
            // an album: every item becomes a Note, stored as a JSON array in videoUrl
            JSONObject children = media.optJSONObject("edge_sidecar_to_children");
            if (children != null) {
                // getJSONArray throws when edges is missing, and the catch then turns the whole
                // post into a failed read.
                JSONArray edges = children.getJSONArray("edges");
                for (int i = 0; i < edges.length(); i++) {
                    Note note = new Note();
                    note.parseJsonFromHtml(context, edges.getJSONObject(i).getJSONObject("node"));
                    // A child with no image URL is dropped, so it gets no file name and does not
                    // count toward the album.
                    if (!TextUtils.isEmpty(note.getImageUrl())) {
                        note.setFileName(FileNameUtil.generateDatedFileName(context, htmlVo.username, note.isVideo()));
                        htmlVo.noteArray.add(note);
                    }
                }
                // If every child was dropped, noteArray stays empty, getType falls back to 0 or 1,
                // and videoUrl keeps the post's own video_url.
                if (htmlVo.noteArray.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (Note note : htmlVo.noteArray) {
                        array.put(note.toJsonObj());
                    }
                    htmlVo.videoUrl = array.toString();
                }
            }
            // An album has no file name of its own because each note carries one. Otherwise the
            // name is a video name for type 1 and an image name for type 0.
            if (htmlVo.getType() == 8) {
                htmlVo.fileName = "";
            } else {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, htmlVo.getType() == 1);
            }
        } catch (Exception e) {
            // Any JSON or regex failure ends here, including a page without shared data. imageUrl
            // is reset to "" even if display_url was already read.
            EventLogger.logException(context, "PageHtmlParser/parse", e, false);
            htmlVo.imageUrl = "";
            return htmlVo;
        }
        // Reached only after a successful read, so imageUrl here is display_url or "". A post
        // without display_url is returned with its other fields but is neither recorded nor
        // downloaded.
        if (!TextUtils.isEmpty(htmlVo.imageUrl)) {
            HistoryVo history = DownloadChecker.getInstance().findHistory(context, url);
            if (history == null) {
                DownloadChecker.getInstance().addRecord(context, htmlVo);
            } else {
                // a post already in History keeps that record's own files; only missing ones are fetched
                htmlVo.fileName = history.getFileName();
                // The record's getBackStr6 value replaces the folder resolved at the start, so
                // files are looked up where they were first saved.
                htmlVo.beginDir = history.getBackStr6();
                // For an album, the stored notes JSON and note list replace the freshly parsed
                // ones so that names match the stored files. Single items keep the new URLs with
                // the record's file name.
                if (htmlVo.getType() == 8) {
                    htmlVo.videoUrl = history.getVideoUrl();
                    htmlVo.noteArray = DownloadHelper.buildFileInfo(context, history).noteArray;
                }
            }
            // Runs for both new and already-recorded posts.
            DownloadHelper.autoDownloadCover(context, htmlVo);
        }
        return htmlVo;
    }

    /**
     * graphql.shortcode_media of the JSON, or of the PostPage in the page's window._sharedData;
     * null when the post is not shown to this user.
     */
    private JSONObject findMedia() throws JSONException {
        // With isUserQuery the body is itself JSON. A body that is not JSON throws, and a missing
        // graphql gives null.
        if (isUserQuery) {
            JSONObject graphql = new JSONObject(html).optJSONObject("graphql");
            return graphql == null ? null : graphql.optJSONObject("shortcode_media");
        }
        // The capture is non-greedy, so it stops at the first ";</script>" after the marker. The
        // "." in the pattern matches any character.
        Matcher matcher = Pattern.compile("window._sharedData = (.*?);</script>").matcher(html);
        if (!matcher.find()) {
            // A page without the marker counts as a read failure (empty imageUrl), not as private.
            throw new JSONException("no shared data");
        }
        // getJSONObject throws when entry_data is absent; only a missing PostPage is treated as
        // private.
        JSONArray postPage = new JSONObject(matcher.group(1)).getJSONObject("entry_data").optJSONArray("PostPage");
        if (postPage == null) {
            return null;
        }
        // Only the first PostPage entry is used, and any missing level below it throws.
        return postPage.getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
    }

    private String getCaption(JSONObject media) {
        JSONObject caption = media.optJSONObject("edge_media_to_caption");
        JSONArray edges = caption == null ? null : caption.optJSONArray("edges");
        // No caption object or no edges gives "", so title and hashTag are never null.
        if (edges == null || edges.length() == 0) {
            return "";
        }
        // Only the first caption edge's text is used.
        return edges.optJSONObject(0).optJSONObject("node").optString("text", "");
    }

    // " #tag" for each #tag in the caption
    private String getHashTags(String title) {
        StringBuilder sb = new StringBuilder();
        // \S+ runs to the next whitespace, so "Sun #beach #summer!" gives " #beach #summer!" and
        // "#a#b" gives the single tag " #a#b". An empty title gives "".
        Matcher matcher = Pattern.compile("#(\\S+)").matcher(title);
        while (matcher.find()) {
            sb.append(" #").append(matcher.group(1));
        }
        return sb.toString();
    }
}
