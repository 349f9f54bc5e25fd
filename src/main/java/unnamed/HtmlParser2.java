/*
 * Turns the JSON and HTML fetched for a post, reel or page into an HtmlVo holding media URLs,
 * owner details, caption, hashtags and a generated file name. The public entry points are
 * parseFeedJson, parseReelJson and parseHtmlPage. Each builds a fresh HtmlVo, fills it, and picks
 * a file name from getType. It passes the object through normalizeVo and, if DownloadChecker has
 * no record for the URL, adds one and starts DownloadHelper's cover download. parseHtmlPage reads
 * meta tags with regular expressions, falling back to Jsoup, and hands pages without a cover to
 * parsePostJson. Both can open a login view when the embedded shared data lacks a PostPage entry.
 * The document and documentSource fields cache one Jsoup parse shared by the helper methods, which
 * the synchronized entry points reach one call at a time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParser2 {

    private Context context;
    /**
     * Last Jsoup parse, kept together with documentSource; both are written only in getDocument,
     * so a repeated lookup on the same page text reuses one parse.
     */
    private Document document;
    private String documentSource;

    public HtmlParser2(Context context) {
        this.context = context;
    }

    /**
     * With a non-empty picId only the item whose pk equals it is read, and its first image and
     * video candidates go straight into imageUrl and videoUrl. With an empty picId every item with
     * an image becomes a Note, and the first item's image also becomes the cover. Returns
     * parseType 9 on any exception, 8 when the URL was newly recorded, 1 when no item was
     * processed.
     */
    public synchronized HtmlVo parseFeedJson(String url, String feedJson, String picId) {
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.beginDir = htmlVo.getBeginDirPath(context);
        htmlVo.url = url;
        // Stays "no" unless the loop below reaches its last line for some item; the checks after
        // the try compare against it.
        String picOrVideoName = "no"; //no files
        try {

            JSONObject jsonFeedObj = new JSONObject(feedJson);
            JSONObject userObj = jsonFeedObj.optJSONObject("user");
            htmlVo.profile_pic_url = userObj.getString("profile_pic_url");
            htmlVo.fullname = userObj.getString("full_name");
            htmlVo.username = userObj.getString("username");

            JSONArray array = jsonFeedObj.optJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                JSONArray candidateOfImage;
                JSONArray candidateOfVideo;
                if (!TextUtils.isEmpty(picId)) {
                    // Items with another pk are skipped before any field is read, so a picId that
                    // matches nothing leaves the marker at "no".
                    if (!itemObj.getString("pk").equals(picId)) {
                        continue;
                    }
                    // If an item has no image_versions2 object, the chained call throws; the catch
                    // then turns the whole parse into parseType 9.
                    candidateOfImage = itemObj.optJSONObject("image_versions2").optJSONArray("candidates");
                    if (candidateOfImage != null && candidateOfImage.length() > 0) {
                        // Only the first candidate is taken; no sizes are compared.
                        htmlVo.imageUrl = candidateOfImage.getJSONObject(0).getString("url");
                    }

                    candidateOfVideo = itemObj.optJSONArray("video_versions");
                    if (candidateOfVideo != null && candidateOfVideo.length() > 0) {
                        htmlVo.videoUrl = candidateOfVideo.getJSONObject(0).getString("url");
                    }
                } else {
                    Note note = new Note();
                    note.setBeginDir(note.getBeginDirPath(context));
                    note.setVideo(false);
                    candidateOfImage = itemObj.optJSONObject("image_versions2").optJSONArray("candidates");
                    if (candidateOfImage != null && candidateOfImage.length() > 0) {
                        JSONObject jsonPic = candidateOfImage.getJSONObject(0);
                        // Only the first item supplies the cover; later items only fill their own
                        // Note.
                        if (i == 0) {
                            htmlVo.imageUrl = jsonPic.getString("url");
                        }
                        note.setImageUrl(jsonPic.getString("url"));
                    }

                    candidateOfVideo = itemObj.optJSONArray("video_versions");
                    if (candidateOfVideo != null && candidateOfVideo.length() > 0) {
                        JSONObject jsonPic = candidateOfVideo.getJSONObject(0);
                        // A video item keeps its image URL as well, which the check below needs to
                        // keep the Note.
                        note.setVideo(true);
                        note.setVideoUrl(jsonPic.getString("url"));
                    }

                    // Items without an image are dropped even when they carry a video URL.
                    if (!TextUtils.isEmpty(note.getImageUrl())) {
                        String name = FileNameUtil.generateDatedFileName(context, htmlVo.username, note.isVideo());
                        note.setFileName(name);
                        htmlVo.noteArray.add(note);
                    }
                }
                // Reached only for items not skipped, so the marker becomes picId only when the
                // matching item, or with no picId any item, was processed.
                picOrVideoName = picId;
            }

            //multi pic
            if (htmlVo.noteArray.size() > 0) {
                // With no picId the notes are serialized into one JSON array string stored in
                // videoUrl, so two items give a two-element array instead of a URL. With a picId
                // noteArray stays empty and the single video URL set above survives.
                JSONArray videoArray = new JSONArray();
                for (Note note : htmlVo.noteArray) {
                    videoArray.put(note.toJsonObj());
                }
                htmlVo.videoUrl = videoArray.toString();
            }

            // getType's value chooses the name: 1 passes true, as Notes pass their isVideo flag, 0
            // passes false, and anything else leaves an empty name.
            if (htmlVo.getType() == 1) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
            } else if (htmlVo.getType() == 0) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
            } else {
                htmlVo.fileName = "";
            }
            // The static flag is cleared only when the whole parse ran without an exception.
            UserLoginManager.loginSuppressed = false;
        } catch (Exception e) {
            e.printStackTrace();
            // The failed object is returned without normalizeVo and without any record or
            // download.
            htmlVo.parseType = 9;
            return htmlVo;
        }

        // Recording and the automatic download happen at most once per URL, and only when at least
        // one item was processed.
        if (!DownloadChecker.getInstance().hasRecord(context, htmlVo.url) && picOrVideoName.equals(picId)) {
            // normalizeVo changes and returns the same object, so the repeated calls here and
            // below yield the same fields.
            DownloadChecker.getInstance().addRecord(context, normalizeVo(htmlVo));
            DownloadHelper.autoDownloadCover(context, normalizeVo(htmlVo));
            if (UserLoginManager.isPrivateTopicLink(context, url)) {
                EventLogger.logEvent(context, "Private Link", "Parse private link success by API");
            }
            // Marks the path that added the record and started the download.
            htmlVo.parseType = 8;
            return normalizeVo(htmlVo);
        } else if (picOrVideoName.equals("no")) {
            // Reached for an empty items array or a picId matching no item; nothing is recorded.
            htmlVo.parseType = 1;
            return normalizeVo(htmlVo);
        }
        // An already recorded URL ends here, with parseType left as HtmlVo set it.
        return normalizeVo(htmlVo);
    }

    /**
     * Reads reels[user_id], copies the title and owner, then looks for the item whose pk equals
     * pic_id. Its first image candidate becomes imageUrl and, only when media_type is 2, its first
     * video candidate becomes videoUrl. A missing key throws, is printed, and leaves the fields
     * set so far.
     */
    public synchronized HtmlVo parseReelJson(String url, String reelsJsonInfo, String pic_id,
                                             String user_id) {
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.beginDir = htmlVo.getBeginDirPath(context);
        htmlVo.url = url;
        try {
            JSONObject reelsJson = new JSONObject(reelsJsonInfo);
            JSONObject userIdJsonInfo = reelsJson.getJSONObject("reels").getJSONObject(user_id);
            htmlVo.title = userIdJsonInfo.getString("title");
            JSONObject userJson = userIdJsonInfo.getJSONObject("user");
            htmlVo.username = userJson.getString("username");
            htmlVo.fullname = userJson.getString("full_name");
            htmlVo.profile_pic_url = userJson.getString("profile_pic_url");
            JSONArray itemArray = userIdJsonInfo.getJSONArray("items");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObj = itemArray.getJSONObject(i);
                // The loop does not stop at a match, so a later item with the same pk would
                // overwrite the URLs.
                if (pic_id.equals(itemObj.getString("pk"))) {
                    // Unlike the feed parser, getJSONObject and getJSONArray throw when the key is
                    // absent, ending the parse in the catch.
                    JSONArray imgCandidate = itemObj.getJSONObject("image_versions2").getJSONArray(
                            "candidates");
                    if (imgCandidate != null && imgCandidate.length() > 0) {
                        htmlVo.imageUrl = imgCandidate.getJSONObject(0).getString("url");
                    }
                    int mediaType = itemObj.optInt("media_type");
                    if (mediaType == 2) {  //media type 2 is a video
                        JSONArray videoCandidate = itemObj.optJSONArray("video_versions");
                        if (videoCandidate != null && videoCandidate.length() > 0) {
                            htmlVo.videoUrl = videoCandidate.getJSONObject(0).getString("url");
                        }
                    }
                }
            }

            // Same file name choice as in parseFeedJson, made only when no exception occurred
            // before it.
            if (htmlVo.getType() == 1) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
            } else if (htmlVo.getType() == 0) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
            } else {
                htmlVo.fileName = "";
            }
            UserLoginManager.loginSuppressed = false;
        } catch (Exception e) {
            // Unlike parseFeedJson, a failure here is only printed. A partly filled object is
            // recorded below only when it has the item's image.
            e.printStackTrace();
        }

        // Records only a URL with no record yet and only when the matched item gave an image.
        if (!DownloadChecker.getInstance().hasRecord(context, htmlVo.url) && !TextUtils.isEmpty(htmlVo.imageUrl)) {
            DownloadChecker.getInstance().addRecord(context, normalizeVo(htmlVo));
            // normalizeVo on the line above already mutated this same object, so the download
            // receives normalized fields.
            DownloadHelper.autoDownloadCover(context, htmlVo);
            if (UserLoginManager.isPrivateTopicLink(context, url)) {
                EventLogger.logEvent(context, "Private Link", "Parse private link success by API");
            }
            return normalizeVo(htmlVo);
        }

        // Returned normalized whether or not it was recorded; this parser sets no parseType.
        return normalizeVo(htmlVo);
    }

    /**
     * Returns false only after a login request is attempted for a page lacking PostPage while the
     * remote switch is off. Every other outcome, including a parse failure, returns true; a post
     * with media is then recorded and downloaded.
     */
    private boolean parsePostJson(String url, String content, String type) {

        // A fresh HtmlVo, so the meta tag values read by parseHtmlPage are not carried over; only
        // the shared data JSON fills it.
        final HtmlVo htmlVo = new HtmlVo();
        htmlVo.beginDir = htmlVo.getBeginDirPath(context);
        htmlVo.url = url;

        // a page without PostPage is a private post
        boolean needParseJson = false;
        // The non-greedy group stops at the first ";</script>" after the assignment, so the
        // capture is the JSON object literal handed to JSONObject.
        Pattern sharedDataPattern =
            Pattern.compile("window._sharedData = (.*?);</script>");
        Matcher sharedDataMatcher = sharedDataPattern.matcher(content);
        if (sharedDataMatcher.find()) {
            try {
                JSONObject jsonObject = new JSONObject(sharedDataMatcher.group(1));
                JSONObject entryDataJsonObj = jsonObject.optJSONObject("entry_data");
                // A missing entry_data makes this call throw, which the catch below logs while
                // needParseJson stays false.
                if (!entryDataJsonObj.has("PostPage")) {
                    needParseJson = true;

                    EventLogger.logEvent(context, "private account", url);
                    EventLogger.logEvent(context, "Private Link", "Parse private link-single error");
                } else {
                    JSONArray firstJsonArray = entryDataJsonObj.optJSONArray("PostPage");
                    // Only the first PostPage entry is read.
                    JSONObject secondJsonObject = firstJsonArray.getJSONObject(0);
                    JSONObject mediaObj =
                        secondJsonObject.getJSONObject("graphql").getJSONObject("shortcode_media");

                    htmlVo.username = mediaObj.optJSONObject("owner")
                        .getString("username");
                    htmlVo.fullname = mediaObj.optJSONObject("owner")
                        .getString("full_name");
                    htmlVo.profile_pic_url = mediaObj.optJSONObject("owner")
                        .getString("profile_pic_url");
                    if (TextUtils.isEmpty(htmlVo.title)) {
                        htmlVo.title = getCaptionText(mediaObj);
                    }
                    String type_value =
                        mediaObj.optString("__typename", "");
                    // Only GraphSidecar media fill noteArray; other type names leave noteArray
                    // empty and imageUrl unset, so saveAndDownload then records nothing.
                    if (type_value.equals("GraphSidecar")) {
                        JSONArray jsonArray =
                            mediaObj.getJSONObject("edge_sidecar_to_children")
                                .getJSONArray("edges");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject node =
                                jsonArray.getJSONObject(j).getJSONObject("node");
                            Note note = new Note();
                            note.parseJsonFromHtml(context, node);
                            // Children without an image URL are left out of the album.
                            if (!TextUtils.isEmpty(note.getImageUrl())) {
                                String name =
                                    FileNameUtil.generateDatedFileName(context, htmlVo.username,
                                        note.isVideo());
                                note.setFileName(name);
                                htmlVo.noteArray.add(note);
                            }
                        }
                        if (htmlVo.noteArray.size() > 0) {
                            EventLogger.logEventWithLabel(context, "下载页面", "解析获得多帖子", "");
                            // The album is serialized as a JSON array string in videoUrl, the same
                            // layout parseFeedJson uses.
                            JSONArray videoArray = new JSONArray();
                            for (Note note : htmlVo.noteArray) {
                                videoArray.put(note.toJsonObj());
                            }
                            htmlVo.videoUrl = videoArray.toString();
                        }
                    }
                }
            } catch (Exception e) {
                EventLogger.logException(context, "HtmlParseUtil/parseJson", e, false);
                EventLogger.logEvent(context, "HtmlParseUtil", "parse error");
                e.printStackTrace();
            }
        }
        // getType picks the same flag for the name as in the JSON parsers: 1 gives true, 0 false,
        // anything else an empty name.
        if (htmlVo.getType() == 1) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username,
                true);
        } else if (htmlVo.getType() == 0) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username,
                false);
        } else {
            htmlVo.fileName = "";
        }

        // 私有
        boolean isOpen = RemoteConfig.isDownloadPrivate(context);
        // A login is requested only for a page lacking PostPage and only while the remote switch
        // is off; with the switch on, such a page falls through to saveAndDownload.
        needParseJson = !isOpen && needParseJson;
        if (needParseJson) {
            EventLogger.logEvent(context, "HTML解析页面", "解析私有资源链接");
            try {
                final LoginInfo loginInfo = new LoginInfo();
                loginInfo.setProfileUrl(htmlVo.imageUrl);
                htmlVo.imageUrl = "";
                try {
                    Pattern p = Pattern.compile("window._sharedData = (.*?);</script>");
                    Matcher m = p.matcher(content);
                    if (m.find()) {
                        // Highlight and story links read the user from the first StoriesPage
                        // entry; any other type leaves both names unset but still reaches
                        // setDownloadType.
                        if ("TYPE_HIGH_LIGHT".equals(type)) {
                            JSONObject jsonObject = new JSONObject(m.group(1));
                            JSONObject userObj = jsonObject.optJSONObject("entry_data")
                                .getJSONArray("StoriesPage")
                                .optJSONObject(0)
                                .optJSONObject("user");
                            if (userObj == null) {
                                // Thrown on purpose so the og:title fallback in the catch below
                                // fills the names.
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userObj.getString("username"));
                        } else if ("TYPE_STORY".equals(type)) {
                            JSONObject jsonObject = new JSONObject(m.group(1));
                            JSONObject userObj = jsonObject.optJSONObject("entry_data")
                                .getJSONArray("StoriesPage")
                                .optJSONObject(0)
                                .optJSONObject("user");
                            if (userObj == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userObj.getString("username"));
                        }
                    } else {
                        // Without shared data the full name slot carries the log-in prompt text
                        // and the username stays empty.
                        loginInfo.setFullname(
                            context.getString(
                                R.string.a_downloader_log_into_instagram_to_get_new_videos));
                        loginInfo.setUsername("");
                    }
                    // Skipped whenever a JSONException is thrown above, so the fallback path opens
                    // the login view with no download type.
                    loginInfo.setDownloadType(type);
                } catch (JSONException e) {
                    EventLogger.logEvent(context, "HTML解析页面", "用户JSON数据解析失败");
                    Pattern nameFullPattern =
                        Pattern.compile("<meta property=\"og:title\" content=\"(.*?)\" />");
                    Matcher nameFullMatcher = nameFullPattern.matcher(content);
                    if (nameFullMatcher.find()) {
                        String nameFull = nameFullMatcher.group(1);
                        // The title must contain a space, an "@" and a ")" after it. For example
                        // "Ann Lee (@ann_lee) photos" gives full name "Ann", only the text before
                        // the first space, and username "ann_lee".
                        if (nameFull.indexOf(" ") >= 0 && nameFull.indexOf("@") >= 0 && nameFull.indexOf(")") > nameFull.indexOf("@")) {
                            loginInfo.setFullname(nameFull.substring(0, nameFull.indexOf(" ")));
                            loginInfo.setUsername(nameFull.substring(nameFull.indexOf("@") + 1,
                                nameFull.indexOf(")")));
                        }
                    }
                }

                // Any exception from building the info or opening the view is reported, and false
                // is still returned.
                UserLoginManager.openLoginView(context, loginInfo, 7, url);

            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
            }
            // false makes parseHtmlPage return "false"; nothing is recorded on this path.
            return false;
        }
        saveAndDownload(htmlVo);
        return true;
    }

    /**
     * Like the JSON parsers: a post with media is recorded once and its files are downloaded. An
     * album's first item is its cover.
     */
    private void saveAndDownload(HtmlVo htmlVo) {
        // An album without a cover uses its first child's image, so the record has a picture.
        if (TextUtils.isEmpty(htmlVo.imageUrl) && htmlVo.noteArray.size() > 0) {
            htmlVo.imageUrl = htmlVo.noteArray.get(0).getImageUrl();
        }
        // Records only when a cover exists and the URL has no record yet.
        if (!TextUtils.isEmpty(htmlVo.imageUrl) && !DownloadChecker.getInstance().hasRecord(context, htmlVo.url)) {
            DownloadChecker.getInstance().addRecord(context, normalizeVo(htmlVo));
            // The object was already changed in place by normalizeVo on the line above.
            DownloadHelper.autoDownloadCover(context, htmlVo);
        }
    }

    /**
     * Returns "follow" for a recognized error page, "false" when a login view was opened,
     * otherwise "true". "true" does not mean media was found, since saveAndDownload records only
     * with an image. Without a cover, the page is either an error page or handed whole to
     * parsePostJson.
     */
    public synchronized String parseHtmlPage(String url,
                                             String content,
                                             String type) {
        final HtmlVo htmlVo = new HtmlVo();
        htmlVo.beginDir = htmlVo.getBeginDirPath(context);
        htmlVo.url = url;

        //获取封面
        Pattern imgPattern =
            Pattern.compile("<meta property=\"og:image\" content=\"(.*?)\" />");
        Matcher imgMatcher = imgPattern.matcher(content);
        if (imgMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得图片", "");
            htmlVo.imageUrl = imgMatcher.group(1);
        }
        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
            //获取content
            String imageUrl =
                getMetaContent(context, content, "og:image");
            htmlVo.imageUrl = imageUrl;
        }

        // With no cover at all, the rest of this method is skipped and parsePostJson works from
        // the shared data alone.
        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
            if (isErrorPage(content)) {
                return "follow";
            } else if (parsePostJson(url, content, type)) {
                return "true";
            } else {
                return "false";
            }
        }

        //获取标题
        Pattern titlePattern = Pattern.compile("\"caption\": \"(.*?)\",");
        Matcher titleMatcher = titlePattern.matcher(content);
        if (titleMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得title", "");
            htmlVo.title = titleMatcher.group(1);
            if (!TextUtils.isEmpty(htmlVo.title)) {
                try {
                    // If TextDecoder throws, even an Error, the raw captured text is kept as the
                    // title.
                    htmlVo.title = TextDecoder.decode(htmlVo.title);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }

        //获取视频链接
        Pattern videoPattern =
            Pattern.compile("<meta property=\"og:video\" content=\"(.*?)\" />");
        Matcher videoMatcher = videoPattern.matcher(content);
        if (videoMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得视频", "");
            htmlVo.videoUrl = videoMatcher.group(1);
        }
        // Same Jsoup fallback as for the cover; it leaves an empty string when no og:video element
        // has content.
        if (TextUtils.isEmpty(htmlVo.videoUrl)) {
            //获取content
            String video = getMetaContent(context, content, "og:video");
            htmlVo.videoUrl = video;
        }

        //获取连接
        Pattern linkPattern =
            Pattern.compile(
                "<link rel=\"alternate\" href=\"(.*?)\" />");
        Matcher linkMatcher = linkPattern.matcher(content);
        if (linkMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得跳转链接", "");
            // Only the first alternate link is kept.
            htmlVo.resLink = linkMatcher.group(1);
        }

        //获取hashtag
        Pattern hashTagPattern = Pattern.compile(
            "<meta content=\"(.*?)\" property=\"instapp:hashtags\" />");
        Matcher hashTagMatcher = hashTagPattern.matcher(content);
        // Collects tags from four patterns, both attribute orders for hashtags and for video tags,
        // each prefixed " #". Two hashtag metas "sun" and "sea" plus a video tag "trip" give "
        // #sun #sea #trip".
        StringBuffer buf = new StringBuffer();
        while (hashTagMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得hashtag", "");
            buf.append(" #" + hashTagMatcher.group(1));
        }

        Pattern hashTagPattern2 = Pattern.compile(
            "<meta property=\"instapp:hashtags\" content=\"(.*?)\" />");
        Matcher hashTagMatcher2 = hashTagPattern2.matcher(content);
        while (hashTagMatcher2.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得hashtag", "");
            buf.append(" #" + hashTagMatcher2.group(1));
        }

        //获取视频tags
        Pattern videoTagPattern = Pattern.compile(
            "<meta content=\"(.*?)\" property=\"video:tag\" />");
        Matcher videoTagMatcher = videoTagPattern.matcher(content);
        while (videoTagMatcher.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得视频tag", "");
            buf.append(" #" + videoTagMatcher.group(1));
        }

        Pattern videoTagPattern2 = Pattern.compile(
            "<meta property=\"video:tag\" content=\"(.*?)\" />");
        Matcher videoTagMatcher2 = videoTagPattern2.matcher(content);
        while (videoTagMatcher2.find()) {
            EventLogger.logEventWithLabel(context, "下载页面", "解析获得视频tag", "");
            buf.append(" #" + videoTagMatcher2.group(1));
        }
        htmlVo.hashTag = buf.toString();

        //备用方案获取
        if (TextUtils.isEmpty(htmlVo.hashTag) && !TextUtils.isEmpty(
            htmlVo.title) && htmlVo.title.contains(
            "#")) {
            String tagNameTitle =
                getTagsContent(context, content, "instapp:hashtags");
            if (!TextUtils.isEmpty(tagNameTitle)) {
                // hashTag is empty here, so this sets it to the tags found by Jsoup.
                htmlVo.hashTag = htmlVo.hashTag + tagNameTitle;
                EventLogger.logEventWithLabel(context, "下载页面", "解析获得hashtag", "");
            }
            String tagNameTitle2 =
                getTagsContent(context, content, "video:tag");
            if (!TextUtils.isEmpty(tagNameTitle2)) {
                htmlVo.hashTag = htmlVo.hashTag + tagNameTitle2;
                EventLogger.logEventWithLabel(context, "下载页面", "解析获得视频tag", "");
            }
        }

        // a page without PostPage is a private post
        boolean needParseJson = false;
        Pattern sharedDataPattern =
            Pattern.compile("window._sharedData = (.*?);</script>");
        Matcher sharedDataMatcher = sharedDataPattern.matcher(content);
        if (sharedDataMatcher.find()) {
            try {
                JSONObject jsonObject = new JSONObject(sharedDataMatcher.group(1));
                JSONObject entryDataJsonObj = jsonObject.optJSONObject("entry_data");
                if (!entryDataJsonObj.has("PostPage")) {
                    needParseJson = true;

                    EventLogger.logEvent(context, "private account", url);
                    EventLogger.logEvent(context, "Private Link", "Parse private link-single error");
                } else {
                    JSONArray firstJsonArray = entryDataJsonObj.optJSONArray("PostPage");
                    JSONObject secondJsonObject = firstJsonArray.getJSONObject(0);
                    JSONObject mediaObj =
                        secondJsonObject.getJSONObject("graphql").getJSONObject("shortcode_media");

                    htmlVo.username = mediaObj.optJSONObject("owner")
                        .getString("username");
                    htmlVo.fullname = mediaObj.optJSONObject("owner")
                        .getString("full_name");
                    htmlVo.profile_pic_url = mediaObj.optJSONObject("owner")
                        .getString("profile_pic_url");
                    if (TextUtils.isEmpty(htmlVo.title)) {
                        htmlVo.title = getCaptionText(mediaObj);
                    }
                    String type_value =
                        mediaObj.optString("__typename", "");
                    if (type_value.equals("GraphSidecar")) {
                        JSONArray jsonArray =
                            mediaObj.getJSONObject("edge_sidecar_to_children")
                                .getJSONArray("edges");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject node =
                                jsonArray.getJSONObject(j).getJSONObject("node");
                            Note note = new Note();
                            note.parseJsonFromHtml(context, node);
                            if (!TextUtils.isEmpty(note.getImageUrl())) {
                                String name =
                                    FileNameUtil.generateDatedFileName(context, htmlVo.username,
                                        note.isVideo());
                                note.setFileName(name);
                                htmlVo.noteArray.add(note);
                            }
                        }
                        if (htmlVo.noteArray.size() > 0) {
                            EventLogger.logEventWithLabel(context, "下载页面", "解析获得多帖子", "");
                            JSONArray videoArray = new JSONArray();
                            for (Note note : htmlVo.noteArray) {
                                videoArray.put(note.toJsonObj());
                            }
                            htmlVo.videoUrl = videoArray.toString();
                        }
                    }
                }
            } catch (Exception e) {
                EventLogger.logException(context, "HtmlParseUtil/parseJson", e, false);
                EventLogger.logEvent(context, "HtmlParseUtil", "parse error");
                e.printStackTrace();
            }
        }
        if (htmlVo.getType() == 1) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username,
                true);
        } else if (htmlVo.getType() == 0) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username,
                false);
        } else {
            htmlVo.fileName = "";
        }

        // 私有
        boolean isOpen = RemoteConfig.isDownloadPrivate(context);
        // As in parsePostJson, only a page lacking PostPage with the remote switch off leads to
        // the login view.
        needParseJson = !isOpen && needParseJson;
        if (needParseJson) {
            EventLogger.logEvent(context, "HTML解析页面", "解析私有资源链接");
            try {
                final LoginInfo loginInfo = new LoginInfo();
                // The cover found in the meta tags becomes the login view's profile picture, and
                // imageUrl is cleared.
                loginInfo.setProfileUrl(htmlVo.imageUrl);
                htmlVo.imageUrl = "";
                try {
                    Pattern p = Pattern.compile("window._sharedData = (.*?);</script>");
                    Matcher m = p.matcher(content);
                    if (m.find()) {
                        if ("TYPE_HIGH_LIGHT".equals(type)) {
                            JSONObject jsonObject = new JSONObject(m.group(1));
                            JSONObject userObj = jsonObject.optJSONObject("entry_data")
                                .getJSONArray("StoriesPage")
                                .optJSONObject(0)
                                .optJSONObject("user");
                            if (userObj == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userObj.getString("username"));
                        } else if ("TYPE_STORY".equals(type)) {
                            JSONObject jsonObject = new JSONObject(m.group(1));
                            JSONObject userObj = jsonObject.optJSONObject("entry_data")
                                .getJSONArray("StoriesPage")
                                .optJSONObject(0)
                                .optJSONObject("user");
                            if (userObj == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userObj.getString("username"));
                        }
                    } else {
                        loginInfo.setFullname(
                            context.getString(
                                R.string.a_downloader_log_into_instagram_to_get_new_videos));
                        loginInfo.setUsername("");
                    }
                    loginInfo.setDownloadType(type);
                } catch (JSONException e) {
                    EventLogger.logEvent(context, "HTML解析页面", "用户JSON数据解析失败");
                    Pattern nameFullPattern =
                        Pattern.compile("<meta property=\"og:title\" content=\"(.*?)\" />");
                    Matcher nameFullMatcher = nameFullPattern.matcher(content);
                    if (nameFullMatcher.find()) {
                        String nameFull = nameFullMatcher.group(1);
                        if (nameFull.indexOf(" ") >= 0 && nameFull.indexOf("@") >= 0 && nameFull.indexOf(")") > nameFull.indexOf("@")) {
                            loginInfo.setFullname(nameFull.substring(0, nameFull.indexOf(" ")));
                            loginInfo.setUsername(nameFull.substring(nameFull.indexOf("@") + 1,
                                nameFull.indexOf(")")));
                        }
                    }
                }

                // Any failure while building the info or opening the view is reported, and "false"
                // is still returned.
                UserLoginManager.openLoginView(context, loginInfo, 7, url);

            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
            }
            return "false";
        }

        // Cleared only on paths that get past the login check.
        UserLoginManager.loginSuppressed = false;

        // Checked again because this page had a cover; an error page returns before anything is
        // recorded.
        if (isErrorPage(content)) {
            return "follow";
        }

        saveAndDownload(htmlVo);
        return "true";
    }

    /**
     * Reads graphql.user.id from a JSON response; any parse error or missing key yields an empty
     * string.
     */
    public synchronized String getUserId(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject userObj =
                jsonObject.optJSONObject("graphql").optJSONObject("user");
            return userObj.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the highlight id from the first StoriesPage entry of the shared data, or an empty
     * string when the script is absent or any key is missing.
     */
    public synchronized String getHighlightId(String content) {
        String highlightUrl = "";
        try {
            Pattern p = Pattern.compile("window._sharedData = (.*?);</script>");
            Matcher m = p.matcher(content);
            if (m.find()) {
                JSONObject jsonObject = new JSONObject(m.group(1));
                JSONObject entryDataJsonObject = jsonObject.optJSONObject("entry_data");
                JSONArray storiesJsonArray = entryDataJsonObject.getJSONArray("StoriesPage");
                JSONObject storiesObject = storiesJsonArray.optJSONObject(0);
                JSONObject highlight = storiesObject.optJSONObject("highlight");
                if (highlight == null) {
                    // Thrown so the catch below handles a missing highlight the same way as a
                    // missing key.
                    throw new JSONException("NO DATA");
                }
                highlightUrl = highlight.getString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return highlightUrl;
    }

    /**
     * Appends " #" plus the content of every element whose property equals nameTitle, so two
     * elements with "sun" and "sea" give " #sun #sea". Returns an empty string when none match or
     * parsing fails.
     */
    private String getTagsContent(Context context,
                                  String content,
                                  String nameTitle) {

        String tagTitle = "";
        //获取hashtag
        try {
            Document doc = getDocument(context, content);
            Elements tags = doc.getElementsByAttributeValue(
                "property", nameTitle);
            for (Element tag : tags) {
                if (tag.hasAttr("content")) {
                    tagTitle = tagTitle + " #" + tag.attr("content");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlParseUtil/getTags", e, false);
        }
        return tagTitle;
    }

    /**
     * DOTALL lets "." cross line breaks, so a match may span lines. Each match's group 1 is
     * collected; the pattern must define a group or group(1) throws. No match gives an empty list.
     */
    public ArrayList<String> findAllGroups(String content, String pattern) {
        ArrayList<String> groups = new ArrayList<>();
        Matcher matcher = Pattern.compile(pattern, Pattern.DOTALL).matcher(content);
        while (matcher.find()) {
            groups.add(matcher.group(1));
        }
        return groups;
    }

    /**
     * Returns the content attribute of the first element whose property equals the given name, or
     * an empty string when there is none or the lookup fails, including a null document.
     */
    private String getMetaContent(Context context, String content, String property) {
        String ret = "";
        try {
            Document document = getDocument(context, content);
            Elements elements = document.getElementsByAttributeValue("property", property);
            if (elements.size() > 0) {
                Element element = elements.get(0);
                if (element.hasAttr("content")) {
                    ret = element.attr("content");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlPareUtil/getContent", e, false);
        }
        return ret;
    }

    /**
     * The last document parsed is kept in the field and returned while the same string is passed;
     * another string is parsed anew. If Jsoup.parse throws, the field keeps its last value (null
     * at first), so callers fail inside their own try blocks.
     */
    private Document getDocument(Context context, String content) {
        try {
            // Compares the full page text on each call, so a different string of the same length
            // still gets a new parse.
            if (document == null || !content.equals(documentSource)) {
                document = Jsoup.parse(content);
                documentSource = content;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlParseUtil/getDocument", e, false);
        }
        return document;
    }

    /**
     * Replaces null or empty text fields with an empty string in place and returns the same
     * object. fileName and resLink are not changed but are logged.
     */
    private HtmlVo normalizeVo(HtmlVo vo) {
        vo.imageUrl = TextUtils.isEmpty(vo.imageUrl) ? "" : vo.imageUrl;
        vo.title = TextUtils.isEmpty(vo.title) ? "" : vo.title;
        vo.videoUrl = TextUtils.isEmpty(vo.videoUrl) ? "" : vo.videoUrl;
        vo.url = TextUtils.isEmpty(vo.url) ? "" : vo.url;
        // An empty hashTag is built from the tags found in the title. For example, title
        // "Day out #sun #sea" gives " #sun #sea".
        vo.hashTag = TextUtils.isEmpty(vo.hashTag) ? buildHashTags(vo.title) : vo.hashTag;
        vo.username = TextUtils.isEmpty(vo.username) ? "" : vo.username;
        vo.fullname = TextUtils.isEmpty(vo.fullname) ? "" : vo.fullname;
        vo.profile_pic_url = TextUtils.isEmpty(vo.profile_pic_url) ? ""
            : vo.profile_pic_url;

        DebugLog.debug("title = " + vo.title);
        DebugLog.debug("image url  = " + vo.imageUrl);
        DebugLog.debug("video url = " + vo.videoUrl);
        DebugLog.debug("hash tag =  " + vo.hashTag);
        DebugLog.debug("resLink = " + vo.resLink);
        DebugLog.debug("username = " + vo.username);
        DebugLog.debug("profile_pic_url = " + vo.profile_pic_url);
        DebugLog.debug("fileName = " + vo.fileName);

        return vo;
    }

    /**
     * "#(\\S+)" takes the whole run of non-space characters after "#", so "#a#b" yields the single
     * tag " #a#b". A null or empty source gives an empty string.
     */
    private String buildHashTags(String source) {
        if (!TextUtils.isEmpty(source)) {
            StringBuffer sb = new StringBuffer();
            Pattern p = Pattern.compile("#(\\S+)");
            Matcher m = p.matcher(source);
            while (m.find()) {
                sb.append(" #" + m.group(1));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Takes the text of the first caption edge and decodes it. A missing edge or node throws
     * inside the try and gives an empty string; a failed decode keeps the raw text.
     */
    private String getCaptionText(JSONObject mediaObj) {
        String caption = "";
        try {
            caption = mediaObj.optJSONObject("edge_media_to_caption")
                .optJSONArray("edges").getJSONObject(0)
                .getJSONObject("node")
                .optString("text", "");
            if (!TextUtils.isEmpty(caption)) {
                caption = TextDecoder.decode(caption);
                EventLogger.logEventWithLabel(context, "下载页面", "解析获得title", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return caption;
    }

    /**
     * True when some error-container div, read up to its first closing div, holds a link to "/"
     * whose text contains "Instagram". For example, a div with a link reading "Back to Instagram"
     * gives true.
     */
    private boolean isErrorPage(String content) {
        ArrayList<String> errorHtml = findAllGroups(content,
            Pattern.quote("<div class=\"error-container") + "(.*?)" + Pattern.quote("</div>"));
        for (int i = 0; i < errorHtml.size(); i++) {
            String html = errorHtml.get(i);
            if (!TextUtils.isEmpty(html)) {
                ArrayList<String> bHtml = findAllGroups(html,
                    Pattern.quote("<a href=\"/\">") + "(.*?)" + Pattern.quote("</a>"));

                for (int s = 0; s < bHtml.size(); s++) {
                    String errInfo = bHtml.get(s);
                    if (!TextUtils.isEmpty(errInfo) && errInfo.contains("Instagram")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
