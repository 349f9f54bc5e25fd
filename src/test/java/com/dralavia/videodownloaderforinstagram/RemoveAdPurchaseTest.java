/*
 * Launches the app with the store package installed, so the main screen's billing check runs, and
 * drives the remove-ads purchase from the download tab's menu, the settings row and the debug
 * menu. Each path is checked against the User flag, the saved removeAd preference, the
 * RemoveAdEvent posted on EventBus and the restart through EmptyActivity back to MainActivity.
 * Purchases are seeded with addTestPurchase before the flow is triggered, and reset() runs before
 * and after every test so a purchase or flag from one test is never seen by the next.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.G;
import com.android.billingclient.api.M;
import com.android.billingclient.api.g;
import com.dralavia.videodownloaderforinstagram.activity.EmptyActivity;
import com.dralavia.videodownloaderforinstagram.activity.SettingActivity;
import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.RemoveAdEvent;

/** The remove-ads purchase, from the app's start, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdPurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every RemoveAdEvent the subscriber receives; tests expect exactly one after a
     * granted purchase and none when nothing is granted.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * The product id comes from the app's own string resource, so the tests seed the same id the
     * app asks for.
     */
    private final String product = app.getString(R.string.billing_remove_ad_id);

    @Subscribe
    public void onEvent(RemoveAdEvent event) {
        events.add(event);
    }

    /** The store's purchases and the User singleton are static: each test starts as a fresh install. */
    @Before
    @After
    public void reset() {
        // Run after each test as well, so a finished test instance stops receiving events posted
        // by the next test.
        EventBus.getDefault().unregister(this);
        ((List<?>) ReflectionHelpers.getStaticField(g.class, "owned")).clear();
        // Nulling the singleton field means no flag set by an earlier test is read through the old
        // object.
        ReflectionHelpers.setStaticField(User.class, "instance", null);
    }

    /** A phone with Google Play: the launcher opens the main screen, whose first resume checks billing. */
    private MainActivity launch() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only packageName and applicationInfo are filled; installing it in the shadow package
        // manager makes it visible to lookups by that name.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        shadowOf(app.getPackageManager()).installPackage(play);
        AppRunner.connectDownloaderService();
        Activity main = AppRunner.followToMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Dialogs from the launch are forgotten, so getLatestDialog later returns one the test
        // opened.
        ShadowDialog.reset();
        // Registering after the launch means any event posted during start-up is not counted in
        // events.
        EventBus.getDefault().register(this);
        return (MainActivity) main;
    }

    private Activity startNext(Class<?> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Compares class names from the recorded intent; a different screen fails the assertion,
        // and no intent at all fails with an exception on the null.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppRunner.start(next);
    }

    private boolean savedRemoveAd() {
        // Mode 0 is MODE_PRIVATE; removeAd reads false when it was never written.
        return app.getSharedPreferences("user", 0).getBoolean("removeAd", false);
    }

    @Test
    public void unpaidShowsThePriceOnTheDrawerAndSettingsAndKeepsTheAds() {
        MainActivity main = launch();
        assertFalse(User.getInstance(app).isRemoveAd());
        // The price strings are the ones User holds after start-up; the original price is shown
        // without a currency sign.
        assertEquals("$1.99", User.getInstance(app).getRemoveAdPrice());
        assertEquals("9.95", User.getInstance(app).getRemoveAdOriginalPrice());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_ad).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_options).getVisibility());
        assertFalse(savedRemoveAd());

        main.findViewById(R.id.settings).performClick();
        View row = startNext(SettingActivity.class).findViewById(R.id.layout_ad_remove);
        assertEquals(View.VISIBLE, row.getVisibility());
        List<String> texts = AppRunner.texts(row);
        // The row's text list is the failure message, so a failing run shows what the row actually
        // displays.
        assertTrue(texts.toString(), texts.contains("$1.99") && texts.contains("9.95"));
    }

    @Test
    public void purchaseFromTheDownloadTabMenuIsAcknowledgedSavedAndRestartsWithoutTheRows() {
        MainActivity main = launch();
        // Seeded before the menu click, so the flow the click starts can complete with this
        // product.
        g.addTestPurchase(product);
        assertTrue(shadowOf(main).clickMenuItem(3)); // the download tab's remove-ad item
        // Idling 1000 ms lets the posted purchase steps, the toast and the restart run before the
        // checks.
        AppRunner.idle(1000);

        assertTrue(User.getInstance(app).isRemoveAd());
        assertTrue(savedRemoveAd());
        assertEquals(1, events.size());
        assertEquals(app.getString(R.string.remove_ad_success), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The restart starts EmptyActivity first, then a new MainActivity, and they are taken from
        // the recorded intents in that order.
        startNext(EmptyActivity.class);
        Activity restarted = startNext(MainActivity.class);
        assertEquals(View.GONE, restarted.findViewById(R.id.remove_ad).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.more_options).getVisibility());
    }

    @Test
    public void purchaseFromTheSettingsRowHidesItAndRestarts() {
        MainActivity main = launch();
        main.findViewById(R.id.settings).performClick();
        SettingActivity settings = (SettingActivity) startNext(SettingActivity.class);
        g.addTestPurchase(product);
        settings.findViewById(R.id.layout_ad_remove).performClick();
        AppRunner.idle(1000);

        assertTrue(savedRemoveAd());
        assertEquals(1, events.size());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_ad_remove).getVisibility());
        assertTrue(settings.isFinishing());
        // EmptyActivity finishes itself once started, after asking for MainActivity, which the
        // next line checks.
        assertTrue(startNext(EmptyActivity.class).isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownedPurchaseIsRestoredAtStartAndTheDebugMenuClearsIt() {
        // Owned before the launch: the first resume finds the purchase and restarts at once, so
        // launch() returns a screen that is already finishing.
        g.addTestPurchase(product);
        assertTrue(launch().isFinishing());
        assertTrue(savedRemoveAd());
        startNext(EmptyActivity.class);
        Activity restarted = startNext(MainActivity.class);

        View version = restarted.findViewById(R.id.tvVersion);
        // Ten taps on the version text open the debug list dialog.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        AppRunner.idle(500);
        // The dialog is an AppCompat AlertDialog, read through getListView; the item at index 2 is
        // the one that clears the paid state.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("测试账号清除付费状态", items.getAdapter().getItem(2));
        shadowOf(items).performItemClick(2);
        AppRunner.idle(1000);

        assertFalse(User.getInstance(app).isRemoveAd());
        assertFalse(savedRemoveAd());
        assertEquals("测试账号清除付费状态-成功", ShadowToast.getTextOfLatestToast());
        // Besides the flags, the static owned list read by reflection is emptied as well.
        assertTrue(((List<?>) ReflectionHelpers.getStaticField(g.class, "owned")).isEmpty());
    }

    @Test
    public void otherProductsFailedFlowsAndFailedAcknowledgementsGrantNothing() {
        // Owning a different product must not grant the removal.
        g.addTestPurchase("another_product");
        MainActivity main = launch();
        assertFalse(savedRemoveAd());
        assertEquals("$1.99", User.getInstance(app).getRemoveAdPrice());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_ad).getVisibility());

        // a purchase flow that fails (not cancelled) shows the purchase-failed dialog
        BillingManager billing = ReflectionHelpers.getField(main, "popupController");
        billing.b(result(6), null);
        AppRunner.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_purchase_ok).performClick();
        assertFalse(dialog.isShowing());

        // a purchase whose acknowledgement fails (the store no longer owns it) is not granted
        M gone = ReflectionHelpers.callConstructor(M.class, ClassParameter.from(String.class, product),
                ClassParameter.from(String.class, "unknown-token"));
        billing.b(result(0), Collections.singletonList(gone));
        AppRunner.idle(500);
        assertFalse(savedRemoveAd());
        assertTrue(events.isEmpty());
    }

    private static G result(int code) {
        return ReflectionHelpers.callConstructor(G.class, ClassParameter.from(int.class, code));
    }
}
