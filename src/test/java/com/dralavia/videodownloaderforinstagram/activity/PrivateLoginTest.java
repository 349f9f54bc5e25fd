/*
 * Drives the app under Robolectric against a local InstagramLoginServer to check the private-post
 * login flow: a private link raises an OldLoginDialog prompt, a login screen reads the session
 * from the CookieManager into User, and the post then downloads. Setup launches the app fresh for
 * each test: it grants storage, points the app at the server, clears static singletons and follows
 * the launcher intent to the main screen. Teardown shuts the server and clears the singletons
 * again. The WebView is played by hand: setCookiesFromLoginPage copies the server's Set-Cookie
 * headers into the CookieManager, then a WebViewClient callback is fired. Asynchronous results are
 * polled with waitFor.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.ui.login.NewLoginGuideActivity;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.UserLoginManager;
import com.dralavia.videodownloaderforinstagram.vo.Cookie;
import com.dralavia.videodownloaderforinstagram.vo.LoginInfo;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.InstagramLoginServer;
import unnamed.ConfigStore;
import unnamed.DownloadChecker;
import unnamed.OldLoginDialog;

/** A private post asks for the Instagram login; the login screens save the cookie and the post downloads. */
@RunWith(RobolectricTestRunner.class)
public class PrivateLoginTest {
    /**
     * 23 characters long, which is longer than the 21-character shortcode that
     * privateLinkAndCookieRules already treats as private.
     */
    private static final String CODE = "PrivatePostShortcode777";
    private Application app;
    private InstagramLoginServer server;
    private Activity main;

    @Before
    public void startAppAgainstStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        server = new InstagramLoginServer();
        AppRunner.useStandIn(server);
        // Runs after the app is pointed at the server and before the main screen starts, so that
        // screen builds a fresh User and download queue.
        forgetSingletons();
        // a device's WebView allows CookieSyncManager.getInstance once it exists; Robolectric's wants createInstance
        android.webkit.CookieSyncManager.createInstance(app);
        // Kept in a field because type, the waitFor conditions and the logout checks all read
        // views of this same main screen.
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void stopStandIn() {
        // Shuts the server first, then clears the statics a test may have filled, so the next
        // test's setup starts clean even if this one failed.
        server.shutdown();
        forgetSingletons();
    }

    /** As in a new process: none of the app's singletons of another test (user, link queue and its pages, prompt). */
    private static void forgetSingletons() {
        // The fields are private statics, so they are set by reflection.
        ReflectionHelpers.setStaticField(User.class, "instance", null);
        ReflectionHelpers.setStaticField(unnamed.DownloadManager.class, "instance", null);
        // Sets a WeakReference to null rather than a null field, so code reading oldDialog still
        // gets a reference, and its get() returns null.
        ReflectionHelpers.setStaticField(unnamed.GuideHelper.class, "oldDialog", new java.lang.ref.WeakReference<>(null));
        // aPromptBlockedWhileInTheBackgroundComesBackOnResume makes the app set this flag, so it
        // is reset here.
        UserLoginManager.loginSuppressed = false;
    }

