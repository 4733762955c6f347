package com.norvofen.phrases;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.library.sync.KeyValueAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phrases as the dictionary app reaches them: drawer, categories, a category's phrases, a phrase, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {
    static final String CATEGORIES = "{\"categories\":[{\"id\":\"greetings\",\"name\":\"Greetings\",\"nepali_name\":\"अभिवादन\",\"updatedDate\":\"2024-01-01\"}]}";
    static final String GREETINGS = "{\"category_id\":\"greetings\",\"category_name\":\"Greetings\",\"phrases\":["
            + "{\"english\":\"Hello\",\"nepali\":\"नमस्ते\",\"nepali_roman\":\"namaste\",\"phrase_id\":\"1\"},"
            + "{\"english\":\"Thank you\",\"nepali\":\"धन्यवाद\",\"nepali_roman\":\"dhanyabad\",\"phrase_id\":\"2\"}]}";

    /** Runs main-thread work and the loaders' background threads until the list has rows. */
    private static ListView list(Activity activity, int id, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        for (int i = 0; i < 200 && list.getCount() < rows; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, list.getCount());
        return list;
    }

    private static Activity openCategories() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_phrase, 0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps a row of the category list and builds the GenericActivity it starts. */
    private static Activity openCategory(Activity main, int position) throws InterruptedException {
        ListView categories = list(main, R.id.phrase_category_fragment_listview, 2);
        categories.performItemClick(null, position, position);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void seed(Activity activity) {
        KeyValueAdaptor store = new KeyValueAdaptor(activity);
        store.put("greetings", GREETINGS, 1L);
        store.put("dic_categories", CATEGORIES, 1L);
    }

    @Test
    public void categoriesWithoutDataStayEmptyAndShowAFailedRefresh() throws InterruptedException {
        Activity main = openCategories();
        list(main, R.id.phrase_category_fragment_listview, 0);

        main.sendBroadcast(new Intent("KEY_VALUE_UPDATE").putExtra("key", "dic_categories").putExtra("EVENT", "UPDATE_FAILED")
                .putExtra("UPDATE_ERROR_MSG", "Check your connection and try again!").putExtra("USER_INITIATED", true));
        ShadowLooper.idleMainLooper();
        assertEquals("Check your connection and try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryPhrasesAndPhrasePage() throws InterruptedException {
        Activity main = openCategories();
        seed(main);
        ListView categories = list(main, R.id.phrase_category_fragment_listview, 2);
        assertEquals("My Favorite", ((com.norvofen.phrases.entity.Category) categories.getItemAtPosition(0)).getName());

        Activity phrases = openCategory(main, 1);
        assertEquals("Greetings", text(phrases, R.id.phrase_fragment_listTitle));
        assertEquals("2024-01-01", text(phrases, R.id.phrase_fragment_listSubTitle));
        list(phrases, R.id.phrase_fragment_listview, 2).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", text(phrases, R.id.eng));
        assertEquals("नमस्ते", text(phrases, R.id.nep));
        assertEquals("namaste", text(phrases, R.id.nepRoman));

        phrases.findViewById(R.id.btnNext).performClick();
        phrases.findViewById(R.id.btnNext).performClick();
        assertEquals("Thank you", text(phrases, R.id.eng));
        phrases.findViewById(R.id.btnPrev).performClick();
        assertEquals("Hello", text(phrases, R.id.eng));

        ShadowTextToSpeech.addLanguageAvailability(new Locale("ne"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        phrases.findViewById(R.id.btnSpeak).performClick();
        assertEquals(Arrays.asList("Hello", "नमस्ते"), tts.getSpokenTextList());

        phrases.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(phrases).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello\nनमस्ते\nnamaste\n"));
    }

    @Test
    public void favouriteAPhraseAndFindItInMyFavorite() throws InterruptedException {
        Activity main = openCategories();
        seed(main);
        Activity favourites = openCategory(main, 0);
        assertEquals("My Favorite", text(favourites, R.id.phrase_fragment_listTitle));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.phrase_fragment_favEmptyMessage).getVisibility());

        Activity phrases = openCategory(main, 1);
        list(phrases, R.id.phrase_fragment_listview, 2).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        View save = phrases.findViewById(R.id.btnWordSave);
        save.performClick();
        assertTrue(save.isSelected());
        save.performClick();
        assertFalse(save.isSelected());
        save.performClick();

        favourites = openCategory(main, 0);
        assertEquals(View.GONE, favourites.findViewById(R.id.phrase_fragment_favEmptyMessage).getVisibility());
        list(favourites, R.id.phrase_fragment_listview, 1).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Thank you", text(favourites, R.id.eng));
        assertTrue(favourites.findViewById(R.id.btnWordSave).isSelected());
    }
}
