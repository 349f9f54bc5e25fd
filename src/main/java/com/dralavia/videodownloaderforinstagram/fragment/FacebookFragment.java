/*
 * Hosts a browser for the Facebook mobile site inside a fragment, switching among a help guide,
 * the WebView and a network-error panel according to viewState, which is kept across recreation
 * through the saved-instance bundle. The WebView is built the first time the browser mode is
 * shown; it gets a rewritten user agent, cookies, a JavaScript bridge and clients that inject
 * scripts into facebook.com pages. Video URLs found by the bridge, by URL overrides or by resource
 * loads go through sendDownloadMessage to uiHandler, while the DownloadListener opens a download
 * dialog. Lifecycle callbacks pause, resume and finally destroy the WebView, and EventBus
 * registration lasts from onCreateView to onDestroyView.
 */
package com.dralavia.videodownloaderforinstagram.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.a.a.e;
import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ads.AppUtils;
import com.dralavia.videodownloaderforinstagram.ads.LinkUtils;
import com.dralavia.videodownloaderforinstagram.common.BrowserConfig;
import com.dralavia.videodownloaderforinstagram.common.DialogBuilder;
import com.dralavia.videodownloaderforinstagram.util.BrowserDownloadDialog;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileTypeUtils;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ModuleSwitchEvent;

