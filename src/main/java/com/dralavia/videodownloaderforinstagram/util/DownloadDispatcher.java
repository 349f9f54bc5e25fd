/*
 * Routes a pasted link to one of three fetch paths: story, highlight or ordinary post. Each
 * request's response goes to a callback object that is built with this dispatcher, the context and
 * the original URL. downloadPage picks the path from the URL, and when private download is on it
 * first rewrites the request URL. Story and highlight parsing each have two variants chosen by a
 * RemoteConfig flag: step one sends a further page request, and step two posts a GraphQL query.
 * checkImageUrl can re-enter downloadPage to try a post again when its image URL came back empty.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.AssetReader;
import unnamed.HtmlParser;
import unnamed.HtmlParser2;
import unnamed.RequestManager;
import unnamed.UrlUtil;

public class DownloadDispatcher {

    // ========== 公共入口 ==========

    public void download(Context context, String url) {
        // Accepted links start with a retry count of 2; checkImageUrl later treats any count above
        // zero as permission to run downloadPage again.
        if (FileNameUtil.isAvailable(context, url)) {
            downloadPage(context, url, 2);
        } else {
            // A rejected link is only logged with the bad URL; no message reaches the user from
            // here.
            EventLogger.logEventWithLabel(context, "下载页面", "用户提供的URL格式不正确:" + url, "");
        }
    }

    // ========== 内部调度 ==========

    final boolean isValidStory(Context context, String url, String html) {
        HtmlParser2 parser = new HtmlParser2(context);
        HtmlVo htmlVo = new HtmlVo();
        // The fetched story HTML is parsed by the URL's shortcode; a parseType of 1 marks an
        // expired link, which is logged and shown as a short toast before returning false.
        HtmlVo result = parser.parseFeedJson(url, html, UrlUtil.getShortcode(url));
        if (result.parseType == 1) {
            EventLogger.logEvent(context, "解析story第二步", "过期链接");
            ToastUtil.show(new WeakReference<Context>(context).get().getApplicationContext(), context.getString(2131624124), Toast.LENGTH_SHORT);
            return false;
        }
        // Success means a non-empty image URL was extracted; an empty one yields false with no
        // message.
        return result != null && !TextUtils.isEmpty(result.imageUrl);
    }

    /**
     * Returns true only when HtmlParser.parseStoryItemJson yields a non-empty image URL for this
     * shortcode.
     */
    final boolean isValidHighLight(Context context, String url, String html, String owner) {
        HtmlParser parser = new HtmlParser(context);
        HtmlVo htmlVo = new HtmlVo();
        HtmlVo result = parser.parseStoryItemJson(url, html, UrlUtil.getShortcode(url));
        return result != null && !TextUtils.isEmpty(result.imageUrl);
    }

    /**
     * Picks the story variant by the RemoteConfig query-or-URL flag: true takes the
     * GraphQL-parameter route (step two), false the page-URL route (step one). isPrivate is passed
     * on as isShortCode.
     */
    final boolean parseStory(Context context, boolean isPrivate, String cookie, String url, String html, String downloadType) {
        if (RemoteConfig.isUseQueryOrUrl(context)) {
            DebugLogger.log(context, "0119>>>>>>>>Story>>mFlag=true");
            return parseStoryStepTwo(context, isPrivate, cookie, url, html, downloadType);
        } else {
            return parseStoryStepOne(context, isPrivate, cookie, url, html, downloadType);
        }
    }

    /**
     * Same switch as parseStory, but it reads a separate highlight flag, so the two paths can be
     * toggled independently.
     */
    final boolean parseHighLight(Context context, boolean isPrivate, String cookie, String url, String html, String downloadType) {
        if (RemoteConfig.isUseQueryOrUrlHl(context)) {
            DebugLogger.log(context, "0119>>>>>>>>HL>>mFlag=true");
            return parseHighLightStepTwo(context, isPrivate, cookie, url, html, downloadType);
        } else {
            return parseHighLightStepOne(context, isPrivate, cookie, url, html, downloadType);
        }
    }

    /**
     * Looks up the reel under the key "highlight:" plus the owner id (owner 123 gives
     * highlight:123) and succeeds only with a non-empty image URL.
     */
    final boolean isValidHighLightEntry(Context context, String url, String html, String owner) {
        HtmlParser2 parser = new HtmlParser2(context);
        HtmlVo htmlVo = new HtmlVo();
        String key = "highlight:" + owner;
        HtmlVo result = parser.parseReelJson(url, html, UrlUtil.getShortcode(url), key);
        return result != null && !TextUtils.isEmpty(result.imageUrl);
    }

    // ========== 核心下载调度 ==========

    private void downloadPage(Context context, String url, int retryCount) {
        // The defaults describe the public path: the original URL is requested as-is and treated
        // as an ordinary post until the checks below decide otherwise.
        boolean isShortCode = false;
        String type = "TYPE_TOPICS";
        String requestUrl = url;

        // A private post link is only recorded as an event; it still follows the same routing.
        if (UserLoginManager.isPrivateTopicLink(context, url)) {
            EventLogger.logEvent(context, "Private Link", "User copy private link");
        }

        // With private download enabled, the request URL is rewritten by link kind: stories get a
        // URL built from the getdata asset, highlights keep their URL, and posts become a JSON
        // URL.
        if (User.getInstance(context).isDownloadPrivate()) {
            if (UrlUtil.isStoryUrl(url)) {
                requestUrl = UrlUtil.buildStoryUrl(url, context.getResources().getAssets(), "getdata");
                type = "TYPE_STORY";
            } else if (UrlUtil.isHighlightUrl(url)) {
                requestUrl = url;
                type = "TYPE_HIGH_LIGHT";
            } else {
                requestUrl = DownloadHelper.toJsonUrl(context, url);
                type = "TYPE_TOPICS";
            }
            // isShortCode means a rewritten request URL exists; an empty rewrite falls back to the
            // original URL and to URL-based type detection below.
            if (!TextUtils.isEmpty(requestUrl)) {
                isShortCode = true;
            } else {
                requestUrl = url;
                isShortCode = false;
            }
        }

        // Reached only without a rewrite, so the type comes from the URL itself; after a rewrite,
        // the type set above is kept.
        if (!isShortCode) {
            if (UrlUtil.isStoryUrl(requestUrl)) {
                type = "TYPE_STORY";
            } else if (UrlUtil.isHighlightUrl(requestUrl)) {
                type = "TYPE_HIGH_LIGHT";
            } else {
                type = "TYPE_TOPICS";
            }
        }

        String cookie = User.getInstance(context).getUserCookie();

        // type always holds one of the literals above, so identity comparison is enough
        if (type == "TYPE_STORY") {
            DebugLogger.log(context, "进入请求story");
            // Stories start with requestStoryDirect, which asks for no random user agent, unlike
            // the later story requests.
            requestStoryDirect(context, url, requestUrl, isShortCode, cookie, type);
        } else if (type == "TYPE_HIGH_LIGHT") {
            DebugLogger.log(context, "进入请求high_light");
            requestHighLightPage(context, url, requestUrl, isShortCode, cookie, type);
        } else {
            // Posts go through sendCookieRequest, the only path that carries retryCount into its
            // callback.
            sendCookieRequest(context, url, requestUrl, isShortCode, retryCount);
        }
    }

    // ========== 两步请求链 ==========

    private void requestHighLightPage(Context context, final String url, final String requestUrl, boolean isShortCode, String cookie, String type) {
        // randomUa is true for any type except TYPE_TOPICS; the callback gets the original url,
        // not requestUrl.
        boolean randomUa = type != "TYPE_TOPICS";
        RequestManager.getInstance(context).request(requestUrl, isShortCode, cookie, randomUa, new ParseDataCallback(this, context, url, isShortCode, cookie, type));
    }

    /**
     * Fetches the follow-up story page built in parseStoryStepOne; its callback receives only the
     * context and the original url.
     */
    private void requestStoryPage(Context context, final String url, String requestUrl, boolean isShortCode, String cookie, String type) {
        boolean randomUa = type != "TYPE_TOPICS";
        RequestManager.getInstance(context).request(requestUrl, isShortCode, cookie, randomUa, new SimplePageFetchCallback(this, context, url));
    }

    /**
     * First story request from downloadPage; randomUa is fixed to false, and the callback keeps
     * the cookie and type for the next step.
     */
    private void requestStoryDirect(Context context, final String url, String requestUrl, boolean isShortCode, String cookie, String type) {
        RequestManager.getInstance(context).request(requestUrl, isShortCode, cookie, false, new StoryPageFetchCallback(this, context, url, isShortCode, cookie, type));
    }

    /**
     * Posts the highlight query params to the fixed GraphQL endpoint and hands the highlight owner
     * id to the callback.
     */
    private void requestGraphqlTopic(Context context, final String url, HashMap<String, String> params, boolean isShortCode, String cookie, String type, final String owner) {
        boolean randomUa = type != "TYPE_TOPICS";
        RequestManager.getInstance(context).requestWithParams("https://www.instagram.com/graphql/query/", isShortCode, cookie, randomUa, params, new HighlightPageFetchCallback(this, context, url, owner));
    }

    /**
     * Requests the asset-built highlight URL from parseHighLightStepOne, with the owner carried to
     * DownloadPageCallback.
     */
    private void requestHighLight(Context context, final String url, final String requestUrl, boolean isShortCode, String cookie, String type, final String owner) {
        boolean randomUa = type != "TYPE_TOPICS";
        RequestManager.getInstance(context).request(requestUrl, isShortCode, cookie, randomUa, new DownloadPageCallback(this, context, url, owner));
    }

    /**
     * Story counterpart of requestGraphqlTopic: same endpoint, with params from parseStoryStepTwo
     * and no owner.
     */
    private void requestGraphqlStory(Context context, final String url, HashMap<String, String> params, boolean isShortCode, String cookie, String type) {
        boolean randomUa = type != "TYPE_TOPICS";
        RequestManager.getInstance(context).requestWithParams("https://www.instagram.com/graphql/query/", isShortCode, cookie, randomUa, params, new ParserPageFetchCallback(this, context, url));
    }

    // ========== 辅助方法 ==========

    private boolean parseHighLightStepOne(Context context, boolean isShortCode, String cookie, String url, String html, String type) {
        DebugLogger.log(context, "进入parseHighLightStepOne");
        HtmlParser2 parser = new HtmlParser2(context);
        // With a rewritten request the response should hold a highlight id; when none is found, or
        // for a plain page, the HTML is parsed directly.
        if (isShortCode) {
            String owner = parser.getHighlightId(html);
            if (TextUtils.isEmpty(owner)) {
                // parseHtmlPage returns a status string: "true" succeeds, "follow" shows a long
                // toast and then fails, and "false" or any other value fails.
                String result = parser.parseHtmlPage(url, html, type);
                if ("false".equals(result)) {
                    return false;
                }
                if ("true".equals(result)) {
                    return true;
                }
                if ("follow".equals(result)) {
                    ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
                }
                return false;
            } else {
                String suffix = "getdata";
                // The URL is the getdata asset content with the owner id appended; returning true
                // means a second request is in flight, not that parsing finished.
                String requestUrl = AssetReader.readAsset(context.getResources().getAssets(), suffix) + owner;
                requestHighLight(context, url, requestUrl, isShortCode, cookie, type, owner);
                return true;
            }
        } else {
            String result = parser.parseHtmlPage(url, html, type);
            if ("false".equals(result)) {
                return false;
            }
            if ("true".equals(result)) {
                return true;
            }
            if ("follow".equals(result)) {
                ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    /**
     * Story variant of step one: a rewritten request always sends a second request, whose URL
     * wraps the user id in the getdata asset's prefix and suffix. Otherwise the page HTML is
     * parsed and mapped as in the highlight path.
     */
    private boolean parseStoryStepOne(Context context, boolean isShortCode, String cookie, String url, String html, String type) {
        HtmlParser2 parser = new HtmlParser2(context);
        if (isShortCode) {
            String owner = parser.getUserId(html);
            String suffix = "getdata";
            String requestUrl = AssetReader.readAssetPrefix(context.getResources().getAssets(), suffix) + owner + AssetReader.readAssetSuffix(context.getResources().getAssets(), suffix);
            requestStoryPage(context, url, requestUrl, isShortCode, cookie, type);
            return true;
        } else {
            String result = parser.parseHtmlPage(url, html, type);
            if ("false".equals(result)) {
                return false;
            }
            if ("true".equals(result)) {
                return true;
            }
            if ("follow".equals(result)) {
                ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    /**
     * Same expiry check as isValidStory, but it parses with HtmlParser.parseStoriesJson instead of
     * HtmlParser2.parseFeedJson; parseType 1 means expired.
     */
    boolean checkExpiredStory(Context context, String url, String html) {
        HtmlParser parser = new HtmlParser(context);
        HtmlVo htmlVo = new HtmlVo();
        HtmlVo result = parser.parseStoriesJson(url, html, UrlUtil.getShortcode(url));
        if (result.parseType == 1) {
            EventLogger.logEvent(context, "解析story第二步", "过期链接");
            ToastUtil.show(new WeakReference<Context>(context).get().getApplicationContext(), context.getString(2131624124), Toast.LENGTH_SHORT);
            return false;
        }
        return result != null && !TextUtils.isEmpty(result.imageUrl);
    }

    private void sendCookieRequest(Context context, String url, final String requestUrl, boolean isShortCode, int retryCount) {
        // The cookie is read again here; ParseRetryCallback gets the retry count and isShortCode
        // so the response can be checked and retried.
        String cookie = User.getInstance(context).getUserCookie();
        RequestManager.getInstance(context).request(requestUrl, isShortCode, cookie, false, new ParseRetryCallback(this, context, url, retryCount, isShortCode));
    }

    /**
     * Like step one, except that a found highlight id leads to a GraphQL query built from the id,
     * a fixed string argument and "1", rather than to a URL request.
     */
    private boolean parseHighLightStepTwo(Context context, boolean isShortCode, String cookie, String url, String html, String type) {
        final HtmlParser parser = new HtmlParser(context);
        if (isShortCode) {
            final String owner = parser.getHighlightId(html);
            if (TextUtils.isEmpty(owner)) {
                String result = parser.parseHtmlPage(url, html, type);
                if ("false".equals(result)) {
                    return false;
                }
                if ("true".equals(result)) {
                    return true;
                }
                if ("follow".equals(result)) {
                    ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
                }
                return false;
            } else {
                requestGraphqlTopic(context, url, UrlUtil.buildHighlightParams(owner, "eb1918431e946dd39bf8cf8fb870e426", "1"), isShortCode, cookie, type, owner);
                return true;
            }
        } else {
            String result = parser.parseHtmlPage(url, html, type);
            if ("false".equals(result)) {
                return false;
            }
            if ("true".equals(result)) {
                return true;
            }
            if ("follow".equals(result)) {
                ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    /**
     * The user id and the URL's shortcode go into buildUserParams for the GraphQL request; as in
     * step one, this returns true once the request is sent.
     */
    private boolean parseStoryStepTwo(Context context, boolean isShortCode, String cookie, String url, String html, String type) {
        HtmlParser parser = new HtmlParser(context);
        if (isShortCode) {
            String owner = parser.getUserId(html);
            HashMap<String, String> params = UrlUtil.buildUserParams(owner, UrlUtil.getShortcode(url), "45246d3fe16ccc6577e0bd297a5db1ab", "1");
            requestGraphqlStory(context, url, params, isShortCode, cookie, type);
            return true;
        } else {
            String result = parser.parseHtmlPage(url, html, type);
            if ("false".equals(result)) {
                return false;
            }
            if ("true".equals(result)) {
                return true;
            }
            if ("follow".equals(result)) {
                ToastUtil.show(context, context.getString(2131624136), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    /**
     * Result codes: 0 when an image URL was found; 2 when PageHtmlParser returns null or the image
     * URL is the private_topic marker; 1 when the image URL is empty. For example, an empty
     * imageUrl with retryCount 2 runs downloadPage again and returns 1.
     */
    final int checkImageUrl(Context context, String url, String html, boolean isShortCode, int retryCount) {
        PageHtmlParser fetcher = new PageHtmlParser(context, url, html, isShortCode);
        HtmlVo htmlVo = fetcher.parse();
        if (htmlVo != null) {
            boolean isPrivateTopic = false;
            Log.d("YCT", "0520>>>>>>>>imageUrl=" + htmlVo.imageUrl);
            DebugLogger.log(context, "0520>>>>>>>>imageUrl=" + htmlVo.imageUrl);
            if (!TextUtils.isEmpty(htmlVo.imageUrl)) {
                if (TextUtils.equals("private_topic", htmlVo.imageUrl)) {
                    isPrivateTopic = true;
                }
                return isPrivateTopic ? 2 : 0;
            } else {
                Log.d("YCT", "0520>>>>>>>>imageUrl=空 retryTimes=" + retryCount);
                DebugLogger.log(context, "0520>>>>>>>>imageUrl=空 retryTimes=" + retryCount);
                // A positive retryCount starts another full downloadPage pass with that count;
                // zero or less only logs the second failure.
                if (retryCount > 0) {
                    Log.d("YCT", "0520>>>>>>>>imageUrl=空 第二次请求");
                    DebugLogger.log(context, "0520>>>>>>>>imageUrl=空 第二次请求");
                    downloadPage(context, url, retryCount);
                    EventLogger.logEventWithLabel(context, "下载页面-okhttp", "第一次imageUrl为空 url=" + url, "");
                } else {
                    EventLogger.logEventWithLabel(context, "下载页面-okhttp", "第二次imageUrl为空 url=" + url, "");
                }
                return 1;
            }
        }
        return 2;
    }
}
