/*
 * Turns fetched post pages and story JSON answers into HtmlVo records, then hands each record to
 * DownloadChecker for record keeping and to DownloadHelper for automatic download. parseHtmlPage
 * reads og:image, og:video, caption and tag data with fixed-order regexes, falling back to a Jsoup
 * tree, and then reads owner and sidecar children from the window._sharedData JSON. When that JSON
 * has no PostPage entry, it opens a login view instead of saving. parseStoriesJson and
 * parseStoryItemJson walk data.reels_media items to pick image and video URLs. The static parse
 * keeps a per-link cache shared by all callers, while the instance methods share the lazily built
 * document field.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DebugLog;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;
import com.dralavia.videodownloaderforinstagram.vo.Note;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Html解析工具类
 * 目前使用Jsoup解析
 */
public class HtmlParser {

    /**
     * Built from the first content handed to getDocument and reused on every later call, so one
     * HtmlParser instance must only parse a single page's content.
     */
    private Document document;
    /**
     * Used for event logging, file names, string resources, download records and the login view;
     * it is never replaced after construction.
     */
    private Context context;

    /**
     * No parsing happens here, and the Jsoup document is only built on the first meta-tag lookup.
     */
    public HtmlParser(Context context) {
        this.context = context;
    }

    /**
     * Results of parse by link, until clearCache.
     */
    private static final Map<String, HtmlVo> parseCache = new HashMap<>();

    /**
     * Parses a story feed answer for the link's item (see HtmlParser2.parseFeedJson: parseType 9
     * error, 1 item gone, 8 newly recorded). A link parsed with media before is answered from the
     * cache.
     */
    public static HtmlVo parse(Context context, String content, String url) {
        // The lookup and the later put take the lock separately, so two threads can both miss and
        // parse the same link. The later put then replaces the earlier result.
        synchronized (parseCache) {
            HtmlVo cached = parseCache.get(url);
            if (cached != null) {
                return cached;
            }
        }
        // The shortcode that UrlUtil takes from the link is passed along with the raw content. All
        // feed parsing is done by HtmlParser2.
        HtmlVo htmlVo = new HtmlParser2(context).parseFeedJson(url, content, UrlUtil.getShortcode(url));
        // Only usable results are kept. For example, parseType 8 with a non-empty imageUrl is
        // cached, while parseType 9, parseType 1, or any result with an empty imageUrl is parsed
        // again on the next call for that link.
        if (htmlVo.parseType != 9 && htmlVo.parseType != 1 && !TextUtils.isEmpty(htmlVo.imageUrl)) {
            synchronized (parseCache) {
                parseCache.put(url, htmlVo);
            }
        }
        return htmlVo;
    }

    /**
     * The context argument is not used. Every link's entry is dropped at once.
     */
    public static void clearCache(Context context) {
        synchronized (parseCache) {
            parseCache.clear();
        }
    }

    /**
     * 从页面的 window._sharedData 解析
     * */
    private boolean parseSharedData(String url, String content, String downloadType) {
        // Reached only from parseHtmlPage when no og:image was found. It builds a fresh HtmlVo, so
        // nothing found by the caller carries over.
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.url = url;

        boolean isNeedLogin = false;

        //正则
        String pString = "window._sharedData = (.*?);</script>";
        // The pattern is compiled without DOTALL, so '.' does not cross line breaks and the JSON
        // must sit on one line. The non-greedy group ends at the first ";</script>".
        Pattern pattern = Pattern.compile(pString);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            try {
                JSONObject json = new JSONObject(matcher.group(1));
                JSONObject entryData = json.optJSONObject("entry_data");
                // If entry_data is missing, entryData is null and this line throws a
                // NullPointerException. The catch below logs it and leaves isNeedLogin false, so
                // the empty result still goes to saveAndDownload.
                if (entryData.has("PostPage")) {
                    // Each getJSONObject throws on a missing key, which sends the whole block to
                    // the catch with only the fields set so far.
                    JSONObject mediaJson = entryData.optJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
                    htmlVo.username = mediaJson.optJSONObject("owner").getString("username");
                    htmlVo.fullname = mediaJson.optJSONObject("owner").getString("full_name");
                    htmlVo.profile_pic_url = mediaJson.optJSONObject("owner").getString("profile_pic_url");
                    if (TextUtils.isEmpty(htmlVo.title)) {
                        htmlVo.title = getCaption(mediaJson);
                    }
                    // 是否是多帖子
                    String item_type = mediaJson.optString("__typename", "");
                    // Only a GraphSidecar post is expanded into notes. Any other type leaves
                    // noteArray empty, so nothing is saved, because imageUrl stays empty.
                    if (item_type.equals("GraphSidecar")) {
                        JSONArray edges = mediaJson.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        for (int i = 0; i < edges.length(); i++) {
                            JSONObject node = edges.getJSONObject(i).getJSONObject("node");
                            Note note = new Note();
                            note.parseJsonFromHtml(context, node);
                            if (!TextUtils.isEmpty(note.getImageUrl())) {
                                // 空白或者图片链接是空，不添加
                                note.setFileName(FileNameUtil.generateDatedFileName(context, htmlVo.username, note.isVideo()));
                                htmlVo.noteArray.add(note);
                            }
                        }
                        // videoUrl is overloaded here: for a sidecar it holds the notes as JSON
                        // array text. For example, two children give "[{...},{...}]" rather than a
                        // single video link.
                        if (htmlVo.noteArray.size() > 0) {
                            EventLogger.logEvent(context, "下载页面", "解析获得多帖子", "");
                            JSONArray array = new JSONArray();
                            for (Note o : htmlVo.noteArray) {
                                array.put(o.toJsonObj());
                            }
                            htmlVo.videoUrl = array.toString();
                        }
                    }
                } else {
                    // A page with shared data but no PostPage entry is treated as needing login. A
                    // page without any shared data never sets this flag.
                    isNeedLogin = true;
                    EventLogger.logEvent(context, "private account", url);
                    EventLogger.logEvent(context, "Private Link", "Parse private link-single error");
                }
            } catch (Exception e) {
                EventLogger.logException(context, "HtmlParseUtil/parseJson", e, false);
                EventLogger.logEvent(context, "HtmlParseUtil", "parse error");
                e.printStackTrace();
            }
        }

