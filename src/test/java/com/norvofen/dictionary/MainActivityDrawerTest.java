/*
 * Tests MainActivity's navigation. Each drawer item replaces the fragment in content_frame, checks
 * its menu item and shows the back arrow, and back presses walk the history in reverse to the
 * word-of-the-day start screen. The options menu items start the expected intents. A search text
 * in the launch intent opens the dictionary once, and still only once after the activity is
 * recreated. assertScreen idles the main looper first so that pending fragment transactions have
 * been committed.
 */
package com.norvofen.dictionary;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.UpdateActivity;
import com.norvofen.dictionary.fragments.CreditsFragment;
import com.norvofen.dictionary.fragments.DictionaryFragmentV2;
import com.norvofen.dictionary.fragments.GameDashBoardFragment;
import com.norvofen.dictionary.fragments.RandomWordFragment;
import com.norvofen.dictionary.fragments.SavedWordFragment;
import com.norvofen.dictionary.fragments.SettingsFramgent;
import com.norvofen.dictionary.fragments.WordOfTheDayFragment;
import com.norvofen.phrases.fragment.CategoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    /** Credits and word pictures load from the stand-in image server, not from the internet. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /**
     * ITEMS and SCREENS are parallel: ITEMS[i] must open SCREENS[i], so both arrays keep the same
     * order and length.
     */
    private static final int[] ITEMS = {R.id.nav_dictionary, R.id.nav_words, R.id.nav_phrase,
            R.id.nav_saved_words, R.id.nav_games, R.id.nav_credits, R.id.nav_settings};
    private static final Class<?>[] SCREENS = {DictionaryFragmentV2.class, RandomWordFragment.class,
            CategoryFragment.class, SavedWordFragment.class, GameDashBoardFragment.class,
            CreditsFragment.class, SettingsFramgent.class};

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation)).getMenu();
    }

    private static void assertScreen(MainActivity main, Class<?> screen, int checkedItem, boolean backArrow) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(screen, shown.getClass());
        assertTrue(drawerMenu(main).findItem(checkedItem).isChecked());
        // The back arrow shows when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        assertEquals(backArrow,
                (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackWalksTheHistory() throws Exception {
        MainActivity main = DmainStart.startMainActivity();
        assertScreen(main, WordOfTheDayFragment.class, R.id.nav_word_of_the_day, false);

        for (int i = 0; i < ITEMS.length; i++) {
            main.onNavigationItemSelected(drawerMenu(main).findItem(ITEMS[i]));
            assertScreen(main, SCREENS[i], ITEMS[i], true);
        }
        // After the forward loop, settings is on screen. Starting at ITEMS.length - 2, each back
        // press should reveal the screen opened just before, down to index 0.
        for (int i = ITEMS.length - 2; i >= 0; i--) {
            main.onBackPressed();
            assertScreen(main, SCREENS[i], ITEMS[i], true);
        }
        // One more back press returns to the start screen without the arrow, so the history held
        // all seven screens above the home screen.
        main.onBackPressed();
        assertScreen(main, WordOfTheDayFragment.class, R.id.nav_word_of_the_day, false);
    }

    @Test
    public void optionsMenuAndShareApp() throws Exception {
        MainActivity main = DmainStart.startMainActivity();
        ShadowActivity shadow = shadowOf(main);

        shadow.clickMenuItem(R.id.menu_ppolicy);
        assertEquals(Uri.parse("http://policy.example/policy/dictionary-policy.jsp"),
                shadow.getNextStartedActivity().getData());

        shadow.clickMenuItem(R.id.menu_checkUpdate);
        Intent update = shadow.getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("checkupdate", update.getStringExtra("msg"));

        shadow.clickMenuItem(R.id.menu_reportissue);
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        shadow.clickMenuItem(R.id.menu_source);
        assertScreen(main, CreditsFragment.class, R.id.nav_credits, true);

        // Share returns false, so the item is not marked selected. It only starts a send intent
        // and leaves the credits screen in place, as the next checks show.
        assertFalse(main.onNavigationItemSelected(drawerMenu(main).findItem(R.id.nav_share_app)));
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertScreen(main, CreditsFragment.class, R.id.nav_credits, true);
    }

    @Test
    public void aSearchFromTheLaunchIntentOpensTheDictionaryOnceAlsoAfterRotation() throws Exception {
        Intent next = shadowOf(DmainStart.runLauncher()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                next.putExtra(MainActivity.SEARCH_TEXT_EXTRA, "tiger")).setup();
        assertScreen(controller.get(), DictionaryFragmentV2.class, R.id.nav_dictionary, true);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DictionaryFragmentV2.class, controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // After recreate, the back stack still has one entry, so the search extra did not push a
        // second dictionary screen.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }
}
