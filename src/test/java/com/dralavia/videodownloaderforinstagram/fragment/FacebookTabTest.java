package com.dralavia.videodownloaderforinstagram.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.BrowserConfig;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.DownloadChecker;

/** The Facebook tab (module 1) from the app's start; the stand-in mobile site's video is served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTabTest {
    /**
     * The body of every .mp4 answer, 22 ASCII characters and so 22 bytes; waitForFile compares the
     * file's length with it, and the first test compares the content.
     */
    private static final String VIDEO_BYTES = "standin facebook video";
    private Application app;
    private MockWebServer site;
    private Activity main;

    @Before
    public void startWithTheFacebookModule() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        // stands in for the mobile site's video CDN: any .mp4 path answers with a few bytes
        site = new MockWebServer();
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // ".mp4" anywhere in the path, query included, gets the video; every other request
                // gets 404.
                return request.getPath().contains(".mp4")
                        ? new MockResponse().setHeader("Content-Type", "video/mp4").setHeader("Connection", "close").setBody(VIDEO_BYTES)
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port; the links below come from site.url, so they
        // carry it.
        site.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        User user = User.getInstance(app);
        // Saved before the launch so that the page starts on the Facebook tab rather than the
        // download tab.
        user.setCurrentModule(1);
        user.save(app);
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void stopSite() throws Exception {
        // the event bus is process-wide: the page and its tab leave it as on a real destroy
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // so is the User instance: the next test starts with the download module again
        User.getInstance(app).setCurrentModule(0);
        User.getInstance(app).save(app);
        // Shut after the page is destroyed; each setup starts a new server.
        site.shutdown();
    }

    @Test
    public void videoFromThePageIsDownloadedAfterTheChoice() throws Exception {
        FacebookFragment tab = facebookTab();
        View root = tab.getView();
        // Before login the tab shows its help text; the login button switches it to the WebView.
        assertTrue(AppRunner.texts(root).contains("Tap FACEBOOK below and log in to Facebook"));
        root.findViewById(R.id.login_facebook).performClick();
        AppRunner.idle(100);

        WebView web = tab.webView;
        ShadowWebView page = shadowOf(web);
        // The login opens the mobile site with a user agent containing Android 2.2 and with
        // cookies accepted.
        assertEquals("https://m.facebook.com", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString(), web.getSettings().getUserAgentString().contains("Android 2.2"));
        assertTrue(CookieManager.getInstance().acceptCookie());
        // The shadow loads no pages, so the end of the load is reported by calling onPageFinished
        // directly; the client answers by loading the inject script, which becomes the last loaded
        // URL.
        page.getWebViewClient().onPageFinished(web, "https://m.facebook.com/");
        assertEquals(BrowserConfig.getInjectScript(app), page.getLastLoadedUrl());

        // the injected script finds the playing video and hands its link to the bridge
        String video = site.url("/v/t42/standin_video.mp4?_nc_cat=1").toString();
        // The object registered under "FBDownloader" is taken from the shadow and its
        // processVideo(String, String) called by reflection, as the script would call it;
        // setAccessible covers a class that is not public.
        Object bridge = page.getJavascriptInterface("FBDownloader");
        Method processVideo = bridge.getClass().getMethod("processVideo", String.class, String.class);
        processVideo.setAccessible(true);
        processVideo.invoke(bridge, video, "");
        AppRunner.idle(500);

        // The link must first lead to a shown dialog, and only its positive button starts the
        // download.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File file = waitForFile(video);
        // The saved file must hold exactly the bytes the server sent.
        assertEquals(VIDEO_BYTES, new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }

    @Test
    public void navigationBarAndBackFollowOnlyFacebookPages() {
        FacebookFragment tab = facebookTab();
        WebView web = webMode(tab);
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        View root = tab.getView();
        // The shadow keeps its own history list, so entries are pushed by hand to give back and
        // forward something to step through.
        page.pushEntryToHistory("https://m.facebook.com/");
        // the page's link to another Facebook page is loaded in the view
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/watch/"));
        assertEquals("https://m.facebook.com/watch/", page.getLastLoadedUrl());
        page.pushEntryToHistory("https://m.facebook.com/watch/");
        client.onPageFinished(web, "https://m.facebook.com/watch/");
        // With history to go back to, the back icon shows its checked drawable.
        assertEquals(R.drawable.ic_keyboard_arrow_left_black_24dp_checked, iconOf(root, R.id.navigation_back));

        root.findViewById(R.id.nav_back_layout).performClick();
        // One go back turns the back icon plain and the forward icon checked.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(R.drawable.ic_keyboard_arrow_left_black_24dp, iconOf(root, R.id.navigation_back));
        assertEquals(R.drawable.ic_keyboard_arrow_right_black_24dp_checked, iconOf(root, R.id.navigation_forward));
        root.findViewById(R.id.nav_forward_layout).performClick();
        assertEquals(1, page.getGoForwardInvocations());
        // Reloads are compared with the count taken just before the tap, since earlier steps may
        // already have reloaded.
        int reloads = page.getReloadInvocations();
        root.findViewById(R.id.nav_refresh_layout).performClick();
        assertEquals(reloads + 1, page.getReloadInvocations());

        // MainActivity's back goes to the tab first: back in the page while it has history
        main.onBackPressed();
        assertEquals(2, page.getGoBackInvocations());
        // Home clears the page history and loads the site root again.
        root.findViewById(R.id.nav_home_layout).performClick();
        assertTrue(page.wasClearHistoryCalled());
        assertEquals("https://m.facebook.com", page.getLastLoadedUrl());

        // other hosts, Facebook's outbound redirect and other schemes are dropped
        for (String other : new String[] {"https://example.com/", "https://facebook.com.example.org/",
                "https://l.facebook.com/l.php?u=http%3A%2F%2Fexample.com%2F", "fb://page/1"}) {
            // For each URL the client reports the load as handled, yet the last loaded URL stays
            // the root from the home tap; the URL itself is the assertion message.
            assertTrue(client.shouldOverrideUrlLoading(web, other));
            assertEquals(other, "https://m.facebook.com", page.getLastLoadedUrl());
        }
        // no page history: back leaves the app
        main.onBackPressed();
        // Go back is not called a third time; instead the activity's task is moved to the back.
        assertEquals(2, page.getGoBackInvocations());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void errorViewLogOutAndHowToLeadBackToTheirViews() {
        FacebookFragment tab = facebookTab();
        WebView web = webMode(tab);
        ShadowWebView page = shadowOf(web);
        View root = tab.getView();
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; the tab answers by showing its network
        // error layout.
        page.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.facebook.com/");
        assertEquals(View.VISIBLE, root.findViewById(R.id.network_error_layout).getVisibility());
        root.findViewById(R.id.setting).performClick();
        // The settings button must start the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        int reloads = page.getReloadInvocations();
        root.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.network_error_layout).getVisibility());
        // Refresh hides the error layout again and reloads once.
        assertEquals(reloads + 1, page.getReloadInvocations());

        // A cookie is set first so the log out has something to clear; after confirming, the
        // site's cookie reads null.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        // The options item with id 2 must be handled, and it opens the confirm dialog whose
        // positive button logs out.
        assertTrue(shadowOf(main).clickMenuItem(2));
        AppRunner.idle(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        assertEquals(null, CookieManager.getInstance().getCookie("https://m.facebook.com"));
        // Log out also clears the WebView cache and reloads the site root.
        assertTrue(page.wasClearCacheCalled());
        assertEquals("https://m.facebook.com", page.getLastLoadedUrl());

        // the drawer's "How to" of module 1 brings the help back
        main.findViewById(R.id.howto).performClick();
        AppRunner.idle(500);
        // After the how-to, the help layout is shown and the web layout is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.help_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.web_view_layout).getVisibility());
    }

    @Test
    public void webModeIsKeptWhenTheScreenIsRecreated() {
        webMode(facebookTab());
        // A one-element array lets the anonymous listener hand back the activity made by
        // recreate(), since the old reference is then destroyed.
        final Activity[] created = new Activity[1];
        app.registerActivityLifecycleCallbacks(new CreatedActivities() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                created[0] = activity;
            }
        });
        main.recreate();
        // Four seconds of idling let the new page finish starting before its tab is looked up.
        AppRunner.idle(4000);
        main = created[0];
        FacebookFragment tab = facebookTab();
        // The new tab has its WebView and a visible web layout, and its view holds no help layout
        // at all.
        assertTrue(tab.webView != null);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.web_view_layout).getVisibility());
        assertEquals(null, tab.getView().findViewById(R.id.help_layout));

        // the tab's view alone made again (detached and attached, the tab kept) takes events again
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The reattached tab must be registered on the default EventBus again.
        assertTrue(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void videoLinksFromTheClientReachTheChoiceOnlyFromFacebookPages() {
        FacebookFragment tab = facebookTab();
        WebView web = webMode(tab);
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        // a resource of the Facebook page: the video goes to the choice, the page gets the other two scripts
        String resource = site.url("/v/resource.mp4").toString();
        client.onLoadResource(web, resource);
        // The shadow keeps only the last loaded URL, so only the final script of the two is seen
        // here.
        assertEquals(BrowserConfig.getTertiaryScript(app), page.getLastLoadedUrl());
        AppRunner.idle(100);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // The choice is declined so that the next dialog can be told apart from this one.
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(100);

        // a tapped video link is not opened but offered
        String tapped = site.url("/v/tapped.mp4").toString();
        // The client reports the tapped link as handled and loads a script instead of the video
        // page.
        assertTrue(client.shouldOverrideUrlLoading(web, tapped));
        assertEquals(BrowserConfig.getTertiaryScript(app), page.getLastLoadedUrl());
        AppRunner.idle(100);
        // A new dialog, not the declined one, must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(100);

        // resources of a page that is not Facebook's are left alone
        Dialog last = ShadowDialog.getLatestDialog();
        // loadUrl makes example.com the page's current URL, so the following resource is judged
        // against a page that is not Facebook's.
        web.loadUrl("https://example.com/");
        client.onLoadResource(web, site.url("/v/other.mp4").toString());
        AppRunner.idle(100);
        assertEquals("https://example.com/", page.getLastLoadedUrl());
        // The same dialog object as before: nothing new was offered.
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }

    /**
     * Taps the login button to switch the tab to its WebView and returns that view after 100 ms of
     * idling.
     */
    private WebView webMode(FacebookFragment tab) {
        tab.getView().findViewById(R.id.login_facebook).performClick();
        AppRunner.idle(100);
        return tab.webView;
    }

    /**
     * Empty bodies for every callback but onActivityCreated, so the recreate test implements only
     * that one.
     */
    private abstract static class CreatedActivities implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Reads from the drawable's shadow the resource id it was created from, so icons compare as
     * R.drawable ids.
     */
    private static int iconOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks through the activity's fragments for the tab and fails the test if none is there.
     */
    private FacebookFragment facebookTab() {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FacebookFragment) {
                return (FacebookFragment) fragment;
            }
        }
        throw new AssertionError("no Facebook tab");
    }

    /**
     * Polls until the link's History row exists and its file lies in the download folder with the
     * served length; the array hands the file out of the anonymous Callable.
     */
    private File waitForFile(final String link) throws Exception {
        final File[] file = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HistoryVo vo = DownloadChecker.getInstance().findHistory(app, link);
                if (vo == null) {
                    return false;
                }
                file[0] = new File(DownloadHelper.buildFileInfo(app, vo).getFilePath());
                return file[0].isFile() && file[0].length() == VIDEO_BYTES.length()
                        && file[0].getAbsolutePath().startsWith(DownloadDirUtil.getDownloadDir(app, false));
            }
        });
        return file[0];
    }

    /**
     * Up to 200 rounds of a 50 ms idle, a check and a 50 ms sleep; the final call fails the test
     * if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            AppRunner.idle(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
