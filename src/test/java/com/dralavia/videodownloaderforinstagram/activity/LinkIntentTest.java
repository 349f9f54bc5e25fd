/*
 * Hands share and view intents to the activities the app's manifest resolves them to, then waits
 * on real threads until the link ends as a file in the download folder, a history record and, for
 * media links, a progress dialog at 100%. Pages and media come from the dispatcher in server,
 * served over loopback HTTPS with a certificate the shared OkHttp client is made to trust. Its
 * https root is written into the support_instagram config, so the app accepts those links. waitFor
 * alternates looper idling and sleeps, because the downloads progress on background threads.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.AppRunner;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import standin.InstagramServer;
import unnamed.ConfigStore;
import unnamed.HttpClientProvider;
import unnamed.LinkHelper;
import unnamed.DownloadChecker;

/** Links handed over by other apps (share, open with) end as downloaded files. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the dialog's test first: FileDownloader's static state outlives a test under Robolectric
public class LinkIntentTest {
    private Application app;
    /**
     * Dispatcher that builds the pages and media; it is also reachable at server.root().
     */
    private InstagramServer server;
    /** The stand-in's pages over https, as shared links are (its certificate is trusted as a user CA would be). */
    private MockWebServer https;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        server = new InstagramServer();
        https = new MockWebServer();
        // The false flag means connections are not tunnelled through a proxy.
        https.useHttps(standInTls().getSocketFactory(), false);
        // Only HTTP/1.1 is offered, so no HTTP/2 negotiation takes place over this TLS.
        https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        https.setDispatcher(server);
        // Port 0 binds a free loopback port, which httpsRoot reads back.
        https.start(InetAddress.getByName("127.0.0.1"), 0);
        // The config value is a JSON array holding this server's root; clearing the supported
        // hosts right after writing makes the app take them from this new value.
        ConfigStore.setValue(app, "support_instagram", "[\"" + httpsRoot() + "\"]");
        RemoteConfig.clearSupportedHosts();
    }

    @After
    public void stopStandIn() throws Exception {
        server.shutdown();
        try {
            https.shutdown();
        } catch (java.io.IOException e) {
            // a client's idle connection outlived the wait; the port is closed all the same
        }
    }

    @Test
    public void pausedWhileRunningTheDownloadStopsShort() throws Exception {
        MockWebServer slow = new MockWebServer();
        // 1 MiB sent 16 KiB per 100 ms is 64 chunks, about 6.4 s, so closing the dialog after 500
        // ms lands in the middle of the download.
        slow.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[1 << 20]))
                .throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        slow.start(InetAddress.getByName("127.0.0.1"), 0);
        String link = slow.url("/media/long1.mp4").toString();
        // The view intent reaches the app's link activity, which starts the download dialog; that
        // recorded intent is launched next.
        launch(delivered(view(link)));
        Activity dialog = launch(shadowOf(app).getNextStartedActivity());
        // The dialog's FileInfo gives the link and path that FileDownloader's status is looked up
        // by.
        final FileInfo info = (FileInfo) dialog.getIntent().getSerializableExtra("fileInfo");
        Thread.sleep(500);
        dialog.findViewById(R.id.close).performClick();
        assertTrue(dialog.isFinishing());
        // Closing the dialog must leave the task in paused status, and the check after it shows no
        // file exists at the target path.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileDownloader.getImpl().getStatus(info.getDownloadLink(), info.getFilePath()) == FileDownloadStatus.paused;
            }
        });
        assertTrue(!new File(info.getFilePath()).exists());
        slow.shutdown();
    }

    @Test
    public void sharedPostLinkIsDownloadedWithItsHistoryRow() throws Exception {
        // addImagePost returns a URL under server.root(); its path is moved onto the https root,
        // the host the config accepts.
        String link = httpsRoot() + server.addImagePost("SharedPost1").substring(server.root().length());
        // The link sits inside a sentence, so the share screen has to pick it out of the
        // surrounding text.
        Activity share = launch(delivered(send("Look at this post " + link)));
        assertTrue(share.isFinishing());
        // The share screen hands the bare link to the main screen as share_url and also saves it
        // with the SHARETO tag.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(link, main.getStringExtra("share_url"));
        assertEquals(link, LinkHelper.getLastLink(app));
        assertEquals("SHARETO", LinkHelper.getLastTag(app));
        AppRunner.start(main);
        final String row = link;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when the history record exists and the file it points to is a regular
                // file.
                HistoryVo vo = DownloadChecker.getInstance().findHistory(app, row);
                return vo != null && new File(DownloadHelper.buildFileInfo(app, vo).getFilePath()).isFile();
            }
        });
        String path = DownloadHelper.buildFileInfo(app, DownloadChecker.getInstance().findHistory(app, link)).getFilePath();
        // The file lands under the folder getDownloadDir returns for false.
        assertTrue(path.startsWith(DownloadDirUtil.getDownloadDir(app, false)));
    }

    @Test
    public void openedMediaLinkIsDownloadedWithTheDialogAt100() throws Exception {
        // The media link uses server.root(), not the https root used for shared posts.
        String link = server.root() + "media/clip1.mp4";
        Activity browser = launch(delivered(view(link)));
        assertTrue(browser.isFinishing());
        final Activity dialog = launch(shadowOf(app).getNextStartedActivity());
        final TextView percent = dialog.findViewById(R.id.percent);
        // The dialog's percent text reaching 100% is the signal that the download finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100%".equals(percent.getText().toString());
            }
        });
        String name = ((TextView) dialog.findViewById(R.id.file_name)).getText().toString();
        File file = new File(DownloadDirUtil.getDownloadDir(app, false), name);
        // The body the dispatcher serves for this path is exactly this text, so the bytes prove
        // the file came from this request.
        assertEquals("standin media /media/clip1.mp4", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        assertTrue(name.endsWith(".mp4"));
        assertEquals(2, DownloadChecker.getInstance().findHistory(app, link).getType());

        // done: the action button opens the file; "my downloads" opens the app on History
        Intent again = new Intent(dialog.getIntent());
        dialog.findViewById(R.id.btn_action).performClick();
        assertTrue(dialog.isFinishing());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        Activity second = launch(again);
        // The second dialog's play button starts the app with from set to from_intent_dialog.
        second.findViewById(R.id.btn_play).performClick();
        assertEquals("from_intent_dialog", shadowOf(app).getNextStartedActivity().getStringExtra("from"));

        // the same link again: the saved file is refused with file_exists and no dialog opens
        assertTrue(launch(delivered(view(link))).isFinishing());
        // Idling lets the toast show before it is read.
        AppRunner.idle(100);
        assertEquals(app.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharedTextWithoutALinkOrWithAnUnsupportedLinkEndsWithoutADownload() throws Exception {
        // One text has no URL at all and one has a URL whose host is not in support_instagram;
        // both must end with no screen started.
        String[] texts = {"no link in this text", "see https://example.com/p/Other1/"};
        for (String text : texts) {
            Activity share = launch(delivered(send(text)));
            assertTrue(share.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        assertEquals("", LinkHelper.getLastLink(app));
    }

    /** Creates and resumes the intent's activity as the system does, leaving its pending work to the caller. */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must already be explicit, as
        // delivered() makes it; setup runs create, start and resume.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    private String httpsRoot() {
        // A loopback IP, not localhost, matching the IP subject alternative name the certificate
        // was made with.
        return "https://127.0.0.1:" + https.getPort() + "/";
    }

    private static Intent send(String text) {
        // ACTION_SEND with a plain-text extra, the shape a share from another app delivers.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** TLS for 127.0.0.1; the app's shared OkHttp client is made to trust it as a user-installed CA. */
    private static SSLContext standInTls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The embedded PKCS12 bundle supplies the server's key and certificate under the alias
        // standin.
        keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(STANDIN_P12)), "standin".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        // A separate empty keystore holding only that certificate becomes the trust anchor, so
        // clients accept this one server certificate.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Replaces the provider's shared client with a copy using this socket factory, so app
        // requests made through it afterwards accept the certificate; this runs on every call,
        // i.e. before each test.
        HttpClientProvider.setClient(HttpClientProvider.getClient().newBuilder()
                .sslSocketFactory(context.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]).build());
        return context;
    }

    /** keytool -genkeypair -keyalg EC -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1 -validity 36500 -storetype PKCS12 */
    private static final String STANDIN_P12 = "MIIEAgIBAzCCA6wGCSqGSIb3DQEHAaCCA50EggOZMIIDlTCCASwGCSqGSIb3DQEHAaCCAR0EggEZMIIBFTCCAREGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBREqKBm16VNdi2CWeDWsGhd5ZpmxgICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEDbsvoMtV8E062ydGkDzH18EUPRqTorvPSHWzU7tE+go+jVwC+qiHZtnPq7hoHifZEiDo4DaxsR+H7X2RSG3jC4hQiRR3ITK1X9R3ETmFuTl9KF2EvQe1gJfQR05IYNGRNGnMUIwHQYJKoZIhvcNAQkUMRAeDgBzAHQAYQBuAGQAaQBuMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc0MTQzNzUzMDMwggJhBgkqhkiG9w0BBwagggJSMIICTgIBADCCAkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUY75c4eVp6JLZqoFjR2lBPWZhuRACAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBAY9RVrkrgRWLpvjWIShfl3gIIB0DQtU2Wv/nDDft8quP+Cwz9ibpdwyMDkhk6XAQQvWgLOPqDzSgwtPzC2gGXHanCFNLJjP/9cd6j+G1rmPqSznvaUG4Ct3BGkv0cgCowmsUDLadXbSUoI+2GVezXZfI8vuL5nlbkWwoGbzfJ5Dw9l+VD4G8tBbobnlE3LRnkIkOuQ9ZrcNigb6n98gO3030RPDRhDVK0O00RXK4/YECRkSNACUlNOSyzgKUXZOzD6RnqtYhx3ul9lSF8ok5gu6b7u8E2I2HT0lqUSZFL65uPWox5GDkgwYUmBAT0iJgjMCcGHokOTkkY48jOV5iqegKLLIGTzTDRSx+Uu63/VTwI63iSGDUPprwFYC6/ZNnriYQogQJsB0e6Go900aQ4uOQdNf0vEQDwyYSTs3xrVlRtjWbIIuZiEKz1mefStxSmQUA+FYYKkoajfLT1F4jBAiJbn0uaVdzf+0wwlrZPlFaPLbde13eZ0LEfLRISbG1Amrh82+lET+PgP3+EWg2HsspRmsiUGXQ62ifg9240Je2HtgDgVz+h6Swc8ReFA+Etg4acfiLZTzfRF7mcn1KwGNQTueexhFCUyoERE8nJ2FOrpjea37aprB8kO9lvmcz8DJnHeME0wMTANBglghkgBZQMEAgEFAAQgSBgLFbz1WcWxR0YYFXiITIn8eIgIuTLasdKa0jmrV5QEFA9q+mEtXFNIQnd2KAmihZwylxXmAgInEA==";

    private static Intent view(String link) {
        // The video/mp4 type and the browsable category let the manifest filter for opened links
        // match this intent.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "video/mp4")
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The intent as Android hands it to the app's activity its manifest filter matches. */
    private Intent delivered(Intent intent) {
        // Resolution goes through the manifest's filters; if no activity matches, info is null and
        // the test fails with an exception.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each idling the looper and sleeping 50 ms, so at least 10 s of real
        // waiting before a last check that fails with timed out.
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
