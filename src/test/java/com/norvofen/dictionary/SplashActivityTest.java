/*
 * Checks the first and the second start of SplashActivity, with server calls handled under
 * StandInServerRule. The first start, through DmainStart.runLauncher, must end with a full
 * progress bar, both bundled dictionaries installed at their recorded versions, and MainActivity
 * started. A second SplashActivity must go straight on to MainActivity without showing progress,
 * and the installed files must then load.
 */
package com.norvofen.dictionary;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.SplashActivity;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** Server calls at the app's start go to the stand-in server. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void firstStartInstallsBothDictionariesAndTheNextGoesStraightOn() throws Exception {
        Activity splash = DmainStart.runLauncher();

        // A progress of 100 marks the end of the install, and the label names the Nepali to
        // English dictionary.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.splash_progress_bar)).getProgress());
        assertEquals(splash.getString(R.string.splash_loading_dictionary, "Nepali to English Dictionary"),
                ((TextView) splash.findViewById(R.id.textView1)).getText().toString());
        DictionaryUpdateManager updateManager = new DictionaryUpdateManager(
                PreferenceManager.getDefaultSharedPreferences(splash));
        // The versions are read back from the default shared preferences, where the install
        // recorded them.
        assertEquals(16, updateManager.getLocalVersion("EN-NE"));
        assertEquals(19, updateManager.getLocalVersion("NE-EN"));
        for (String key : DictionaryLoader.getDictionaryNames()) {
            File active = DictionaryLoader.getInstance().getActiveFile(key);
            // Each active file is named RIGHT.<key>.hamrodic.
            assertEquals("RIGHT." + key + ".hamrodic", active.getName());
            // available() on a freshly opened asset stream is used here as the asset's whole
            // length, so the installed copy must be the same size.
            assertEquals(splash.getAssets().open(key + ".hamrodic").available(), active.length());
            assertFalse(DictionaryLoader.getInstance().getInactiveFile(key).exists());
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // findViewById returns null because the second start shows no progress bar.
        assertNull(again.findViewById(R.id.splash_progress_bar));
        // Loading every dictionary afterwards shows that the installed files can be read.
        DictionaryLoader.getInstance().loadAll();
        assertTrue(DictionaryLoader.getInstance().isAllLoaded());
    }
}
