/*
 * These tests drive the standalone phrases app from its own launcher entry, under its own
 * manifest, against the rule's server. The helpers run pending fetches and wait for list rows,
 * then follow a tapped category into the GenericActivity it starts. Through them the tests cover
 * leaving the app by Up and by Back, and saving a phrase as a favourite and finding it in the
 * key-value provider and in the My Favorite list. They also cover the ad view after rotation, and
 * PhraseManagerImpl with no stored favourites or categories.
 */
package com.norvofen.phrases;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.AppTestRunner;
import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.DmainStart;
import com.norvofen.phrases.entity.Category;
import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.Phrase;
import com.norvofen.phrases.fragment.PhraseManagerImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The English-phrases app from its own launcher, on the stand-in server's categories and phrases. */
@RunWith(AppTestRunner.class)
@Config(manifest = "phrases/AndroidManifest.xml")
public class PhrasesAppTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Runs the fetches started so far and waits for the rows of list id. */
    private static ListView list(Activity activity, int id, int rows) throws InterruptedException {
        StandInServerRule.fetch();
        return StandInServerRule.list(activity, id, rows);
    }

    private static Activity start() throws Exception {
        Activity start = DmainStart.startLauncher("com.norvofen.phrases");
        assertEquals(EnglishPhraseActivity.class.getName(), start.getClass().getName());
        return start;
    }

    /**
     * setup runs the started activity through create, start and resume, so its views exist on
     * return.
     */
    private static Activity open(Activity start, int position) throws InterruptedException {
        list(start, R.id.phrase_category_fragment_listview, 4).performItemClick(null, position, position);
        return Robolectric.buildActivity(GenericActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsServerCategoriesUnderAnActionBarAndUpAndBackLeave() throws Exception {
        Activity start = start();
        // The phrases manifest has to select LoadSheddingApplication as the application class.
        assertTrue(start.getApplication() instanceof LoadSheddingApplication);
        ListView categories = list(start, R.id.phrase_category_fragment_listview, 4);
        assertEquals("Emergency", ((Category) categories.getItemAtPosition(3)).getName());

        ArrayList<View> up = new ArrayList<>();
        // The Up button is found by its content description, because it has no id of its own.
        start.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(start.isFinishing());

        // A fresh launch is needed, because the first activity is already finishing.
        Activity again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aPhraseOfACategoryBecomesAFavouriteInTheAppsOwnStore() throws Exception {
        Activity start = start();
        // Row 1 is the Greetings category, whose phrases are Hello, Good morning and Thank you.
        Activity greetings = open(start, 1);
        list(greetings, R.id.phrase_fragment_listview, 3).performItemClick(null, 0, 0);
        // The phrase page appears asynchronously, so the test idles until its English view exists.
        StandInServerRule.idleUntil(() -> greetings.findViewById(R.id.eng) != null);
        // One Next from the first phrase, Hello, moves to Good morning.
        greetings.findViewById(R.id.btnNext).performClick();
        assertEquals("Good morning", text(greetings, R.id.eng));
        greetings.findViewById(R.id.btnWordSave).performClick();

        // Favourites are stored as JSON under the user_favorites key, so the test checks the raw
        // value for the saved phrase.
        Cursor row = start.getContentResolver().query(Uri.parse("content://com.norvofen.laadshedding.keyvalue.contentprovider/keyvalue"),
                new String[]{"value"}, "key = ?", new String[]{"user_favorites"}, null);
        assertTrue(row.moveToFirst() && row.getString(0).contains("Good morning"));
        row.close();

        // Row 0 of the category list is My Favorite.
        Activity favourites = open(start, 0);
        assertEquals("My Favorite", text(favourites, R.id.phrase_fragment_listTitle));
        assertEquals("Good morning", ((Phrase) list(favourites, R.id.phrase_fragment_listview, 1).getItemAtPosition(0)).getEnglish());
    }

    @Test
    public void aCategoryPageLoadsItsAdAgainAfterRotation() throws Exception {
        Activity start = start();
        list(start, R.id.phrase_category_fragment_listview, 4).performItemClick(null, 1, 1);
        ActivityController<GenericActivity> page = Robolectric.buildActivity(GenericActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        // recreate destroys the activity and builds a new one, which then has to look up its ad
        // view again. The identity check shows that mAdView points at the view in the current
        // layout.
        page.recreate();
        assertSame(page.get().findViewById(R.id.ad), ReflectionHelpers.getField(page.get(), "mAdView"));
    }

    @Test
    public void phraseManagerFavoritesStayReadableWithNoneStoredOrTheirCategoryMissing() {
        // No categories have been fetched here, so the favourite's category "greetings" is unknown
        // to the manager.
        PhraseManagerImpl manager = new PhraseManagerImpl(RuntimeEnvironment.getApplication());
        Favorite favorite = new Favorite("greetings", "1");
        // Removing a favourite that was never added must not fail.
        manager.removePhraseFromFavorite(favorite);
        assertTrue(manager.findAllPhrasesWithFavorites().isEmpty());
        manager.addPhraseToFavorite(favorite);
        // A stored favourite whose category cannot be found is left out of the list rather than
        // causing an error.
        assertTrue(manager.findAllPhrasesWithFavorites().isEmpty());
    }
}
