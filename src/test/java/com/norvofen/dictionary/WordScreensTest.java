/*
 * Exercises the word screens of MainActivity and WordViewActivity under Robolectric after a first
 * start that installs the dictionaries. It covers word of the day and its shortcuts, search in
 * both directions, the word page, random words, saved words, settings and credits. Helpers keep
 * the shared field main, idle the main looper after each tap, and read fragment views from the
 * content frame. Expected words come from the loaded EN-NE index rows, and today's word is
 * predicted by seeding java.util.Random with a value built from the date. SavedWordManager's
 * static instance is cleared before each test so that saved words cannot carry over from one test
 * to the next.
 */
package com.norvofen.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.DailyWordPreference;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.UpdateActivity;
import com.norvofen.dictionary.activities.WordViewActivity;
import com.norvofen.dictionary.fragments.CreditsFragment;
import com.norvofen.dictionary.fragments.DictionaryFragmentV2;
import com.norvofen.dictionary.fragments.GameDashBoardFragment;
import com.norvofen.dictionary.fragments.RandomWordFragment;
import com.norvofen.dictionary.fragments.SavedWordDetailFragment;
import com.norvofen.dictionary.fragments.SavedWordFragment;
import com.norvofen.dictionary.fragments.WordOfTheDayFragment;
import com.norvofen.dictionary.util.SavedWordManager;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.util.CommonUtil;
import com.norvofen.library.nepcal.DateConverter;
import com.norvofen.library.nepcal.NepaliDate;
import com.norvofen.library.util.HamroPreferenceManager;
import com.norvofen.phrases.fragment.CategoryFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The word screens of the dictionary app, reached from its first start. */
@RunWith(RobolectricTestRunner.class)
public class WordScreensTest {
    /** Credits and word pictures load from the stand-in image server, not from the internet. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    /**
     * Assigned by start or directly; shown, nav and sharedSubject all read it.
     */
    private MainActivity main;

    /**
     * Runs before each test, and reaches the field named instance by reflection, so renaming that
     * field breaks this setup.
     */
    @Before
    public void forgetSavedWords() {
        // The saved-word list is process-wide; each test starts as a fresh install.
        ReflectionHelpers.setStaticField(SavedWordManager.class, "instance", null);
    }

    /** First start: the Splash installs the bundled dictionaries and opens MainActivity. */
    private Fragment start() throws Exception {
        main = DmainStart.startMainActivity();
        return shown();
    }