        // A type of 1 passes true as the third argument, the same flag a Note passes from isVideo,
        // and 0 passes false. Any other type gets an empty file name.
        if (htmlVo.getType() == 1) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
        } else if (htmlVo.getType() == 0) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
        } else {
            htmlVo.fileName = "";
        }
        // The remote switch overrides the login decision, so the result is saved through
        // saveAndDownload even when PostPage was missing.
        if (RemoteConfig.isDownloadPrivate(context)) {
            isNeedLogin = false;
        }
        if (isNeedLogin) {
            EventLogger.logEvent(context, "HTML解析页面", "解析私有资源链接");
            //私有主题，登录
            try {
                // The image URL becomes the login profile URL and is then cleared from the record.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setProfileUrl(htmlVo.imageUrl);
                htmlVo.imageUrl = "";

                try {
                    String pString1 = "window._sharedData = (.*?);</script>";
                    Pattern pattern1 = Pattern.compile(pString1);
                    Matcher matcher1 = pattern1.matcher(content);
                    if (matcher1.find()) {
                        // The highlight and story branches do the same thing: the username comes
                        // from StoriesPage[0].user. A missing StoriesPage array throws
                        // JSONException and falls to the og:title path. A null entryData or a
                        // non-object first element throws NullPointerException instead, which
                        // skips that path and lands in the outer catch, so no login view opens.
                        if ("TYPE_HIGH_LIGHT".equals(downloadType)) {
                            JSONObject storyJson = new JSONObject(matcher1.group(1));
                            JSONObject entryData = storyJson.optJSONObject("entry_data");
                            JSONObject userJason = entryData.getJSONArray("StoriesPage").optJSONObject(0).optJSONObject("user");
                            if (userJason == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userJason.getString("username"));
                        } else if ("TYPE_STORY".equals(downloadType)){
                            JSONObject storyJson = new JSONObject(matcher1.group(1));
                            JSONObject entryData = storyJson.optJSONObject("entry_data");
                            JSONObject userJason = entryData.getJSONArray("StoriesPage").optJSONObject(0).optJSONObject("user");
                            if (userJason == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userJason.getString("username"));
                        }
                    } else {
                        // Without shared data, the full name is the app's own string resource and
                        // the username is empty.
                        loginInfo.setFullname(context.getString(R.string.instagram));
                        loginInfo.setUsername("");
                    }

                    // The download type is only set when no JSONException occurred. After the
                    // og:title fallback, loginInfo carries no download type.
                    loginInfo.setDownloadType(downloadType);
                } catch (JSONException e) {

                    EventLogger.logEvent(context, "HTML解析页面", "用户JSON数据解析失败");
                    //根据og_title(格式 name (@username)) 匹配username
                    String metaPatternTitle = "<meta property=\"og:title\" content=\"(.*?)\" />";
                    Pattern metapatternTitle = Pattern.compile(metaPatternTitle);
                    Matcher metamatcherTiltle = metapatternTitle.matcher(content);
                    if (metamatcherTiltle.find()) {
                        String title = metamatcherTiltle.group(1);
                        // og:title is expected as "name (@username)". For "Cats (@cat_pics)", the
                        // full name is the text before the first space, "Cats" (0..4), and the
                        // username is the text between "@" and ")", "cat_pics" (7..15). A title
                        // without a space, "@" or ")" leaves both names unset.
                        if (title.indexOf(" ") >= 0 && title.indexOf("@") >= 0 && title.indexOf(")") > title.indexOf("@")) {
                            loginInfo.setFullname(title.substring(0, title.indexOf(" ")));
                            loginInfo.setUsername(title.substring(title.indexOf("@") + 1, title.indexOf(")")));
                        }
                    }
                }


                // Returns false after handing off to the login view. parseHtmlPage's shared-data
                // branch maps that to "false".
                UserLoginManager.openLoginViewWithUrl(context, loginInfo, url);
                return false;
            } catch (Exception e) {
                // Any failure other than JSONException, such as a NullPointerException from a
                // missing field, is reported and still gives false.
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
                return false;
            }
        }
        // Reached only when login is not needed, whether or not media was found; saveAndDownload
        // decides whether anything is stored.
        saveAndDownload(htmlVo);
        return true;
    }

    /**
     * Like the JSON parsers: a post with media is recorded once and its files are downloaded.
     */
    private void saveAndDownload(HtmlVo htmlVo) {
        // For a sidecar parsed from shared data, imageUrl is empty, so the first note's image
        // becomes the cover. For example, notes [a.jpg, b.mp4] give a cover of a.jpg.
        if (TextUtils.isEmpty(htmlVo.imageUrl) && htmlVo.noteArray.size() > 0) {
            htmlVo.imageUrl = htmlVo.noteArray.get(0).getImageUrl();
        }
        // A record is added only once per link and only with a cover image. fillDefaults changes
        // the same object it returns, so autoDownloadCover sees the normalised fields too.
        if (!TextUtils.isEmpty(htmlVo.imageUrl) && !DownloadChecker.getInstance().hasRecord(context, htmlVo.url)) {
            DownloadChecker.getInstance().addRecord(context, fillDefaults(htmlVo));
            DownloadHelper.autoDownloadCover(context, htmlVo);
        }
    }

    /**
     * Returns StoriesPage[0].highlight.id from the shared data. It returns "" when the script is
     * absent, and also when any step fails, because every exception is swallowed.
     */
    public synchronized String getHighlightId(String content){
        //匹配highlightID
        String highlightId = "";
        try {
            String pString = "window._sharedData = (.*?);</script>";
            Pattern pattern = Pattern.compile(pString);
            Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                JSONObject storyJson = new JSONObject(matcher.group(1));
                JSONObject entryData = storyJson.optJSONObject("entry_data");
                JSONObject highlightJason = entryData.getJSONArray("StoriesPage").optJSONObject(0).optJSONObject("highlight");
                if (highlightJason == null) {
                    throw new JSONException("NO DATA");
                }
                highlightId = highlightJason.getString("id");
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return highlightId;
    }
     // 用户id解析流程
    public synchronized String getUserId(String content){
        // Expects profile JSON shaped as graphql.user. A missing is_private counts as private, and
        // a missing followed_by_viewer counts as not followed. The result is "-1" only when the
        // profile is private, not followed, a stored username exists and it differs from the
        // profile's username. For example, private, unfollowed, stored "a", profile "b" gives
        // "-1". With no stored username, the id is returned even for a private profile, and any
        // parse failure returns "".
        try {
            JSONObject userjson = new JSONObject(content);
            JSONObject graphql = userjson.optJSONObject("graphql");
            JSONObject user = graphql.optJSONObject("user");
            boolean isPrivate = user.optBoolean("is_private",true);
            boolean followedByviewer = user.optBoolean("followed_by_viewer",false);
            String userName = user.optString("username","");
            String userGetName = User.getInstance(context).getUsername();
            // Logging only; the flags shown are the defaulted values used in the check below.
            DebugLogger.log(context,"0623>>>>is_private=" +  isPrivate + ">>>>" + "followed_by_viewer=" + followedByviewer);
            DebugLogger.log(context,"0623>>>>userName=" +  userName + ">>>>" + "userGetName=" + userGetName);
            if (isPrivate && !followedByviewer && !TextUtils.isEmpty(userGetName) && !userGetName.equals(userName)){
                EventLogger.logEvent(context,"story-11-parse_95","解析为需要关注","");
                return "-1";
            }else {
            return user.getString("id");
            }
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * When storyId is non-empty, only the item with that id is read. When storyId is empty and a
     * reel has exactly one item, that item is read. Otherwise every item becomes a Note, and item
     * 0 supplies the cover. hasStoryId records whether any item was actually processed; the final
     * check compares it with storyId.
     */
    public synchronized HtmlVo parseStoriesJson(String url, String content, String storyId) {

        HtmlVo htmlVo = new HtmlVo();
        htmlVo.url = url;

        //用于判断
        String hasStoryId;
        try {
            JSONObject obj = new JSONObject(content);
            // A missing data or reels_media key throws NullPointerException in the loop. The catch
            // then returns a blank HtmlVo that has lost the link, with parseType left unchanged.
            JSONArray stories = obj.optJSONObject("data").optJSONArray("reels_media");
            // Stays "no" unless an item is processed; then it holds storyId (which may be null).
            hasStoryId = "no";
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                JSONObject userJson = story.optJSONObject("user");
                // Each reel overwrites the owner fields, so with several reels the last reel's
                // user wins.
                htmlVo.profile_pic_url = userJson.getString("profile_pic_url");
                htmlVo.username = userJson.getString("username");
                JSONArray items = story.optJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    if (!TextUtils.isEmpty(storyId)) {
                        if (!item.getString("id").equals(storyId)) {
                            continue;
                        }
                        // 单帖子
                        htmlVo.imageUrl = item.optString("display_url");
                        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
                            JSONArray resources = item.optJSONArray("display_resources");
                            // Keeps the last resource that has a positive width and height, not
                            // the largest. For example, [640x800 a, 1080x1350 b, 0x0 c] gives b. A
                            // missing display_resources array throws, and the whole parse falls to
                            // the blank result.
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.imageUrl = resource.optString("src");
                                }
                            }
                        }

                        // Video URLs follow the same rule: the last sized entry in video_resources
                        // wins. If is_video is true but the array is missing, the parse fails.
                        if (item.optBoolean("is_video")) {
                            JSONArray resources = item.optJSONArray("video_resources");
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.videoUrl = resource.optString("src");
                                }
                            }
                        }
                    } else if (items.length() == 1) {
                        htmlVo.imageUrl = item.optString("display_url");
                        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
                            JSONArray resources = item.optJSONArray("display_resources");
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.imageUrl = resource.optString("src");
                                }
                            }
                        }

                        if (item.optBoolean("is_video")) {
                            JSONArray resources = item.optJSONArray("video_resources");
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.videoUrl = resource.optString("src");
                                }
                            }
                        }
                    } else {
                        // 多帖子
                        Note note = new Note();
                        // Starts as an image note and flips to video below only when is_video is
                        // true.
                        note.setVideo(false);
                        String imageUrl = item.optString("display_url");
                        if (TextUtils.isEmpty(imageUrl)) {
                            JSONArray resources = item.optJSONArray("display_resources");
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    imageUrl = resource.optString("src");
                                }
                            }
                        }
                        // Only item 0 sets the cover. If item 0 has no image, the cover stays
                        // empty even when later notes have one.
                        if (j == 0) {
                            htmlVo.imageUrl = imageUrl;
                        }
                        note.setImageUrl(imageUrl);

                        if (item.optBoolean("is_video")) {
                            note.setVideo(true);
                            String videoUrl = "";
                            JSONArray resources = item.optJSONArray("video_resources");
                            // Here src is taken from every resource before the size check, so the
                            // last entry's src wins even when it has no positive size. For
                            // example, [720x1280 a, 0x0 b] gives b, unlike the image loops above.
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                videoUrl = resource.optString("src");
                                if (width > 0 && height > 0) {
                                    videoUrl = resource.optString("src");
                                }
                            }
                            note.setVideoUrl(videoUrl);
                        }
                        // Items without an image are dropped, so note indices can differ from item
                        // indices.
                        if (!TextUtils.isEmpty(note.getImageUrl())) {
                            // 空白或者图片链接是空，不添加
                            note.setFileName(FileNameUtil.generateDatedFileName(context, htmlVo.username, note.isVideo()));
                            htmlVo.noteArray.add(note);
                        }
                    }
                    //将当前story_id 赋值给hasStoryId
                    hasStoryId = storyId;
                }
            }
            // As in the sidecar path, videoUrl then carries the notes as JSON array text instead
            // of one video link.
            if (htmlVo.noteArray.size() > 0) {
                JSONArray array = new JSONArray();
                for (Note o : htmlVo.noteArray) {
                    array.put(o.toJsonObj());
                }
                htmlVo.videoUrl = array.toString();
            }
            if (htmlVo.getType() == 1) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
            } else if (htmlVo.getType() == 0) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
            } else {
                htmlVo.fileName = "";
            }
            // Cleared only after the JSON was read without exception.
            UserLoginManager.loginSuppressed = false;
        } catch (Exception e) {
            return fillDefaults(new HtmlVo());
        }
        // Matching examples: a given storyId that matched sets hasStoryId to storyId, so the
        // record is saved. An empty storyId with any item processed gives "" equals "", so it is
        // saved too. Unlike parseStoryItemJson, an empty imageUrl does not block the record.
        if (!DownloadChecker.getInstance().hasRecord(context, htmlVo.url) && TextUtils.equals(hasStoryId, storyId)) {
            DownloadChecker.getInstance().addRecord(context, fillDefaults(htmlVo));
            // fillDefaults returns the same object, so calling it again here only repeats the
            // normalising and logging.
            DownloadHelper.autoDownloadCover(context, fillDefaults(htmlVo));
            if(UserLoginManager.isPrivateTopicLink(context, url)) {
                EventLogger.logEvent(context, "Private Link", "Parse private link success by API");
            }
            return fillDefaults(htmlVo);
        } else {
            // "no" means no item was processed, for example when storyId matched nothing or every
            // reel was empty, and the result is marked as parseType 1. The other branch is reached
            // when the link was already recorded.
            if ("no".equals(hasStoryId)){
                htmlVo.parseType = 1;
                return fillDefaults(htmlVo);
            }else {
                return fillDefaults(htmlVo);
            }
        }
    }

    /**
     * 根据id解析列表
     */
    public synchronized HtmlVo parseStoryItemJson(String url, String content, String storyId) {
        // Reads the reel owner from "owner" rather than "user". A null storyId throws at the
        // equals below and gives a blank result without the link.
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.url = url;

        try {
            JSONObject obj = new JSONObject(content);
            JSONArray stories = obj.optJSONObject("data").optJSONArray("reels_media");
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                JSONObject userJason = story.optJSONObject("owner");
                htmlVo.profile_pic_url = userJason.getString("profile_pic_url");
                htmlVo.username = userJason.getString("username");
                JSONArray items = story.optJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    // If several items share the id, the last match overwrites the image and video
                    // URLs. Items that don't match leave the record untouched.
                    if (storyId.equals(item.getString("id"))) {
                        // 单帖子
                        htmlVo.imageUrl = item.optString("display_url");
                        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
                            JSONArray resources = item.optJSONArray("display_resources");
                            // Same selection as in parseStoriesJson: the last display resource
                            // with a positive width and height wins.
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.imageUrl = resource.optString("src");
                                }
                            }
                        }

                        if (item.optBoolean("is_video")) {
                            JSONArray resources = item.optJSONArray("video_resources");
                            for (int k = 0; k < resources.length(); k++) {
                                JSONObject resource = resources.getJSONObject(k);
                                int width = resource.optInt("config_width");
                                int height = resource.optInt("config_height");
                                if (width > 0 && height > 0) {
                                    htmlVo.videoUrl = resource.optString("src");
                                }
                            }
                        }
                    }
                }
            }
            if (htmlVo.getType() == 1) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
            } else if (htmlVo.getType() == 0) {
                htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
            } else {
                htmlVo.fileName = "";
            }
            // Reset after a clean parse, even when no item matched storyId.
            UserLoginManager.loginSuppressed = false;
        } catch (Exception e) {
            e.printStackTrace();
            // The blank HtmlVo carries no link, so callers cannot tell which link failed from the
            // result.
            return fillDefaults(new HtmlVo());
        }
        // The record is saved only when an item matched storyId.
        if (!DownloadChecker.getInstance().hasRecord(context, htmlVo.url) && !TextUtils.isEmpty(htmlVo.imageUrl)) {
            DownloadChecker.getInstance().addRecord(context, fillDefaults(htmlVo));
            DownloadHelper.autoDownloadCover(context, htmlVo);
            if(UserLoginManager.isPrivateTopicLink(context, url)) {
                EventLogger.logEvent(context, "Private Link", "Parse private link success by API");
            }
            return fillDefaults(htmlVo);
        } else {
            return fillDefaults(htmlVo);
        }
    }

    /**
     * 解析html页面
     */
    public synchronized String parseHtmlPage(String url, String content, String downloadType) {
        // Returns "true" when parsing finished and the record was handed to saveAndDownload,
        // "false" when a login view was opened or shared-data parsing gave up, and "follow" when
        // the page is an error page. All "true" means is that saving was attempted.
        HtmlVo htmlVo = new HtmlVo();
        htmlVo.url = url;

        //解析图片
        String metaPattern0 = "<meta property=\"og:image\" content=\"(.*?)\" />";
        // The regex only matches this exact attribute order and spacing. Other layouts are covered
        // by the Jsoup lookup below.
        Pattern metapattern = Pattern.compile(metaPattern0);
        Matcher metamatcher = metapattern.matcher(content);
        if (metamatcher.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得图片", "");
            htmlVo.imageUrl = metamatcher.group(1);
        }

        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
            // This first Jsoup lookup builds and caches the document for this instance.
            htmlVo.imageUrl = getMetaContent(context, content, "og:image");
        }

        // Without a cover image the page is either an error page ("follow") or goes to
        // parseSharedData, whose boolean result becomes "true" or "false".
        if (TextUtils.isEmpty(htmlVo.imageUrl)) {
            //解析失败
            if (isErrorPage(content)) {
                return "follow";
            } else if (parseSharedData(url, content, downloadType)) {
                return "true";
            } else {
                return "false";
            }
        }

        //解析title
        String metaPatternTitle0 = "\"caption\": \"(.*?)\",";
        // Matches an inline JSON caption written with a space after the colon. The non-greedy
        // group ends at the first quote followed by a comma.
        Pattern metapatternTitle = Pattern.compile(metaPatternTitle0);
        Matcher metamatcherTiltle = metapatternTitle.matcher(content);
        if (metamatcherTiltle.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得title", "");
            htmlVo.title = metamatcherTiltle.group(1);
            if (!TextUtils.isEmpty(htmlVo.title)) {
                try {
                    htmlVo.title = TextDecoder.decode(htmlVo.title);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }

        //解析视频
        String metaPattern = "<meta property=\"og:video\" content=\"(.*?)\" />";
        Pattern metapattern1 = Pattern.compile(metaPattern);
        Matcher metamatcher1 = metapattern1.matcher(content);
        if (metamatcher1.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得视频", "");
            htmlVo.videoUrl = metamatcher1.group(1);
        }

        if (TextUtils.isEmpty(htmlVo.videoUrl)) {
            // The Jsoup fallback reuses the document built for the image lookup, which saves
            // parsing the page again.
            htmlVo.videoUrl = getMetaContent(context, content, "og:video");
        }

        //解析跳转链接
        String metaPatternLink = "<link rel=\"alternate\" href=\"(.*?)\" />";
        Pattern metapatternLink = Pattern.compile(metaPatternLink);
        Matcher metamatcherLink = metapatternLink.matcher(content);
        if (metamatcherLink.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得跳转链接", "");
            // Only the first alternate link is kept.
            htmlVo.resLink = metamatcherLink.group(1);
        }


        //匹配所有hashtag
        String metaPattenHashTag = "<meta content=\"(.*?)\" property=\"instapp:hashtags\" />";
        Pattern metaPatternHashTag = Pattern.compile(metaPattenHashTag);
        Matcher metaMatchtHashTag = metaPatternHashTag.matcher(content);

        //匹配所有视频拓展hashtag
        String videoTagPattern = "<meta property=\"instapp:hashtags\" content=\"(.*?)\" />";
        Pattern videoHashTagPattern = Pattern.compile(videoTagPattern);
        Matcher videoHashTagMatcher = videoHashTagPattern.matcher(content);
        // Both attribute orders feed one buffer, and each match adds " #value" and logs an event.
        // For example, hashtags cat and dog give " #cat #dog".
        StringBuffer buffer = new StringBuffer();
        while (metaMatchtHashTag.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得hashtag", "");
            buffer.append(" #" + metaMatchtHashTag.group(1));
        }

        //匹配所有视频拓展hashtag
        while (videoHashTagMatcher.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得hashtag", "");
            buffer.append(" #" + videoHashTagMatcher.group(1));
        }


        //匹配所有tag
        String tagPattern = "<meta content=\"(.*?)\" property=\"video:tag\" />";
        Pattern tagpattern = Pattern.compile(tagPattern);
        Matcher tagmatcher = tagpattern.matcher(content);

        //匹配所有视频拓展tag
        String videoTagPattern0 = "<meta property=\"video:tag\" content=\"(.*?)\" />";
        Pattern videoTagpattern = Pattern.compile(videoTagPattern0);
        Matcher videoTagmatcher = videoTagpattern.matcher(content);

        while (tagmatcher.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得视频tag", "");
            buffer.append(" #" + tagmatcher.group(1));
        }

        while (videoTagmatcher.find()) {
            EventLogger.logEvent(context, "下载页面", "解析获得视频tag", "");
            buffer.append(" #" + videoTagmatcher.group(1));
        }

        htmlVo.hashTag = buffer.toString();

        // The Jsoup tag lookup runs only when no regex found a tag and the title itself contains a
        // '#'. Otherwise an empty hashTag is later rebuilt from the title by fillDefaults.
        if (TextUtils.isEmpty(htmlVo.hashTag) && !TextUtils.isEmpty(htmlVo.title) && htmlVo.title.contains("#")) {
            String hashTag = getMetaTags(context, content, "instapp:hashtags");
            if (!TextUtils.isEmpty(hashTag)) {
                htmlVo.hashTag += hashTag;
                EventLogger.logEvent(context, "下载页面", "解析获得hashtag", "");
            }
            String tag = getMetaTags(context, content, "video:tag");
            if (!TextUtils.isEmpty(tag)) {
                htmlVo.hashTag += tag;
                EventLogger.logEvent(context, "下载页面", "解析获得视频tag", "");
            }
        }

        //正则
        String pString = "window._sharedData = (.*?);</script>";
        Pattern pattern = Pattern.compile(pString);
        Matcher matcher = pattern.matcher(content);

        boolean isNeedLogin = false;
        if (matcher.find()) {
            try {
                JSONObject json = new JSONObject(matcher.group(1));
                JSONObject entryData = json.optJSONObject("entry_data");
                // With no PostPage entry, login is required even though og:image was found. A
                // parse exception instead keeps the meta-tag data and saves it.
                if (entryData.has("PostPage")) {
                    JSONObject mediaJson = entryData.optJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
                    htmlVo.username = mediaJson.optJSONObject("owner").getString("username");
                    htmlVo.fullname = mediaJson.optJSONObject("owner").getString("full_name");
                    htmlVo.profile_pic_url = mediaJson.optJSONObject("owner").getString("profile_pic_url");
                    if (TextUtils.isEmpty(htmlVo.title)) {
                        htmlVo.title = getCaption(mediaJson);
                    }
                    // 是否是多帖子
                    String item_type = mediaJson.optString("__typename", "");
                    if (item_type.equals("GraphSidecar")) {
                        JSONArray edges = mediaJson.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        for (int i = 0; i < edges.length(); i++) {
                            JSONObject node = edges.getJSONObject(i).getJSONObject("node");
                            Note note = new Note();
                            note.parseJsonFromHtml(context, node);
                            if (!TextUtils.isEmpty(note.getImageUrl())) {
                                // 空白或者图片链接是空，不添加
                                note.setFileName(FileNameUtil.generateDatedFileName(context, htmlVo.username, note.isVideo()));
                                htmlVo.noteArray.add(note);
                            }
                        }
                        if (htmlVo.noteArray.size() > 0) {
                            EventLogger.logEvent(context, "下载页面", "解析获得多帖子", "");
                            JSONArray array = new JSONArray();
                            for (Note o : htmlVo.noteArray) {
                                array.put(o.toJsonObj());
                            }
                            htmlVo.videoUrl = array.toString();
                        }
                    }
                } else {
                    isNeedLogin = true;
                    EventLogger.logEvent(context, "private account", url);
                    EventLogger.logEvent(context, "Private Link", "Parse private link-single error");
                }
            } catch (Exception e) {
                EventLogger.logException(context, "HtmlParseUtil/parseJson", e, false);
                EventLogger.logEvent(context, "HtmlParseUtil", "parse error");
                e.printStackTrace();
            }
        }

        if (htmlVo.getType() == 1) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, true);
        } else if (htmlVo.getType() == 0) {
            htmlVo.fileName = FileNameUtil.generateDatedFileName(context, htmlVo.username, false);
        } else {
            htmlVo.fileName = "";
        }
        if (RemoteConfig.isDownloadPrivate(context)) {
            isNeedLogin = false;
        }
        if (isNeedLogin) {
            EventLogger.logEvent(context, "HTML解析页面", "解析私有资源链接");
            //私有主题，登录
            try {
                LoginInfo loginInfo = new LoginInfo();
                // Here the profile URL is the og:image found above, which is always non-empty at
                // this point.
                loginInfo.setProfileUrl(htmlVo.imageUrl);
                htmlVo.imageUrl = "";

                try {
                    String pString1 = "window._sharedData = (.*?);</script>";
                    Pattern pattern1 = Pattern.compile(pString1);
                    Matcher matcher1 = pattern1.matcher(content);
                    if (matcher1.find()) {
                        if ("TYPE_HIGH_LIGHT".equals(downloadType)) {
                            JSONObject storyJson = new JSONObject(matcher1.group(1));
                            JSONObject entryData = storyJson.optJSONObject("entry_data");
                            JSONObject userJason = entryData.getJSONArray("StoriesPage").optJSONObject(0).optJSONObject("user");
                            if (userJason == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userJason.getString("username"));
                        }else if ("TYPE_STORY".equals(downloadType)){
                            JSONObject storyJson = new JSONObject(matcher1.group(1));
                            JSONObject entryData = storyJson.optJSONObject("entry_data");
                            JSONObject userJason = entryData.getJSONArray("StoriesPage").optJSONObject(0).optJSONObject("user");
                            if (userJason == null) {
                                throw new JSONException("NO DATA");
                            }
                            loginInfo.setFullname("");
                            loginInfo.setUsername(userJason.getString("username"));
                        }
                    }else {
                            loginInfo.setFullname(context.getString(R.string.instagram));
                            loginInfo.setUsername("");
                    }
                    loginInfo.setDownloadType(downloadType);
                } catch (JSONException e) {

                    EventLogger.logEvent(context, "HTML解析页面", "用户JSON数据解析失败");
                    //根据og_title(格式 name (@username)) 匹配username
                    String metaPatternTitle = "<meta property=\"og:title\" content=\"(.*?)\" />";
                    Pattern metapatternTitle2 = Pattern.compile(metaPatternTitle);
                    Matcher metamatcherTiltle2 = metapatternTitle2.matcher(content);
                    if (metamatcherTiltle2.find()) {
                        String title = metamatcherTiltle2.group(1);
                        // Same "name (@username)" split as the shared-data path.
                        if (title.indexOf(" ") >= 0 && title.indexOf("@") >= 0 && title.indexOf(")") > title.indexOf("@")) {
                            loginInfo.setFullname(title.substring(0, title.indexOf(" ")));
                            loginInfo.setUsername(title.substring(title.indexOf("@") + 1, title.indexOf(")")));
                        }
                    }
                }


                // The meta-tag data gathered above is not saved in this case; only the login view
                // is opened.
                UserLoginManager.openLoginViewWithUrl(context, loginInfo, url);
                return "false";
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(context, e);
                return "false";
            }
        }
        // Cleared only once no login is needed, before the error-page check.
        UserLoginManager.loginSuppressed = false;
        // An error page returns "follow" even when og:image was found, and then no record is
        // saved.
        if (isErrorPage(content)) {
            return "follow";
        } else {
            saveAndDownload(htmlVo);
            return "true";
        }
    }

    /**
     * 匹配所有内容，返回每次匹配的第一组
     */
    public ArrayList<String> matchAllGroups(String content, String pString) {
        // DOTALL lets the group span line breaks. Group 1 of each match is collected in page
        // order, and the pattern must define a group, because group(1) throws
        // IndexOutOfBoundsException otherwise.
        ArrayList<String> matchedGroups = new ArrayList<String>();
        Pattern pattern = Pattern.compile(pString, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            matchedGroups.add(matcher.group(1));
        }
        return matchedGroups;
    }

    /**
     * Uses the first element whose property equals key and returns "" when there is none, when it
     * lacks a content attribute, or when lookup fails. Because getDocument caches, this reads the
     * first page given to this instance.
     */
    private String getMetaContent(Context context, String content, String key) {
        String result = "";
        try {
            Document document = getDocument(context, content);
            Elements links = document.getElementsByAttributeValue("property", key);
            if (links.size() > 0) {
                Element element = links.get(0);
                if (element.hasAttr("content")) {
                    result = element.attr("content");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlPareUtil/getContent", e, false);
        }
        return result;
    }

    /**
     * Collects each '#' followed by non-space text as " #tag". For example, "Sun #beach #sea"
     * gives " #beach #sea", and "#a,#b" yields one tag, " #a,#b", because \S+ runs to the next
     * space.
     */
    private String buildHashTags(String title) {
        if (!TextUtils.isEmpty(title)) {
            Pattern pattern = Pattern.compile("#(\\S+)");
            Matcher matcher = pattern.matcher(title);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                buffer.append(" #" + matcher.group(1));
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * If Jsoup throws, document stays null and null is returned. The callers' own catch blocks
     * then absorb the NullPointerException and return "".
     */
    private Document getDocument(Context context, String content) {
        try {
            if (document == null) {
                document = Jsoup.parse(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlParseUtil/getDocument", e, false);
        }
        return document;
    }

    /**
     * Takes the text of the first caption edge and returns "" when any level is missing. A
     * non-empty caption is decoded, and decoding failures keep the caption as read.
     */
    private String getCaption(JSONObject edgeMedia) {
        String caption = "";
        try {
            caption = edgeMedia.optJSONObject("edge_media_to_caption").optJSONArray("edges").getJSONObject(0).getJSONObject("node").optString("text", "");
            if (!TextUtils.isEmpty(caption)) {
                caption = TextDecoder.decode(caption);
                EventLogger.logEvent(context, "下载页面", "解析获得title", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return caption;
    }

    /**
     * Replaces null or empty text fields with "" so callers can skip null checks; an empty hashTag
     * is built from the title's tags. resLink and fileName are left as they are.
     */
    private HtmlVo fillDefaults(HtmlVo html) {
        // Each field is replaced in place on the given object, so every caller holding it sees the
        // change.
        html.imageUrl = TextUtils.isEmpty(html.imageUrl) ? "" : html.imageUrl;
        html.title = TextUtils.isEmpty(html.title) ? "" : html.title;
        html.videoUrl = TextUtils.isEmpty(html.videoUrl) ? "" : html.videoUrl;
        html.url = TextUtils.isEmpty(html.url) ? "" : html.url;
        html.hashTag = TextUtils.isEmpty(html.hashTag) ? buildHashTags(html.title) : html.hashTag;
        html.username = TextUtils.isEmpty(html.username) ? "" : html.username;
        html.fullname = TextUtils.isEmpty(html.fullname) ? "" : html.fullname;
        html.profile_pic_url = TextUtils.isEmpty(html.profile_pic_url) ? "" : html.profile_pic_url;

        // Debug output only; it does not change the record.
        DebugLog.log("title = " + html.title);
        DebugLog.log("image url  = " + html.imageUrl);
        DebugLog.log("video url = " + html.videoUrl);
        DebugLog.log("hash tag =  " + html.hashTag);
        DebugLog.log("resLink = " + html.resLink);
        DebugLog.log("username = " + html.username);
        DebugLog.log("profile_pic_url = " + html.profile_pic_url);
        DebugLog.log("fileName = " + html.fileName);
        return html;
    }

    /**
     * 判断是否为错误页面
     */
    private boolean isErrorPage(String content) {
        // The literal parts are quoted so that their quotes and dashes match as written. Each
        // error-container div is cut at its first "</div>", then anchors linking to "/" are
        // checked. For example, <div class="error-container"><a href="/">Back to
        // Instagram</a></div> returns true.
        String p = Pattern.quote("<div class=\"error-container") + "(.*?)" + Pattern.quote("</div>");
        ArrayList<String> divStrings = matchAllGroups(content, p);
        for (int i = 0; i < divStrings.size(); i++) {
            String divString = divStrings.get(i);
            if (!TextUtils.isEmpty(divString)) {
                String p1 = Pattern.quote("<a href=\"/\">") + "(.*?)" + Pattern.quote("</a>");
                ArrayList<String> aStrings = matchAllGroups(divString, p1);
                for (int j = 0; j < aStrings.size(); j++) {
                    String aString = aStrings.get(j);
                    if (!TextUtils.isEmpty(aString) && aString.contains("Instagram")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike getMetaContent, this takes every matching element and appends " #content" for each
     * one. For example, two video:tag elements cat and dog give " #cat #dog", and it returns ""
     * when none match or lookup fails.
     */
    private String getMetaTags(Context context, String content, String key) {
        String result = "";
        try {
            Document document = getDocument(context, content);
            Elements links = document.getElementsByAttributeValue("property", key);
            for (Element element : links) {
                if (element.hasAttr("content")) {
                    result += " #" + element.attr("content");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logException(context, "HtmlParseUtil/getTags", e, false);
        }
        return result;
    }

}