public class FacebookFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "index";
    private static final String ARG_STATE = "state";
    WebView webView;
    private ProgressBar progressBar;
    /**
     * Set to true at the end of every onResume and cleared by onPause only when a page load was
     * still in progress, so the next onResume reloads the page just in that case (and on the very
     * first resume, when it starts false).
     */
    private boolean reloadPending;
    /**
     * The three mode values stored in viewState; 0 means no mode has been chosen yet, and
     * showCurrentMode picks one.
     */
    private final int modeHelp = 1;
    private final int modeWebView = 2;
    private final int modeNetworkError = 3;
    private final int initialMode = modeHelp;
    /**
     * Saved under ARG_STATE in onSaveInstanceState and restored in onCreateView; it also decides
     * whether onCreateOptionsMenu adds the logout item.
     */
    private int viewState;
    private View rootView;

    private RelativeLayout helpLayout;
    private RelativeLayout webViewLayout;

    private final String facebookHomeUrl = "https://m.facebook.com";
    private ImageView navBack;
    private ImageView navForward;

    /**
     * Receives the messages from sendDownloadMessage, with what = 1 and the video URL as obj, so
     * work started on the JavaScript bridge thread reaches a Handler.
     */
    private Handler uiHandler = new FacebookHandler(this);
    private LinearLayout networkErrorLayout;

    /**
     * The index is stored under the "index" argument key.
     */
    public static FacebookFragment newInstance(int index) {
        FacebookFragment fragment = new FacebookFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(args);
        return fragment;
    }

    public FacebookFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroyView, so events arrive
        // only while the view exists.
        rootView = inflater.inflate(R.layout.fragment_facebook, null);
        EventBus.getDefault().register(this);
        // A saved 0 is ignored, leaving viewState for showCurrentMode to choose afresh.
        if (savedInstanceState != null) {
            int tempState = savedInstanceState.getInt(ARG_STATE);
            if (tempState != 0) {
                viewState = tempState;
            }
        }
        showCurrentMode();
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_STATE, viewState);
    }

    /**
     * Renders whichever screen viewState names. Without a view or an attached activity it only
     * logs and returns, so callers must not assume the screen changed.
     */
    private void showCurrentMode() {
        if (rootView == null || getActivity() == null) {
            String msg = null;
            if (rootView == null) {
                msg = "facebook fragment view=null";
            } else if (getActivity() == null) {
                msg = "facebook getActivity = null";
            }
            AppUtils.logError(getActivity(), msg);
            return;
        }
        // First choice: users whose User record says the Facebook video dialog was already shown
        // go straight to the browser, everyone else starts on the help guide.
        if (viewState == 0) {
            if (User.getInstance(getContext()).isHasShowFacebookVideoDialog()) {
                viewState = modeWebView;
            } else {
                viewState = modeHelp;
            }
        }
        // A viewState outside 1 to 3 matches no case and leaves the screen as it is.
        switch (viewState) {
            case modeHelp:
                showHelpView();
                break;
            case modeWebView:
                showWebView();
                break;
            case modeNetworkError:
                showNetworkError();
                break;
        }
    }

    private Button loginButton;

    /**
     * The null check makes the lookups, click binding, image loads and text styling happen once
     * per view; later calls only toggle visibility and refresh the menu.
     */
    private void showHelpView() {

        if (webViewLayout == null || loginButton == null) {
            // The help layout is shown before the lookups below, which read views inside it.
            showHelpLayout();
            webViewLayout = rootView.findViewById(R.id.web_view_layout);
            loginButton = rootView.findViewById(R.id.login_facebook);
            loginButton.setOnClickListener(this);
            Glide.with(this).load(R.drawable.facebook_help_1).into((ImageView) rootView.findViewById(R.id.facebook_help_1_image));
            Glide.with(this).load(R.drawable.facebook_help_2).into((ImageView) rootView.findViewById(R.id.facebook_help_2_image));
            Glide.with(this).load(R.drawable.facebook_help_3).into((ImageView) rootView.findViewById(R.id.facebook_help_3_image));
            Glide.with(this).load(R.drawable.facebook_help_4).into((ImageView) rootView.findViewById(R.id.facebook_help_4_image));
            setHelpText((TextView) rootView.findViewById(R.id.facebook_help_1_title), R.string.facebook_help_1, R.string.browser_facebook);
            setHelpText((TextView) rootView.findViewById(R.id.facebook_help_2_title), R.string.facebook_help_2_new, R.string.facebook_help_2_sub);
            setHelpText((TextView) rootView.findViewById(R.id.facebook_help_4_title), R.string.facebook_help_4, R.string.nav_download);
        }
        showHelpLayout();
        webViewLayout.setVisibility(View.GONE);
        invalidateMenu();
    }

    /**
     * Formats string id with the upper-cased highlight word as its argument, then colours and
     * bolds the first place that word appears. Example: highlight "download" becomes "DOWNLOAD";
     * in "Tap DOWNLOAD to save" the spans cover characters 4 to 12. Unmatched text is set plain,
     * and any exception falls back to the unstyled formatted string.
     */
    private void setHelpText(TextView textView, int id, int highLightId) {
        try {
            String highLightWord = getString(highLightId).toUpperCase();
            String sourceString = getString(id, highLightWord);
            SpannableString spannableString = new SpannableString(sourceString);
            // The word is compiled as a regular expression, so characters with regex meaning
            // change what matches, and an invalid pattern ends up in the catch branch.
            Pattern patternNew = Pattern.compile(highLightWord);
            Matcher matcherNew = patternNew.matcher(sourceString);
            if (matcherNew.find()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#01579B")), matcherNew.start(), matcherNew.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), matcherNew.start(), matcherNew.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(sourceString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(getString(id, getString(highLightId).toUpperCase()));
        }
    }

    /**
     * Builds the WebView only when it or its layout is missing; afterwards each call just hides
     * the other panels, shows the browser, binds navigation and refreshes the menu.
     */
    private void showWebView() {
        if (webViewLayout == null || webView == null) {
            webViewLayout = rootView.findViewById(R.id.web_view_layout);
            progressBar = rootView.findViewById(R.id.progress_bar);
            RelativeLayout containerLayout = rootView.findViewById(R.id.web_view_container);
            try {
                // If the WebView cannot be created, the exception is logged and the whole host
                // activity is finished.
                webView = new WebView(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logException(getContext(), "facebook fragment webView exception", e, false);
                getActivity().finish();
                return;
            }
            webView.setVerticalScrollBarEnabled(false);
            webView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            containerLayout.addView(webView);

            // The software layer type is applied only on API level 16.
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            // Exposes VideoLinkBridge to page scripts as window.FBDownloader, so scripts can call
            // FBDownloader.processVideo(src, poster).
            webView.addJavascriptInterface(new VideoLinkBridge(), "FBDownloader");
            try {
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
                e.printStackTrace();
            }

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            String reallyUA = webSettings.getUserAgentString();
            DebugLogger.log(getContext(), "really user agent = " + reallyUA);
            e.a("really user agent = " + reallyUA);
            // Rewrites the platform and engine versions in the real user agent. Example:
            // "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML..." has "10" captured
            // by the lazy group up to "; " and "537.36" captured up to the next space, giving
            // "Android 2.2" and "AppleWebKit/533.1". String.replace swaps every occurrence of the
            // matched text.
            String trueUA = reallyUA;
            if (!TextUtils.isEmpty(trueUA)) {
                Matcher matcher = Pattern.compile("Android (.*?); ").matcher(trueUA);
                if (matcher.find()) {
                    trueUA = trueUA.replace("Android " + matcher.group(1), "Android 2.2");
                }
                Matcher matcher1 = Pattern.compile("AppleWebKit/(.*?) ").matcher(trueUA);
                if (matcher1.find()) {
                    trueUA = trueUA.replace("AppleWebKit/" + matcher1.group(1), "AppleWebKit/533.1");
                }
            }
            // The rewritten string is used only if it is non-empty and still contains both
            // "android" and "applewebkit", compared case-insensitively; otherwise BrowserConfig
            // supplies a default user agent.
            webSettings.setUserAgentString((TextUtils.isEmpty(trueUA) || !(trueUA.toLowerCase().contains("Android".toLowerCase()) && trueUA.toLowerCase().contains("AppleWebKit".toLowerCase()))) ? BrowserConfig.getDefaultUserAgent(getContext()) : trueUA);
            DebugLogger.log(getContext(), " user agent = " + webSettings.getUserAgentString());
            e.a(" user agent = " + webSettings.getUserAgentString());
            try {
                // Cookie setup failures are caught and printed, so the page still loads even
                // without cookie sync.
                CookieSyncManager.createInstance(getContext());
                CookieManager.getInstance().setAcceptCookie(true);
                CookieSyncManager.getInstance().startSync();
                // Third-party cookies can only be enabled per WebView from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.setWebViewClient(new BrowserWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setDownloadListener(new IntentDownloadListener());
            // Turns images and JavaScript back on, undoing any earlier pauseWebView before the
            // first load.
            resumeWebView();
            webView.loadUrl(facebookHomeUrl);
            webView.loadUrl(facebookHomeUrl);
        }
        hideHelpLayout();
        hideNetworkError();
        webViewLayout.setVisibility(View.VISIBLE);
        bindNavigation();
        invalidateMenu();
    }

    private class VideoLinkBridge {
        @JavascriptInterface
        public void processVideo(String vidSrc, String vidPoster) {
            sendDownloadMessage(vidSrc);
            EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "download from java script", vidSrc);
            e.a("java script downloadLink = " + vidSrc + "...id = " + vidPoster);
        }

    }

    /**
     * Binds the four navigation buttons once; the cached arrow images mark that the binding is
     * done.
     */
    private void bindNavigation() {
        if (navBack == null || navForward == null) {
            navBack = rootView.findViewById(R.id.navigation_back);
            navForward = rootView.findViewById(R.id.navigation_forward);
            rootView.findViewById(R.id.nav_back_layout).setOnClickListener(this);
            rootView.findViewById(R.id.nav_forward_layout).setOnClickListener(this);
            rootView.findViewById(R.id.nav_refresh_layout).setOnClickListener(this);
            rootView.findViewById(R.id.nav_home_layout).setOnClickListener(this);
        }
    }

    /**
     * Shows the highlighted arrow variants when the WebView history allows moving back or forward;
     * does nothing until the arrows and the WebView exist.
     */
    final void updateNavigationIcons() {
        if (navBack == null || navForward == null || webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            navBack.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp_checked);
        } else {
            navBack.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        if (webView.canGoForward()) {
            navForward.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp_checked);
        } else {
            navForward.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Images and JavaScript, switched off in onPause, are restored before any reload.
        resumeWebView();
        if (!reloadPending) {
            if (webView != null) {
                webView.reload();
            }
        }
        reloadPending = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
        if (progressBar != null) {
            // Only an unfinished load (bar still visible and under 100) clears reloadPending, so
            // the next onResume reloads the interrupted page.
            if (progressBar.getVisibility() == View.VISIBLE && progressBar.getProgress() < 100) {
                reloadPending = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the reflective cleanup runs.
        Glide.get(getContext()).clearMemory();
        destroyWebView();
        clearWebViewLeak();

    }

    @Override
    public void onClick(View v) {
        // The two refresh ids cover the browser toolbar and the network-error panel. Refresh and
        // home first force the web view mode so the WebView exists and is visible before reload or
        // loadUrl is called.
        switch (v.getId()) {
            case R.id.nav_back_layout:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click back", "");
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    updateNavigationIcons();
                }
                break;
            case R.id.nav_forward_layout:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click forward", "");
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                    updateNavigationIcons();
                }
                break;
            case R.id.nav_refresh_layout:
            case R.id.refresh:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click refresh", "");
                viewState = modeWebView;
                showCurrentMode();
                webView.reload();
                updateNavigationIcons();
                break;
            case R.id.nav_home_layout:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click home", "");
                viewState = modeWebView;
                showCurrentMode();
                // Clearing history before loading home disables the back arrow once
                // updateNavigationIcons runs.
                webView.clearHistory();
                webView.loadUrl(facebookHomeUrl);
                updateNavigationIcons();
                break;
            case R.id.login_facebook:
                // The first tap builds the WebView through showWebView, which also loads the home
                // page.
                viewState = modeWebView;
                showCurrentMode();
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click login facebook", "");
                break;
            case R.id.setting:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click setting", "");
                try {
                    // Opens the system Wi-Fi settings; failure to start the activity is caught and
                    // ignored.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Option menu ids. The settings item (1) has an empty title and no case in
     * onOptionsItemSelected; the logout item (2) opens a confirmation dialog.
     */
    private final int menuSettingsId = 0x01;
    private final int menuLogoutId = 0x02;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case menuLogoutId:
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "click menu exit", "");
                DialogBuilder alertDialog = new DialogBuilder(getContext());
                alertDialog.setMessage(getString(R.string.log_out_facebook));
                alertDialog.setPositiveButton(getString(android.R.string.ok), new ExitDialogClickListener(this));
                alertDialog.setNegativeButton(getString(R.string.cancel), null);
                alertDialog.show();
                break;
        }
        // Returns true for every item, so each selection is reported as handled.
        return true;
    }

    /**
     * Routes every navigation through shouldOverrideUrlLoading and watches loads to inject scripts
     * and catch video URLs.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            e.a("ovrride url = " + url);
            if (TextUtils.isEmpty(url)) {
                webView.loadUrl(facebookHomeUrl);
                updateNavigationIcons();

            } else if (url.toLowerCase().contains(".mp4")) {
                String downloadLink = LinkUtils.parseVideoUrl(url);
                if (!TextUtils.isEmpty(downloadLink)) {
                    EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "download from should override url loading", url);
                    // The raw url, not the parsed downloadLink, is sent to the handler.
                    sendDownloadMessage(url);
                    e.a(" url = " + url);
                } else {
                    if (isFacebookUrl(url) && !url.toLowerCase().contains("u=http")) {
                        view.loadUrl(url);
                        updateNavigationIcons();
                    }
                }
            } else if (isFacebookUrl(url) && !url.toLowerCase().contains("u=http")) {
                view.loadUrl(url);
                updateNavigationIcons();
            }
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            e.a("onPageFinished onPageLog = " + url);
            progressBar.setVisibility(View.GONE);
            updateNavigationIcons();
            if (webView != null) {
                // The injected script is loaded only when the current page is on a facebook.com
                // host.
                if (isFacebookUrl(webView.getUrl())) {
                    webView.loadUrl(BrowserConfig.getInjectScript(getContext()));
                }
            }
        }

        /**
         * Runs for each resource the page fetches. Here ".mp4" is matched case-sensitively, unlike
         * in shouldOverrideUrlLoading, and the two extra scripts are loaded again on every
         * resource of a Facebook page.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (webView != null) {
                if (isFacebookUrl(webView.getUrl())) {
                    if (!TextUtils.isEmpty(url) && url.contains(".mp4")) {
                        EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "download from onLoadResource", url);
                        e.a("download from onLoadResource url = " + url);
                        sendDownloadMessage(url);
                    }

                    webView.loadUrl(BrowserConfig.getSecondaryScript(getContext()));
                    webView.loadUrl(BrowserConfig.getTertiaryScript(getContext()));
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "on received error code = " + errorCode, description);
            viewState = modeNetworkError;
            showCurrentMode();
            e.a("no received error errorCode =" + errorCode + " , des = " + description + " , url = " + failingUrl);
        }
    }


    private void sendDownloadMessage(String url) {
        // Message.obtain reuses a pooled message; what = 1 and obj = url form the contract
        // uiHandler reads.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = url;
        uiHandler.sendMessage(msg);
    }

    private static boolean isFacebookUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        host = host.toLowerCase();
        return ("http".equals(scheme) || "https".equals(scheme))
                && (host.equals("facebook.com") || host.endsWith(".facebook.com"));
    }

    /**
     * Drives the progress bar; reaching 100 hides it and refreshes the arrow icons, any other
     * value shows it with that progress.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                updateNavigationIcons();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            e.a("webView title = " + title);
            updateNavigationIcons();
        }
    }

    /**
     * Makes the activity rebuild its options menu so onCreateOptionsMenu can add or drop the
     * logout item for the current viewState; needs an attached activity.
     */
    private void invalidateMenu() {
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings item is always added; logout appears only in the web view and network-error
        // modes.
        if (isAdded()) {
            MenuItem item1 = menu.add(0, menuSettingsId, 0, "");
            MenuItemCompat.setShowAsAction(item1, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            AppUtils.tintMenuItem(getActivity(), item1);
            if (viewState == modeWebView || viewState == modeNetworkError) {
                MenuItem item = menu.add(0, menuLogoutId, 0, R.string.log_out);
                item.setIcon(R.drawable.ic_exit_to_app_black_24dp);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            }
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Pauses the WebView and stops image loading; JavaScript is turned off on every API level
     * except 18, and resumeWebView reverses each step.
     */
    private void pauseWebView() {
        if (webView != null) {
            webView.onPause();
            webView.getSettings().setLoadsImagesAutomatically(false);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
        }

    }

    private void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.getSettings().setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setJavaScriptEnabled(true);
            }
        }
    }

    /**
     * Removes the WebView from its container before destroying it. Any exception stops the
     * sequence and leaves webView non-null.
     */
    private void destroyWebView() {
        if (webView != null) {
            try {
                webView.removeAllViews();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.setTag(null);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * From Lollipop on, cookies are removed asynchronously and ClearCacheCallback receives the
     * result; on older versions removal is synchronous and, when a WebView exists, its cache and
     * history are cleared and the home page reloads.
     */
    final void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(new ClearCacheCallback(this));
        } else {
            if (webView != null) {
                CookieManager.getInstance().removeAllCookie();
                webView.clearCache(true);
                webView.clearHistory();
                webView.loadUrl(facebookHomeUrl);
                updateNavigationIcons();
            }
        }
    }

    private class IntentDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            e.a("url = " + url);
            e.a("userAgent = " + userAgent);
            e.a("contentDisposition = " + contentDisposition);
            e.a("mimetype = " + mimeType);
            e.a("size = " + Formatter.formatFileSize(getContext(), contentLength));
            // Downloads whose URL LinkUtils cannot parse are ignored. The page's user agent and
            // cookie go along with the download.
            String downloadLink = LinkUtils.parseVideoUrl(url);
            if (!TextUtils.isEmpty(downloadLink)) {
                // The file type is looked up from the extension of the parsed link and passed on
                // as backupSize.
                int backupSize = FileTypeUtils.getInstance().getFileType(MimeTypeMap.getFileExtensionFromUrl(downloadLink));
                BrowserDownloadDialog.getInstance().showDownloadDialog(getActivity(), url, userAgent, backupSize, mimeType, contentDisposition, CookieManager.getInstance().getCookie(url));
                EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "download from intent listener", url);
            }
        }
    }

    /**
     * The first call goes through DownloadHelper with both help ids and then caches the layout;
     * later calls only set it visible.
     */
    private void showHelpLayout() {
        if (helpLayout == null) {
            DownloadHelper.showViews(rootView, R.id.help_layout_sub,
                    R.id.help_layout);
            helpLayout = rootView.findViewById(R.id.help_layout);
        } else {
            helpLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideHelpLayout() {
        // Until showHelpLayout has cached the layout, hiding is delegated to DownloadHelper and
        // nothing is cached.
        if (helpLayout == null) {
            DownloadHelper.hideView(rootView, R.id.help_layout_sub,
                    R.id.help_layout);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Event category used for every EventLogger call in this fragment.
     */
    private final static String ANALYTICS_FACEBOOK_WEB = "facebook_web";

    /**
     * Like showHelpLayout, this caches the panel after the first DownloadHelper call; the settings
     * and refresh listeners are bound again on every call.
     */
    private void showNetworkError() {
        if (networkErrorLayout == null) {
            DownloadHelper.showViews(rootView, R.id.network_error_layout_sub,
                    R.id.network_error_layout);
            networkErrorLayout = rootView.findViewById(R.id.network_error_layout);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        rootView.findViewById(R.id.refresh).setOnClickListener(this);
    }

    private void hideNetworkError() {
        if (networkErrorLayout == null) {
            DownloadHelper.hideView(rootView, R.id.network_error_layout_sub,
                    R.id.network_error_layout);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 修复webview内存泄漏的问题 会抛出异常 设置setAccessible为true可以解决异常
     */
    private void clearWebViewLeak() {
        try {
            // Below API 16 the field is reached by walking the declared types of mWebViewCore and
            // mBrowserFrame; from 16 on, the class is looked up by name.
            if (Build.VERSION.SDK_INT < 16) {
                Field field = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } else {
                Class<?> factoryClass = Class.forName("android.webkit.BrowserFrame");
                Field field = factoryClass.getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory cache, the same step onDestroy takes.
        Glide.get(getContext()).clearMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModuleSwitchEvent event) {
        // Module 1 (Facebook) switches back to help, but only while the fragment still has its view.
        if (event.module == 1 && uiHandler != null && rootView != null) {
            // Setting modeHelp before showCurrentMode hides the browser and removes the logout
            // item through invalidateMenu.
            viewState = modeHelp;
            showCurrentMode();
            EventLogger.logEvent(getContext(), ANALYTICS_FACEBOOK_WEB, "点击查看howto", "facebook");
        }
    }

    /**
     * Steps the WebView back one page when its history allows and returns true; false tells the
     * caller the back press was not consumed here.
     */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            DebugLogger.log(getContext(), "webView can back");
            webView.goBack();
            updateNavigationIcons();
            return true;
        }
        DebugLogger.log(getContext(), "webView " + (webView == null ? "is" : "not") + " null");
        DebugLogger.log(getContext(), "webView not can back");
        return false;
    }

}