    /**
     * Idling first lets pending fragment transactions run, so the fragment returned is the one now
     * on screen.
     */
    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Fragment nav(int item) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        return shown();
    }

    /**
     * Returns root so that taps can be chained, as in tap(tap(word, save), next).
     */
    private static View tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Rows in index order; the tests treat positions 0, 1 and 2 as the first, second and third
     * words.
     */
    private static List<DictionaryEntry> rows(String key) {
        return DictionaryLoader.getInstance().getDictionary(key).getIndex().getRows();
    }

    /** Taps a speak button once the activity's speech engine is ready, and returns what it said. */
    private static String speak(Activity activity, View root) {
        // Reads the activity's private field textToSpeech by reflection, so the field must keep
        // exactly that name.
        ShadowTextToSpeech speech = shadowOf((TextToSpeech) ReflectionHelpers.getField(activity, "textToSpeech"));
        // Calls the init listener with SUCCESS before the tap so that the activity treats the
        // engine as ready.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tap(root, R.id.btnSpeak);
        return speech.getLastSpokenText();
    }

    private String sharedSubject() {
        // Share starts a chooser, and the subject is on the intent wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
    }

    private static int todaysSeed() {
        Calendar today = Calendar.getInstance();
        // Each year adds 366, which is more than any day of the year, so day 1 of year y gives 1 +
        // 366y and day 366 of year y - 1 gives 366y, and no two days share a seed.
        return today.get(Calendar.DAY_OF_YEAR) + 366 * today.get(Calendar.YEAR);
    }

    /** Today's row: a new day picks it with the day's seed. */
    private static String todaysWord() {
        List<DictionaryEntry> rows = rows("EN-NE");
        // The same seed and the same row count give the same index, which is how the test predicts
        // the app's pick.
        return rows.get(new Random(todaysSeed()).nextInt(rows.size())).getKeySide().keyword;
    }

    @Test
    public void wordOfTheDayShowsTodaysWordAndSpeaksSharesAndSavesIt() throws Exception {
        View home = start().getView();
        String word = todaysWord();
        // startsWith is used because the shown text may go on after the keyword.
        assertTrue(text(home, R.id.eng).startsWith(word));
        assertTrue(CommonUtil.containsNepali(text(home, R.id.nep)));
        NepaliDate nepaliToday = DateConverter.getTodayNepali();
        // months is indexed from 0 while getMonth counts from 1, hence the - 1.
        assertTrue(text(home, R.id.date_nepali).endsWith(NepaliDate.months[nepaliToday.getMonth() - 1]));
        // Locale.US keeps the month name in English whatever the device's locale is.
        assertTrue(text(home, R.id.date_english).endsWith(new SimpleDateFormat(", d MMMM", Locale.US).format(new Date())));
        // Hidden here; settingsCreditsAndTheReminderLink shows it appearing once notifications
        // have been switched off.
        assertEquals(View.GONE, home.findViewById(R.id.r_link).getVisibility());

        assertEquals(word, speak(main, home));
        tap(home, R.id.btnShare);
        assertEquals("Word: " + word, sharedSubject());
        // The favourite button toggles: the first tap saves the word as the first entry of the
        // list, and the second tap removes it, leaving the list empty.
        tap(home, R.id.btnFavorite);
        assertTrue(home.findViewById(R.id.btnFavorite).isSelected());
        assertEquals(word, SavedWordManager.getInstance(main).getSavedWords().get(0).getEnglishText());
        tap(home, R.id.btnFavorite);
        assertFalse(home.findViewById(R.id.btnFavorite).isSelected());
        assertTrue(SavedWordManager.getInstance(main).getSavedWords().isEmpty());
    }

    @Test
    public void todaysStoredWordPastTheEndOfTheDictionaryIsPickedAgain() throws Exception {
        HamroPreferenceManager pref = new HamroPreferenceManager(RuntimeEnvironment.getApplication());
        // A stored seed equal to today's, together with a position past the end of any row list,
        // must be replaced by a fresh pick, and that pick equals todaysWord.
        pref.putString("SEED", String.valueOf(todaysSeed()));
        pref.putString("position", "999999");
        assertTrue(text(start().getView(), R.id.eng).startsWith(todaysWord()));
    }

    @Test
    public void wordOfTheDayShortcutsOpenTheirScreens() throws Exception {
        View home = start().getView();
        // Each pair holds a button and the spinner position it must select: 0 or 1 for the two
        // directions; only btnDictionary fills the search box, with today's word.
        int[][] shortcuts = {{R.id.home_dictionary_btn, 0}, {R.id.home_dictionary_btn_nepali, 1}, {R.id.btnDictionary, 0}};
        for (int[] shortcut : shortcuts) {
            tap(home, shortcut[0]);
            View search = shown().getView();
            assertEquals(shortcut[1], ((Spinner) main.findViewById(R.id.language_spinner)).getSelectedItemPosition());
            assertEquals(shortcut[0] == R.id.btnDictionary ? todaysWord() : "", text(search, R.id.SearchText));
            main.onBackPressed();
            // The home view is looked up again after Back rather than reused.
            home = shown().getView();
        }
        // Matched by index with the buttons on the next line.
        Class<?>[] screens = {CategoryFragment.class, GameDashBoardFragment.class, SavedWordFragment.class};
        int[] buttons = {R.id.home_learn_btn, R.id.home_games_btn, R.id.home_favorites_btn};
        for (int i = 0; i < buttons.length; i++) {
            tap(home, buttons[i]);
            assertEquals(screens[i], shown().getClass());
            main.onBackPressed();
            home = shown().getView();
        }
        // Only focusing the home search box is enough to bring up the search screen.
        home.findViewById(R.id.SearchText).requestFocus();
        assertTrue(shown() instanceof DictionaryFragmentV2);
    }

    @Test
    public void searchFindsWordsBothWaysOpensThemAndComesBackCleared() throws Exception {
        start();
        View search = nav(R.id.nav_dictionary).getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_layout).getVisibility());
        EditText box = (EditText) search.findViewById(R.id.SearchText);
        ListView results = (ListView) search.findViewById(R.id.search_results);
        box.setText("ban");
        // Setting the text alone updates the results, and the first match for ban is bank.
        assertEquals("bank", ((DictionaryEntry) results.getItemAtPosition(0)).getKeySide().keyword);

        ((Spinner) main.findViewById(R.id.language_spinner)).setSelection(1);
        // Position 1 searches from Nepali; the romanized kukur finds the Devanagari keyword.
        ShadowLooper.idleMainLooper();
        box.setText("kukur");
        assertEquals("कुकुर", ((DictionaryEntry) results.getItemAtPosition(0)).getKeySide().keyword);
        ((SwitchCompat) main.findViewById(R.id.romanize)).setChecked(true);
        // The row is built fresh from the adapter, so it shows the romanize switch that was just
        // turned on.
        View row = results.getAdapter().getView(0, null, results);
        // With romanize on, the romanized form follows the keyword in brackets.
        assertEquals("कुकुर (kukur)", text(row, R.id.txtEnglish));

        results.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Started for a result with request code 1; that result later clears the search box.
        assertEquals(1, started.requestCode);
        Intent opened = started.intent;
        assertEquals("words", opened.getStringExtra("fragment"));
        // The dictionary index matches spinner position 1.
        assertEquals(1, opened.getIntExtra("dictionary_index", -1));
        // A tapped phone is in touch mode, where the first focus skips views focusable only by keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        WordViewActivity page = Robolectric.buildActivity(WordViewActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        View word = page.findViewById(R.id.eng).getRootView();
        assertTrue(text(word, R.id.eng).startsWith("कुकुर"));
        // Focusing the page's own search box finishes the page.
        word.findViewById(R.id.SearchText).requestFocus();
        assertTrue(page.isFinishing());
        // The page's result is handed to MainActivity with receiveResult, after which the search
        // box must be empty.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void wordPageBrowsesInOrderAndAtRandomRomanizesSpeaksSharesAndSaves() throws Exception {
        start();
        WordViewActivity page = Robolectric.buildActivity(WordViewActivity.class, new Intent()
                .putExtra("fragment", "words").putExtra("show_position", 1).putExtra("dictionary_index", 0)).setup().get();
        View word = page.findViewById(R.id.eng).getRootView();
        List<DictionaryEntry> rows = rows("EN-NE");
        // Away from the first row, the left button reads Previous.
        assertEquals(page.getString(R.string.previous), text(word, R.id.btnDictionary));
        assertTrue(text(tap(word, R.id.btnNext), R.id.eng).startsWith(rows.get(2).getKeySide().keyword));
        // Next moves to row 2, and the left button goes back to row 1.
        assertTrue(text(tap(word, R.id.btnDictionary), R.id.eng).startsWith(rows.get(1).getKeySide().keyword));
        String meaning = text(word, R.id.nep);
        Spanned styled = (Spanned) ((TextView) word.findViewById(R.id.nep)).getText();
        // None of the span objects on the styled meaning may be null.
        assertFalse(Arrays.asList(styled.getSpans(0, styled.length(), Object.class)).contains(null));
        ((SwitchCompat) page.findViewById(R.id.romanize)).setChecked(true);
        // With romanize on, the meaning gains text, so it becomes longer than before.
        assertTrue(text(word, R.id.nep).length() > meaning.length());
        assertEquals(rows.get(1).getKeySide().keyword, speak(page, word));
        tap(word, R.id.btnShare);
        assertEquals("Word: " + rows.get(1).getKeySide().keyword,
                ((Intent) shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(tap(word, R.id.btnWordSave).findViewById(R.id.btnWordSave).isSelected());

        // The drawer's words page picks at random; its left button searches for the shown word.
        View random = nav(R.id.nav_words).getView();
        assertTrue(shown() instanceof RandomWordFragment);
        String shownWord = text(tap(random, R.id.btnNext), R.id.eng);
        assertFalse(shownWord.isEmpty());
        tap(random, R.id.btnDictionary);
        assertEquals(shownWord, text(shown().getView(), R.id.SearchText));
    }

    @Test
    public void savedWordsListAndDetailPageThroughSpeakShareAndUnsave() throws Exception {
        start();
        View list = nav(R.id.nav_saved_words).getView();
        // The empty-list view shows before any word has been saved.
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_no_saved_words).getVisibility());
        WordViewActivity page = Robolectric.buildActivity(WordViewActivity.class, new Intent()
                .putExtra("fragment", "words").putExtra("show_position", 0)).setup().get();
        View word = page.findViewById(R.id.eng).getRootView();
        for (int i = 0; i < 3; i++) {
            // Save then Next, three times, saves rows 0, 1 and 2.
            tap(tap(word, R.id.btnWordSave), R.id.btnNext);
        }
        List<DictionaryEntry> rows = rows("EN-NE");
        String first = rows.get(0).getKeySide().keyword, second = rows.get(1).getKeySide().keyword, third = rows.get(2).getKeySide().keyword;

        nav(R.id.nav_word_of_the_day);
        // Leaving the saved list and opening it again makes it reload the three words.
        list = nav(R.id.nav_saved_words).getView();
        ListView listView = (ListView) list.findViewById(R.id.listViewSavedWords);
        // The adapter is set only once the saved words have loaded.
        StandInServerRule.idleUntil(() -> listView.getAdapter() != null);
        assertEquals(View.GONE, list.findViewById(R.id.view_no_saved_words).getVisibility());
        assertEquals(3, listView.getCount());
        listView.performItemClick(null, 0, 0);
        View detail = shown().getView();
        assertTrue(shown() instanceof SavedWordDetailFragment);
        // The most recently saved word comes first, so the detail page opens on the third word,
        // and Next moves to the one saved before it.
        assertTrue(text(detail, R.id.eng).startsWith(third));
        assertTrue(text(tap(detail, R.id.btnNext), R.id.eng).startsWith(second));
        assertTrue(text(tap(detail, R.id.btnDictionary), R.id.eng).startsWith(third));
        assertEquals(third, speak(main, detail));
        tap(detail, R.id.btnShare);
        assertEquals("Word: " + third, sharedSubject());

        // Unsaving shows the word that followed; unsaving the last one goes back to the list.
        assertTrue(text(tap(detail, R.id.btnWordSave), R.id.eng).startsWith(second));
        assertTrue(text(tap(detail, R.id.btnWordSave), R.id.eng).startsWith(first));
        // Unsaving the last word leaves the detail page, and the list shows its empty state again.
        tap(detail, R.id.btnWordSave);
        assertTrue(shown() instanceof SavedWordFragment);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.view_no_saved_words).getVisibility());
    }

    @Test
    public void settingsCreditsAndTheReminderLink() throws Exception {
        start();
        View settings = nav(R.id.nav_settings).getView();
        CheckBox notify = (CheckBox) settings.findViewById(R.id.chkNotify);
        // Notifications start switched on, and tapping the box switches them off.
        assertTrue(notify.isChecked());
        tap(settings, R.id.chkNotify);
        // Read with a default of true, so the assertion passes only if false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, true));
        tap(settings, R.id.btnCheckUpdate);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The msg extra tells UpdateActivity to check for updates.
        assertEquals("checkupdate", update.getStringExtra("msg"));
        assertTrue(nav(R.id.nav_credits) instanceof CreditsFragment);

        // Back on Word of the Day the reminder link shows and opens the daily-word setting.
        main.onBackPressed();
        // Two Backs: from credits to settings, then from settings to word of the day.
        main.onBackPressed();
        View home = shown().getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.r_link).getVisibility());
        tap(home, R.id.r_link);
        Intent reminder = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyWordPreference.class.getName(), reminder.getComponent().getClassName());
        DailyWordPreference preference = Robolectric.buildActivity(DailyWordPreference.class, reminder).setup().get();
        CheckBox daily = (CheckBox) preference.findViewById(R.id.chkDailyWord);
        // Unchecked, matching the setting switched off above; it is read back with a default of
        // false, so the click must have written true.
        assertFalse(daily.isChecked());
        daily.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, false));
    }

    @Test
    public void withoutDictionariesTheHomeScreenSaysSo() {
        // Built without the splash, so no dictionary is installed and the home screen shows the
        // error text instead.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.dictionary_error), text(shown().getView(), R.id.display_text));
    }
}
