/*
 * Checks that LanguagePrefs saves an int under a key and reads it back, both through itself and
 * from the private thirtyDayFit preferences file.
 */
package com.dralavia.videodownloaderforinstagram.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguagePrefsTest {

    @Test
    public void savedLanguageIndexIsReadBackAndKeptInThePreferencesFile() {
        Context context = RuntimeEnvironment.getApplication();
        LanguagePrefs.saveValue(context, "langage_index", 3);
        // The default -1 is returned only when nothing is stored, so 3 proves the read.
        assertEquals(3, LanguagePrefs.getValue(context, "langage_index", -1));
        // Reading the file directly shows that the value was written to disk.
        assertEquals(3, context.getSharedPreferences("thirtyDayFit", Context.MODE_PRIVATE)
                .getInt("langage_index", -1));
        // The index is cached process-wide: put the device language back for the tests that follow.
        LanguagePrefs.saveValue(context, "langage_index", -1);
    }
}
