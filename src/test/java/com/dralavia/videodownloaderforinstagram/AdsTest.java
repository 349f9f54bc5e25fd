/*
 * Robolectric tests that drive the app's screens and ad code through the AppRunner helpers. Remote
 * values are put in with ConfigStore.setValue before a screen starts. Intents the app launches are
 * read back from the shadow application's started-activity queue. The User and SplashAdManager
 * singletons are reset after each test, so stored flags and ad state do not carry over.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.activity.DownloadDialogActivity;
import com.dralavia.videodownloaderforinstagram.activity.FunnyAdActivity;
import com.dralavia.videodownloaderforinstagram.activity.MoreAppsActivity;
import com.dralavia.videodownloaderforinstagram.activity.PromoInshotActivity;
import com.dralavia.videodownloaderforinstagram.ui.tothird.ToThirdAppActivity;
import com.dralavia.videodownloaderforinstagram.vo.FileInfo;
import com.dralavia.videodownloaderforinstagram.vo.MoreApps;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import com.obrobex.admob.AdmobInitializer;
import com.obrobex.vk.VkAdapterHelper;
import com.obrobex.vungle.VungleInitHelper;

import unnamed.AdConfig;
import unnamed.AdError;
import unnamed.AdList;
import unnamed.BannerMediation;
import unnamed.CardAdCallback;
import unnamed.ConfigStore;
import unnamed.InterstitialMediation;
import unnamed.Mediation;
import unnamed.NativeMediation;
import unnamed.RateDialog;
import unnamed.SplashAdManager;

/** Ads with the stand-ins answering "no ad", and the cross-promotion screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Indexed by rating minus one; a rating of 2 clicks rate_star_2 at index 1.
     */
    private static final int[] STAR_IDS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

    /** The app keeps User and the splash ad in statics, which outlive a test: start the next one afresh. */
    @After
    public void dropSingletons() throws Exception {
        // Both classes keep their singleton in a private static field named "instance". Nulling it
        // makes the next getInstance build a fresh one; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {User.class, SplashAdManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the app starts with that access already
        // given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        return app;
    }

    private static Intent launcher(Application app) {
        // The intent the package manager returns for launching this app.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next started activity of the given type (others started before it are skipped). */
    private static Intent nextStarted(Class<?> type) {
        Intent intent;
        // Each call removes the intent from the queue, so skipped intents are lost to later
        // checks. When the queue runs dry the loop ends and the error below is thrown.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private static ListView openMoreApps(Application app) {
        // Opens the list screen directly instead of through the drawer.
        Activity more = AppRunner.start(new Intent(app, MoreAppsActivity.class));
        return more.findViewById(R.id.more_app_list);
    }

    @Test
    public void moreAppsFromTheDrawerListsTheAppsAndATapOpensTheStorePage() {
        Application app = startApp();
        // One promoted app is set before launch; it is appended after the five built-in entries.
        ConfigStore.setValue(app, "promotion_app",
                "[{\"packageName\":\"com.example.promo\",\"title\":\"Promo app\",\"des\":\"A promoted app\",\"btn\":\"Get\"}]");
        Activity main = AppRunner.followToMain(launcher(app));
        main.findViewById(R.id.iv_menu).performClick();
        // Gives the drawer 1000 ms to open before its entry is tapped.
        AppRunner.play(main, 1000);
        main.findViewById(R.id.more_apps).performClick();
        AppRunner.idle(500);

        Activity more = AppRunner.start(nextStarted(MoreAppsActivity.class));
        ListView list = more.findViewById(R.id.more_app_list);
        // Five built-in entries plus the configured one make 6, and the configured app sits last
        // at position 5.
        assertEquals(6, list.getAdapter().getCount());
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.save_instagram_story)));
        assertEquals("Promo app", ((MoreApps) list.getAdapter().getItem(5)).getTitle());

        list.performItemClick(null, 5, 5);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL must carry the package followed by "&", so more query parameters come
        // after the id.
        assertTrue(store.getDataString(), store.getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=com.example.promo&"));
    }

    @Test
    public void splashWithTheSplashAdOnGoesOnToTheMainScreenWhenNoAdLoads() {
        Application app = startApp();
        // "1" turns the splash ad on. In this test environment no ad loads, so hasLoadedAd stays
        // false.
        ConfigStore.setValue(app, "is_enable_splash_ad", "1");
        AppRunner.start(launcher(app));
        // The splash shows its screen and loads the full-screen ad; none comes, so its timer goes on.
        Activity splash = AppRunner.start(nextStarted(Splash_B_Activity.class));
        assertNotNull(splash.findViewById(R.id.main_lottie_animation_view));
        assertFalse(SplashAdManager.getInstance().hasLoadedAd());
        // With no ad, the splash finishes by its timer and MainActivity is started next.
        assertTrue(splash.isFinishing());
        assertTrue(AppRunner.start(nextStarted(MainActivity.class)) instanceof MainActivity);
    }

    @Test
    public void downloadDialogAdImageOpensTheAdPageWhichClosesWithNoAd() {
        Application app = startApp();
        Activity dialog = AppRunner.start(new Intent(app, DownloadDialogActivity.class)
                .putExtra("fileInfo", new FileInfo()));
        dialog.findViewById(R.id.ad).performClick();
        Activity ad = AppRunner.start(nextStarted(FunnyAdActivity.class));
        // The ad page finishes at once because no ad is there to show.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void promotionListKeepsEntriesBeforeAMalformedOneAndOpensAnInstalledApp() {
        Application app = startApp();
        // Without the promotion_app value only the five built-in entries are listed.
        assertEquals(5, openMoreApps(app).getAdapter().getCount());

        // The array holds this app's own package, a bare string, and a third object. The count of
        // 6 shows only the entry before the malformed one is kept.
        ConfigStore.setValue(app, "promotion_app", "[{\"packageName\":\"" + app.getPackageName()
                + "\",\"title\":\"This app\"}, \"not an app\", {\"packageName\":\"com.example.late\"}]");
        ListView list = openMoreApps(app);
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(null, 5, 5);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The promoted package is installed, so tapping it opens the app itself rather than a
        // store page.
        assertEquals(MainTabActivity.class.getName(), open.getComponent().getClassName());

        // A value that does not parse as a JSON array falls back to the five built-in entries.
        ConfigStore.setValue(app, "promotion_app", "{not json");
        assertEquals(5, openMoreApps(app).getAdapter().getCount());
    }

    @Test
    public void splashAdWaitsForTheIntervalSinceTheLastShownAdAndNeverLoadsWithAdsRemoved() {
        Application app = startApp();
        User user = User.getInstance(app);
        SplashAdManager ads = SplashAdManager.getInstance();
        // A fresh User permits a load.
        assertTrue(ads.shouldLoadAd(app));

        user.setLastShowFullAdTime(System.currentTimeMillis() - 5000);
        // Shown 5000 ms ago, this fails under the default spacing. Setting splash_ad_space to 4000
        // passes, since 5000 >= 4000.
        assertFalse(ads.shouldLoadAd(app));
        ConfigStore.setValue(app, "splash_ad_space", "4000");
        assertTrue(ads.shouldLoadAd(app));

        user.setRemoveAd(true);
        // Removed ads block the load even when the interval has passed.
        assertFalse(ads.shouldLoadAd(app));
    }

    @Test
    public void toThirdAppShowsTheRemoteEntryOfItsTypeAndJumpsToItsLink() {
        Application app = startApp();
        // Two entries are configured; the screen shows the "tw" entry and ignores the "fb" one.
        ConfigStore.setValue(app, "url_recommend_app", "[{\"type\":\"fb\",\"title\":\"FB\"},"
                + "{\"type\":\"tw\",\"title\":\"TW app\",\"link\":\"https://play.google.com/store/apps/details?id=com.example.tw\"}]");
        Activity third = AppRunner.start(new Intent(app, ToThirdAppActivity.class).putExtra("recommend_type", "tw"));
        assertEquals("TW app", ((TextView) third.findViewById(R.id.tv_third_title)).getText().toString());
        third.findViewById(R.id.tv_third_jump).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tw",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Tapping jump starts the entry's link and closes the screen.
        assertTrue(third.isFinishing());
    }

    @Test
    public void promoInshotImageOpensTheEditorStorePage() {
        Application app = startApp();
        Activity promo = AppRunner.start(new Intent(app, PromoInshotActivity.class));
        // The promo image starts the editor's store page and then closes the screen.
        promo.findViewById(R.id.img_promo).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.camerasideas.instashot",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(promo.isFinishing());
    }

    /** Each network's adapter of the kind reports no fill, so the slot tries the next and then fails once. */
    @Test
    public void adSlotTriesEverySourceOfItsKindAndFailsOnceWhenNoneFills() {
        Application app = startApp();
        Activity host = AppRunner.start(new Intent(app, PromoInshotActivity.class));
        // Each row names a mediation class first, then the adapter classes tried in order for that
        // slot.
        String[][] slots = {
                {InterstitialMediation.class.getName(), AdmobInitializer.interstitialClassName,
                        VkAdapterHelper.interstitialClassName, VungleInitHelper.interstitialClassName,
                        VkAdapterHelper.videoClassName, VungleInitHelper.videoClassName, AdmobInitializer.nativeCardClassName},
                {NativeMediation.class.getName(), AdmobInitializer.nativeCardClassName, VkAdapterHelper.nativeCardClassName},
                {BannerMediation.class.getName(), AdmobInitializer.bannerClassName, AdmobInitializer.nativeBannerClassName,
                        VkAdapterHelper.nativeBannerClassName, VungleInitHelper.bannerClassName}};
        for (String[] slot : slots) {
            // copyOfRange drops the mediation name. The slot must report exactly one failure and
            // no load, rather than one failure per adapter.
            assertEquals(slot[0], "1 failed, 0 loaded", load(host, slot[0], "1", Arrays.copyOfRange(slot, 1, slot.length)));
        }
        // a slot id that is no number fails the slot as well
        assertEquals("1 failed, 0 loaded", load(host, NativeMediation.class.getName(), "card", VkAdapterHelper.nativeCardClassName));
    }

    /** Loads one slot of the adapters under the given id, and tells how often it failed and loaded. */
    private static String load(Activity host, String mediation, String id, String... adapters) {
        Bundle params = new Bundle();
        params.putString("app_id", "test");
        // Index 0 counts failures and index 1 counts loads. An array is used because the anonymous
        // callback can only capture an effectively final variable.
        final int[] failed = new int[2];
        AdList list = new AdList(new CardAdCallback() {
            @Override
            public void onAdFailed(Context context, AdError error) {
                failed[0]++;
            }

            @Override
            public void onAdLoaded(Context context, View view) {
                failed[1]++;
            }

            @Override
            public void onAdClicked(Context context) {
            }
        });
        for (String adapter : adapters) {
            list.add(new AdConfig(adapter, id, params));
        }
        try {
            // asSubclass throws ClassCastException for a class that is not a Mediation. A missing
            // class becomes an AssertionError below.
            list.load(host, Class.forName(mediation).asSubclass(Mediation.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Polls up to 200 times, idling 50 ms each (10 s in all), until loading stops. The next
        // line fails if it never does.
        for (int i = 0; i < 200 && list.isLoading(); i++) {
            AppRunner.idle(50);
        }
        assertFalse(mediation, list.isLoading());
        return failed[0] + " failed, " + failed[1] + " loaded";
    }

    /** Fewer than four stars ask for feedback and the prompt stays on offer; four or more open the store and end it. */
    @Test
    public void rateDialogSendsLowRatingsToFeedbackAndHighOnesToTheStoreOnce() {
        Application app = startApp();
        Activity host = AppRunner.start(new Intent(app, PromoInshotActivity.class));
        // Zero, two and five stars cover no rating, a low rating and a high one.
        for (int stars : new int[] {0, 2, 5}) {
            // Any submitted rating sets this flag, and a set flag stops showOnLaunch, as the last
            // check shows. Clearing it lets each round open the dialog.
            User.getInstance(app).setShowRateDialog(false);
            new RateDialog().showOnLaunch(host);
            AppRunner.idle(100);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (stars > 0) {
                dialog.findViewById(STAR_IDS[stars - 1]).performClick();
                AppRunner.play(host, 500);
            }
            dialog.findViewById(R.id.rate_submit).performClick();
            AppRunner.idle(100);
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(stars > 0, User.getInstance(app).isShowRateDialog());
            // Submitting with no star leaves the dialog open, while any rating closes it.
            assertEquals(stars > 0, !dialog.isShowing());
            if (stars == 0) {
                // With no rating nothing is started, and the test dismisses the dialog itself.
                assertEquals(null, sent);
                dialog.dismiss();
            } else if (stars < 4) {
                // A low rating starts some activity, but not the store page.
                assertFalse(String.valueOf(sent), String.valueOf(sent.getDataString()).contains("play.google.com"));
            } else {
                // A high rating opens the store page of the app's own package.
                assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), sent.getDataString());
            }
        }
        User.getInstance(app).setShowRateDialog(true);
        new RateDialog().showOnLaunch(host);
        // With the flag set no new dialog appears, so the latest dialog is still the dismissed one
        // from the last round.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
