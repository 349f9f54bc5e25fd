package com.dralavia.videodownloaderforinstagram.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.common.BrowserConfig;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.User;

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

/** Issue 13: the Facebook tab (module 1) from the app's start; the stand-in mobile site's video is served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTabTest {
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
                return request.getPath().contains(".mp4")
                        ? new MockResponse().setHeader("Content-Type", "video/mp4").setHeader("Connection", "close").setBody(VIDEO_BYTES)
                        : new MockResponse().setResponseCode(404);
            }
        });
        site.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        User user = User.getInstance(app);
        user.setCurrentModule(1);
        user.save(app);
        main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void stopSite() throws Exception {
        site.shutdown();
    }

    @Test
    public void videoFromThePageIsDownloadedAfterTheChoice() throws Exception {
        FacebookFragment tab = facebookTab();
        View root = tab.getView();
        assertTrue(AppRunner.texts(root).contains("Tap FACEBOOK below and log in to Facebook"));
        root.findViewById(R.id.login_facebook).performClick();
        AppRunner.idle(100);

        WebView web = tab.webView;
        ShadowWebView page = shadowOf(web);
        assertEquals("https://m.facebook.com", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString(), web.getSettings().getUserAgentString().contains("Android 2.2"));
        assertTrue(CookieManager.getInstance().acceptCookie());
        page.getWebViewClient().onPageFinished(web, "https://m.facebook.com/");
        assertEquals(BrowserConfig.getInjectScript(app), page.getLastLoadedUrl());

        // the injected script finds the playing video and hands its link to the bridge
        String video = site.url("/v/t42/standin_video.mp4?_nc_cat=1").toString();
        Object bridge = page.getJavascriptInterface("FBDownloader");
        Method processVideo = bridge.getClass().getMethod("processVideo", String.class, String.class);
        processVideo.setAccessible(true);
        processVideo.invoke(bridge, video, "");
        AppRunner.idle(500);

        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File file = waitForFile(video);
        assertEquals(VIDEO_BYTES, new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }

    private FacebookFragment facebookTab() {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FacebookFragment) {
                return (FacebookFragment) fragment;
            }
        }
        throw new AssertionError("no Facebook tab");
    }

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
