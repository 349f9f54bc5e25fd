/*
 * Boots the app through its launcher intent under Robolectric and checks what the main screen
 * shows. Storage permissions and the in-process FileDownloader binding are set up before launch.
 * AppRunner.followToMain then starts each activity in turn until MainActivity. Its visible texts
 * must include both tab titles, and after the menu tap and one second of drawn frames, the texts
 * under R.id.dl must include the settings title.
 */
package com.dralavia.videodownloaderforinstagram;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as Android does: the Application, then the launcher intent, following each
 * activity that is started until the main screen, printing the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreenWithItsTabsAndDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.connectDownloaderService();
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so the run starts at
        // whatever activity the app declares first, not at MainActivity directly; null would mean
        // no launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);

        Activity main = AppRunner.followToMain(launcher);
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppRunner.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.title_insta_download)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.fragment_history)));

        main.findViewById(R.id.iv_menu).performClick();
        // AppRunner.texts skips any view that is not VISIBLE, so the settings title can only
        // appear once the frames drawn over 1000 ms have let the opening run to its end.
        AppRunner.play(main, 1000);
        texts = AppRunner.texts(main.findViewById(R.id.dl));
        System.out.println("== drawer: " + texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.settings_title)));
    }
}
