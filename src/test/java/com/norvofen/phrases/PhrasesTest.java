/*
 * These tests reach the phrases screens through the dictionary app, from its drawer or its home
 * button, with data fetched from the rule's server. openCategories and openCategory open a screen,
 * run the pending fetches and wait for rows. The tests then cover the refresh action and its
 * spinner, including when the server is down, and paging, speaking and sharing a phrase. They also
 * cover toggling a favourite and finding it under My Favorite.
 */
package com.norvofen.phrases;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.DmainStart;
import com.norvofen.library.sync.KeyValueAdaptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static com.norvofen.StandInServerRule.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phrases as the dictionary app reaches them, fetched from the stand-in server: drawer, categories, a category's phrases, a phrase, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();


    /** From the app's start, opens the categories through the drawer and lets them be fetched. */
    private static Activity openCategories() throws Exception {
        Activity main = DmainStart.startMainActivity();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_phrase, 0);
        // Idling first lets the phrases screen start its request, so that fetch has something to
        // run.
        ShadowLooper.idleMainLooper();
        fetch();
        return main;
    }

    /** Taps a row of the category list and builds the GenericActivity it starts, which fetches its phrases. */
    private static Activity openCategory(Activity main, int position) throws InterruptedException {
        // Four rows means My Favorite plus the three categories from the server.
        ListView categories = StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 4);
        categories.performItemClick(null, position, position);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Checking the component first makes a wrong target fail here, with a clear message,
        // rather than later inside buildActivity.
        assertEquals(GenericActivity.class.getName(), started.getComponent().getClassName());
        Activity category = Robolectric.buildActivity(GenericActivity.class, started).setup().get();
        fetch();
        return category;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshFetchesAgainAndKeepsTheListWhenTheServerIsDown() throws Exception {
        Activity main = openCategories();
        StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 4);
        // An outdated copy in the store: the refresh item brings the server's, with its spinner.
        new KeyValueAdaptor(main).put("dic_categories", "{\"categories\":[]}", 1L);
        // An empty categories array leaves one row, which shows the list now reads from the stored
        // copy.
        StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 1);
        MenuItem refresh = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.my_menu_refresh);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.my_menu_refresh, 0);
        // While the refresh is running, the menu item shows an action view as its spinner. A null
        // action view afterwards means the spinner was cleared.
        assertNotNull(refresh.getActionView());
        fetch();
        StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 4);
        assertNull(refresh.getActionView());

        // With the server stopped, the refresh fails. The toast appears only after the main looper
        // runs, and the four rows already shown stay on screen.
        server.server.stop();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.my_menu_refresh, 0);
        fetch();
        ShadowLooper.idleMainLooper();
        assertEquals("Check your connection and try again!", ShadowToast.getTextOfLatestToast());
        assertNull(refresh.getActionView());
        StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 4);
    }

    @Test
    public void categoryPhrasesAndPhrasePage() throws Exception {
        Activity main = DmainStart.startMainActivity();
        // The home button reaches the same category list as the drawer.
        main.findViewById(R.id.home_learn_btn).performClick();
        ShadowLooper.idleMainLooper();
        fetch();
        ListView categories = StandInServerRule.list(main, R.id.phrase_category_fragment_listview, 4);
        assertEquals("My Favorite", ((com.norvofen.phrases.entity.Category) categories.getItemAtPosition(0)).getName());

        Activity phrases = openCategory(main, 1);
        assertEquals("Greetings", text(phrases, R.id.phrase_fragment_listTitle));
        assertEquals("2026-01-10", text(phrases, R.id.phrase_fragment_listSubTitle));
        StandInServerRule.list(phrases, R.id.phrase_fragment_listview, 3).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", text(phrases, R.id.eng));
        assertEquals("नमस्ते", text(phrases, R.id.nep));
        assertEquals("namaste", text(phrases, R.id.nepRoman));

        // Three taps from Hello go to Good morning and then Thank you, and the third tap stays on
        // Thank you because Next stops at the last phrase. Prev then goes back to Good morning.
        for (int i = 0; i < 3; i++) {
            phrases.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("Thank you", text(phrases, R.id.eng));
        phrases.findViewById(R.id.btnPrev).performClick();
        assertEquals("Good morning", text(phrases, R.id.eng));

        // Speaking needs Nepali to be available and the engine to report SUCCESS. The test then
        // expects the English text followed by the Nepali text.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ne"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        phrases.findViewById(R.id.btnSpeak).performClick();
        assertEquals(Arrays.asList("Good morning", "शुभ प्रभात"), tts.getSpokenTextList());

        phrases.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and the actual SEND intent is carried inside it as EXTRA_INTENT.
        Intent send = shadowOf(phrases).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Good morning\nशुभ प्रभात\nshubha prabhat\n"));
    }

    @Test
    public void favouriteAPhraseAndFindItInMyFavorite() throws Exception {
        Activity main = openCategories();
        Activity favourites = openCategory(main, 0);
        assertEquals("My Favorite", text(favourites, R.id.phrase_fragment_listTitle));
        // When nothing has been saved yet, the empty message is shown.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.phrase_fragment_favEmptyMessage).getVisibility());

        Activity phrases = openCategory(main, 1);
        // Row 2 is Thank you.
        StandInServerRule.list(phrases, R.id.phrase_fragment_listview, 3).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        View save = phrases.findViewById(R.id.btnWordSave);
        // Each click toggles the saved state. Three clicks leave the phrase saved.
        save.performClick();
        assertTrue(save.isSelected());
        save.performClick();
        assertFalse(save.isSelected());
        save.performClick();

        favourites = openCategory(main, 0);
        // Reopening the list reads the saved favourite, so the empty message is hidden and one row
        // is shown.
        assertEquals(View.GONE, favourites.findViewById(R.id.phrase_fragment_favEmptyMessage).getVisibility());
        StandInServerRule.list(favourites, R.id.phrase_fragment_listview, 1).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Thank you", text(favourites, R.id.eng));
        assertTrue(favourites.findViewById(R.id.btnWordSave).isSelected());
    }
}