    @Test
    public void privatePostAsksLoginThenShowsTheNameAndDownloadsWithTheCookie() throws Exception {
        // Registers the post on the server and returns the link the app is asked to parse.
        String link = server.addPrivatePost(CODE);
        type(link);
        main.findViewById(R.id.buttonStart).performClick();
        // The prompt appears only after the app has parsed the link in the background, so the test
        // polls for it.
        Dialog prompt = waitForPrompt();
        prompt.findViewById(R.id.tv_old_login_button).performClick();
        // Lets the click's activity start go through, so getNextStartedActivity can see it.
        AppRunner.idle(100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The prompt hands the typed link to the login screen in this extra.
        assertEquals(link, intent.getStringExtra("key_intent_login_parse_url"));
        Activity login = AppRunner.start(intent);
        assertTrue(login instanceof OldLoginActivity);

        // the login page before the user signs in: no session cookie, the screen stays
        WebView web = login.findViewById(R.id.webView);
        // Fires the page-finished callback with the cookie store still empty, so the screen has no
        // session to take.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(login.isFinishing());

        // Now the page's cookies are in the CookieManager, so the same callback must store them in
        // User and close the screen.
        logIn(web);
        assertTrue(login.isFinishing());
        assertTrue(User.getInstance(app).isDownloadPrivate());
        assertTrue(User.getInstance(app).getUserCookie().contains(InstagramLoginServer.SESSION));
        // The main screen updates its private-account title with the logged-in name
        // asynchronously, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "standin_login".equals(((TextView) main.findViewById(R.id.title_private)).getText().toString());
            }
        });
        // Passes only when the download of the same link has produced a history record and a file
        // on disk.
        waitForFile(link);
    }

    @Test
    public void settingsSwitchLogsInThroughTheDialogScreenAndTheDrawerLogsOut() throws Exception {
        // With style "1" the app opens LoginDialogActivity rather than OldLoginActivity; the guide
        // check in eachLoginAndGuideScreenOpensFromItsOwnStart relies on the same value.
        ConfigStore.setValue(app, "login_dialog_style", "1");
        main.findViewById(R.id.settings).performClick();
        Activity settings = AppRunner.start(shadowOf(app).getNextStartedActivity());
        // With no cookie saved, tapping the private row shows a tip dialog rather than switching,
        // and that dialog's login_button starts the login.
        settings.findViewById(R.id.layout_download_private).performClick();
        AppRunner.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_button).performClick();
        AppRunner.idle(100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The default is true, so the assertion fails both when the extra is missing and when it
        // is true: a login started from settings must say it is not for a download.
        assertFalse(intent.getBooleanExtra("isDownload", true));
        Activity login = AppRunner.start(intent);
        assertTrue(login instanceof LoginDialogActivity);
        logIn((WebView) login.findViewById(R.id.instagram_login));
        assertTrue(login.isFinishing());
        assertTrue(User.getInstance(app).isDownloadPrivate());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "standin_login".equals(((TextView) main.findViewById(R.id.title_private)).getText().toString());
            }
        });

        // The drawer's private entry asks for confirmation, and its positive button logs out: the
        // cookie empties, private download goes off and the title returns to the default_game
        // string.
        main.findViewById(R.id.tv_update_private).performClick();
        AppRunner.idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        assertEquals("", User.getInstance(app).getUserCookie());
        assertFalse(User.getInstance(app).isDownloadPrivate());
        assertEquals(app.getString(R.string.default_game), ((TextView) main.findViewById(R.id.title_private)).getText().toString());
    }

    @Test
    public void aPromptBlockedWhileInTheBackgroundComesBackOnResume() throws Exception {
        String link = server.addPrivatePost(CODE);
        // Pauses the main screen before the link is parsed, so the prompt is due while the app is
        // in the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        type(link);
        main.findViewById(R.id.buttonStart).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app sets this flag instead of showing the prompt.
                return UserLoginManager.loginSuppressed;
            }
        });
        assertFalse(ShadowDialog.getLatestDialog() instanceof OldLoginDialog);

        // Resuming must bring back the prompt that was held back.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitForPrompt();
    }

    @Test
    public void eachLoginAndGuideScreenOpensFromItsOwnStart() throws Exception {
        // LoginActivity: the page its "url" extra names; the session shows in a graphql resource load
        Activity login = AppRunner.start(new Intent(app, LoginActivity.class).putExtra("url", server.loginUrl()));
        WebView web = login.findViewById(R.id.webView);
        assertEquals(server.loginUrl(), shadowOf(web).getLastLoadedUrl());
        // A graphql resource URL; the cookies are stored under this URL so the load of that
        // resource can pick them up.
        String graphql = "https://www.instagram.com/graphql/query/?query_hash=standin";
        setCookiesFromLoginPage(graphql);
        shadowOf(web).getWebViewClient().onLoadResource(web, graphql);
        assertTrue(login.isFinishing());
        // The server's session cookie and its user id are joined with "; " in the order the server
        // set them.
        assertEquals(InstagramLoginServer.SESSION + "; ds_user_id=4242", User.getInstance(app).getUserCookie());

        // RemindLoginActivity: the account of the "LoginInfo" extra, its button opens the login screen for the link
        LoginInfo info = new LoginInfo();
        info.setFullname("Private Owner");
        info.setUsername("owner");
        info.setProfileUrl("");
        info.setDownloadType("TYPE_TOPICS");
        // Built from the server root like the links addPrivatePost returns, so this test needs no
        // registered post.
        String link = server.root() + "p/" + CODE + "/";
        Activity remind = AppRunner.start(new Intent(app, RemindLoginActivity.class).putExtra("LoginInfo", info)
                .putExtra("key_intent_login_parse_url", link));
        assertTrue(AppRunner.texts(remind.getWindow().getDecorView()).contains("Private Owner"));
        remind.findViewById(R.id.btn_ig).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OldLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("key_intent_login_parse_url"));
        // The account's download type travels on as remind_dialog_type.
        assertEquals("TYPE_TOPICS", next.getStringExtra("remind_dialog_type"));
        assertTrue(remind.isFinishing());

        // NewLoginGuideActivity: the texts of its "type", its button opens the screen remote config picks
        ConfigStore.setValue(app, "login_dialog_style", "1");
        // Type 7 picks the guide's texts; the title is compared with what LoginTextHelper returns
        // for the same type.
        Activity guide = AppRunner.start(new Intent(app, NewLoginGuideActivity.class).putExtra("type", 7));
        assertEquals(unnamed.LoginTextHelper.getTitle(app, 7), ((TextView) guide.findViewById(R.id.mo_title)).getText().toString());
        guide.findViewById(R.id.tv_btn).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the dialog screen's back button closes it and restarts the app
        Activity dialogScreen = AppRunner.start(next);
        dialogScreen.findViewById(R.id.backBtn).performClick();
        assertTrue(dialogScreen.isFinishing());
        assertEquals(EmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privateLinkAndCookieRules() {
        // a shortcode longer than private_shortcode_length marks a private post
        assertFalse(UserLoginManager.isPrivateTopicLink(app, "https://www.instagram.com/p/ABCDEFGHIJKLMNOPQRST/"));
        // The 21-letter code is private with a query after the slash, but the same code with no
        // slash is not.
        assertTrue(UserLoginManager.isPrivateTopicLink(app, "https://www.instagram.com/p/ABCDEFGHIJKLMNOPQRSTU/?igshid=1"));
        assertFalse(UserLoginManager.isPrivateTopicLink(app, "https://www.instagram.com/p/ABCDEFGHIJKLMNOPQRSTU"));
        // A null link counts as private.
        assertTrue(UserLoginManager.isPrivateTopicLink(app, null));
        // Lowering the length to 5 makes a 6-letter code private.
        ConfigStore.setValue(app, "private_shortcode_length", "5");
        assertTrue(UserLoginManager.isPrivateTopicLink(app, "https://www.instagram.com/p/ABCDEF/"));

        // only a session id with a user id can fetch private data
        Cookie cookie = Cookie.parseCookie("csrftoken=a=b; sessionid=s1 ; ds_user_id=42;");
        assertTrue(cookie.isSupportGetData());
        assertEquals("csrftoken=a=b; sessionid=s1; ds_user_id=42", cookie.toRequestHeader());
        // A session id without a user id, or an empty session id, cannot fetch private data; null
        // input yields a cookie that cannot either.
        assertFalse(Cookie.parseCookie("sessionid=s1; csrftoken=x").isSupportGetData());
        assertFalse(Cookie.parseCookie("sessionid=; ds_user_id=42").isSupportGetData());
        assertFalse(Cookie.parseCookie(null).isSupportGetData());

        // a logged-in post request asks for the post's JSON, with or without the link's query
        assertEquals("https://www.instagram.com/p/ABC/?__a=1", DownloadHelper.toJsonUrl(app, "https://www.instagram.com/p/ABC/?igshid=x"));
        assertEquals("https://www.instagram.com/p/ABC/?__a=1", DownloadHelper.toJsonUrl(app, "https://www.instagram.com/p/ABC/"));
    }

    /** Plays the WebView: the login page sets its cookies, then the page finishes. */
    private void logIn(WebView web) throws Exception {
        // Uses the URL the screen actually loaded, so the cookies land under the page the WebView
        // shows.
        String url = shadowOf(web).getLastLoadedUrl();
        setCookiesFromLoginPage(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        AppRunner.idle(100);
    }

    private void setCookiesFromLoginPage(String url) throws Exception {
        // Always fetches the server's login page, whatever url is passed, and stores its cookies
        // under url; the response is closed once its headers are copied.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(server.loginUrl()).build()).execute();
        for (String cookie : response.headers("Set-Cookie")) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        response.close();
    }

    private Dialog waitForPrompt() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks isShowing as well as the type, so an OldLoginDialog that was dismissed
                // but is still the latest dialog does not count.
                return ShadowDialog.getLatestDialog() instanceof OldLoginDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void type(String text) {
        ((EditText) main.findViewById(R.id.edittext_url)).setText(text);
        // Idles so the app handles the new text before the caller clicks.
        AppRunner.idle(100);
    }

    private void waitForFile(final String link) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                com.dralavia.videodownloaderforinstagram.vo.HistoryVo vo = DownloadChecker.getInstance().findHistory(app, link);
                return vo != null && new File(DownloadHelper.buildFileInfo(app, vo).getFilePath()).isFile();
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds: each runs the loopers, checks the condition and sleeps 50 ms so
        // background threads can move on, giving at least 10 seconds of sleep.
        for (int i = 0; i < 200; i++) {
            AppRunner.idle(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // Checks once more after the last round and fails with "timed out" if the condition still
        // does not hold.
        assertTrue("timed out", condition.call());
    }
}
