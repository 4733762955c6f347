/*
 * Drives the flash-card game, the option quiz and the pages that show pictures through
 * Robolectric, with server calls answered under StandInServerRule. Each test starts the app
 * through DmainStart and opens a screen either from the navigation drawer or by building
 * WordViewActivity from the intent MainActivity started. It then calls fetch() so server content
 * can arrive, and idles the main looper after each tap so posted work runs before the next
 * assertion. Helpers wait with idleUntil for lists, text and images that fill in later, so
 * assertions on row counts or titles do not run ahead of the loaders. The field main is set by
 * openGame or directly, and nav reads it.
 */
package com.norvofen.dictionary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.WordViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.norvofen.StandInServerRule.fetch;
import static com.norvofen.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary screens whose content comes from the stand-in server: flash cards, the option quiz, images. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    /**
     * Declared as a JUnit rule so it wraps every test in this class.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    /**
     * Assigned at the start of each test that uses the drawer; nav must not run before it is set.
     */
    private MainActivity main;

    /**
     * Opens a drawer item as if it were tapped, idles the looper so the resulting fragment change
     * has run, then returns the root view of whatever fragment now fills the content frame.
     */
    private View nav(int item) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** From the app's start, opens a game of the games page and lets it fetch its list. */
    private WordViewActivity openGame(int button) throws Exception {
        main = DmainStart.startMainActivity();
        nav(R.id.nav_games).findViewById(button).performClick();
        // Robolectric only records the intent that the game button started, so the test builds
        // WordViewActivity from that intent itself, and setup takes it through create, start and
        // resume.
        WordViewActivity game = Robolectric.buildActivity(WordViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Comes after setup, once the game activity exists and can receive its list.
        fetch();
        return game;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view once a loader has filled it. */
    private static String loaded(View root, int id) throws InterruptedException {
        // An empty text counts as not yet loaded, so a view that stays blank never satisfies the
        // condition.
        idleUntil(() -> text(root, id).length() > 0);
        return text(root, id);
    }

    /**
     * Returns the same root so that taps can be chained, as in click(click(screen, a), b), or read
     * straight afterwards with text.
     */
    private static View click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return root;
    }

    /** Taps a row's menu button and picks an item of the popup menu it opens. */
    private static void rowMenu(ListView list, int row, int button, int item) {
        // The popup's content view is cast to a ListView, and item is a position in it: on the
        // flash-card dashboard, 0 resets a set and 1 deletes one.
        list.getChildAt(row).findViewById(button).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, item, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The most recent dialog Robolectric has recorded, which is the finish dialog after the last
     * card or question has been answered.
     */
    private static View finishDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The list of a dashboard once it is shown again with that many rows. */
    private static ListView rows(View screen, int id, int count) throws InterruptedException {
        // Waits for an exact count rather than a minimum, so the assertion also shows that no
        // extra row was added; getChildCount counts only rows that have been laid out.
        idleUntil(() -> ((ListView) screen.findViewById(id)).getChildCount() == count);
        return (ListView) screen.findViewById(id);
    }

    @Test
    public void flashCardSetsFromTheServerAndTheDictionary() throws Exception {
        WordViewActivity flash = openGame(R.id.flashCard_button);
        View screen = flash.getWindow().getDecorView();
        // Two sets come from the server: Animals in row 0, and a Normal set in row 1.
        ListView sets = rows(screen, R.id.lvQuiz, 2);
        assertEquals("Animals", text(sets.getChildAt(0), R.id.quizName));
        assertEquals("Normal", text(sets.getChildAt(1), R.id.quizDifficuilty));

        // Local sets of 5 and 10 dictionary words join the list.
        assertEquals("Dictionary - 1 / 5", loaded(click(screen, R.id.btnDicWords5), R.id.titleflc));
        // Back leaves the card view for the dashboard, which then lists the new five-word
        // dictionary set as its third row.
        flash.onBackPressed();
        // Only the prefix is checked, because the text after "Dictionary ( " varies.
        assertTrue(text(rows(screen, R.id.lvQuiz, 3).getChildAt(2), R.id.quizName).startsWith("Dictionary ( "));
        assertEquals("Dictionary - 1 / 10", loaded(click(screen, R.id.btnDicWords10), R.id.titleflc));
        flash.onBackPressed();

        // A server set: reveal, right and wrong, back and forth, the score and the finish dialog.
        rows(screen, R.id.lvQuiz, 4).performItemClick(null, 0, 0);
        // Opening row 0, the Animals set, asks the server for its cards; idling lets the click's
        // work run before anything is answered.
        ShadowLooper.idleMainLooper();
        click(screen, R.id.txtCorrect); // before the cards have come: nothing to answer
        // The cards arrive only now, so the tap before this one was made while the card list was
        // still empty.
        fetch();
        // The title reads name - position / total, here card 1 of 3.
        assertEquals("Animals - 1 / 3", loaded(screen, R.id.titleflc));
        assertEquals("dog", text(screen, R.id.txtWord));
        assertEquals("कुकुर", text(click(screen, R.id.txtshowResult), R.id.txtMeaning));
        assertEquals("1 : 0", text(click(screen, R.id.txtCorrect), R.id.txtResult));
        // Score reads right : wrong, and each answer moves on to the next card.
        assertEquals("1 : 1", text(click(screen, R.id.txtWrong), R.id.txtResult));
        assertEquals("cow", text(screen, R.id.txtWord));
        assertEquals("बिरालो", text(click(screen, R.id.btnPrevious), R.id.txtMeaning));
        // Answering a revealed card again leads on to a card that can be revealed.
        assertEquals("cow", text(click(screen, R.id.txtWrong), R.id.txtWord));
        assertTrue(screen.findViewById(R.id.txtshowResult).isClickable());
        click(screen, R.id.txtCorrect);
        View dialog = finishDialog();
        // Four answer taps leave a score of 2 right and 1 wrong, so the answer repeated on the
        // revealed card was not counted a second time.
        assertEquals("Correct Answers :2", text(dialog, R.id.txtRightCount));
        assertEquals("Wrong Answers :1", text(dialog, R.id.txtWrongCount));
        click(dialog, R.id.btnFcardShare);
        // Share starts a chooser, and the message sits on the intent wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(flash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The prefix must match character for character, including the spelling and the double
        // space.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Completed Flashcard challange--Animals-- and  with score 2\nout of 3"));
        // After the finish dialog the set is shown from card 1 of 3 again.
        assertEquals("Animals - 1 / 3", text(screen, R.id.titleflc));
        // Two Next taps reach card 3, and answering it brings the finish dialog back.
        click(click(click(screen, R.id.btnNext), R.id.btnNext), R.id.txtCorrect);
        // Retake starts the set again at card 1.
        click(finishDialog(), R.id.btnretakeQuiz);
        assertEquals("Animals - 1 / 3", text(screen, R.id.titleflc));
        click(click(click(screen, R.id.btnNext), R.id.btnNext), R.id.txtCorrect);
        // Save and quit closes the game and returns to the dashboard.
        click(finishDialog(), R.id.btnSaveandQuit);

        // The dashboard keeps the score; the row menu resets a set and deletes a local one.
        sets = rows(screen, R.id.lvQuiz, 4);
        // Row 0 shows the kept score in brackets.
        assertEquals("[ 2 : 1 ]", text(sets.getChildAt(0), R.id.quizResult));
        // Menu item 0 on row 0 resets that set's score.
        rowMenu(sets, 0, R.id.menuLv, 0);
        assertEquals("[ 0 : 0 ]", text(sets.getChildAt(0), R.id.quizResult));
        // Menu item 1 on row 3, the second local dictionary set, deletes it and leaves three rows.
        rowMenu(sets, 3, R.id.menuLv, 1);
        assertEquals(3, sets.getCount());
    }

    @Test
    public void aRestoredFlashCardPageBuildsItsDictionarySet() throws Exception {
        // As when Android brings the page back after the app's process had gone: nothing has
        // loaded the installed dictionaries yet.
        DmainStart.runLauncher();
        // The intent carries only the fragment extra, so the page is built without passing through
        // MainActivity.
        WordViewActivity flash = Robolectric.buildActivity(WordViewActivity.class, new Intent().putExtra("fragment", "flash")).setup().get();
        View screen = flash.getWindow().getDecorView();
        fetch();
        // Waits for the two server sets before asking for a dictionary set.
        rows(screen, R.id.lvQuiz, 2);
        // The five-word set is still built, even though no dictionary was loaded before the page
        // opened.
        assertEquals("Dictionary - 1 / 5", loaded(click(screen, R.id.btnDicWords5), R.id.titleflc));
    }

    @Test
    public void noDictionarySetIsMadeWhileTheDictionaryCannotBeRead() throws Exception {
        DmainStart.runLauncher();
        // assertTrue confirms the active EN-NE file really was removed after the install, leaving
        // nothing readable for that dictionary.
        assertTrue(DictionaryLoader.getInstance().getActiveFile("EN-NE").delete());
        WordViewActivity flash = Robolectric.buildActivity(WordViewActivity.class, new Intent().putExtra("fragment", "flash")).setup().get();
        View screen = flash.getWindow().getDecorView();
        fetch();
        rows(screen, R.id.lvQuiz, 2);
        click(screen, R.id.btnDicWords5);
        // Formatting the message with two empty arguments gives its fixed leading part, which the
        // toast must start with.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(flash.getString(R.string.invalidDictionary, "", "")));
        // Still only the two server rows, so no dictionary set was added.
        assertEquals(2, rows(screen, R.id.lvQuiz, 2).getCount());
    }

    /** Picks an option of the shown question and goes on with Next. */
    private static void answer(View screen, int option) {
        ((RadioGroup) screen.findViewById(R.id.rgAnswer)).getChildAt(option).performClick();
        // Next both records the selected option and moves on to the following question.
        click(screen, R.id.btnNext);
    }

    @Test
    public void optionQuizFromTheServer() throws Exception {
        View screen = openGame(R.id.quiz_button).getWindow().getDecorView();
        ListView quizzes = rows(screen, R.id.lvOptionQuiz, 2);
        assertEquals("Meanings", text(quizzes.getChildAt(0), R.id.OptquizName));
        assertEquals("Difficult", text(quizzes.getChildAt(1), R.id.OptquizDifficuilty));
        // An unplayed quiz shows [ 0:0 ], with no spaces around the colon, unlike the flash-card
        // rows.
        assertEquals("[ 0:0 ]", text(quizzes.getChildAt(0), R.id.OptquizResult));

        quizzes.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        fetch();
        assertEquals("water", loaded(screen, R.id.txtQuestion));
        // The title has two spaces after the dash and none around the slash.
        assertEquals("Meanings -  1/3", text(screen, R.id.titleopt));
        RadioGroup options = (RadioGroup) screen.findViewById(R.id.rgAnswer);
        // Options are labelled with letters, so child index 1 is option b).
        assertEquals("b) पानी", ((RadioButton) options.getChildAt(1)).getText().toString());
        answer(screen, 1);
        assertEquals("1 : 0", text(screen, R.id.txtResultopt));
        assertEquals("book", text(screen, R.id.txtQuestion));
        answer(screen, 1);
        // Option b is right for water (1 : 0) and wrong for book (1 : 1).
        assertEquals("1 : 1", text(screen, R.id.txtResultopt));

        // An answered question shows the right option green and a wrong choice red.
        click(screen, R.id.btnPrev);
        // Going back to the book question shows its verdict again: the chosen b) in red and a) in
        // the colour of the right answer.
        assertEquals("Wrong Answer", text(screen, R.id.txtshowres));
        assertEquals(Color.RED, ((RadioButton) options.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#2E7D32"), ((RadioButton) options.getChildAt(0)).getCurrentTextColor());
        click(screen, R.id.btnNext);
        // Option b answers question 3 correctly, and because it is the last question the finish
        // dialog opens.
        answer(screen, 1);
        assertEquals("Correct Answer", text(screen, R.id.txtshowres));
        assertEquals(Color.parseColor("#2E7D32"), ((TextView) screen.findViewById(R.id.txtshowres)).getCurrentTextColor());
        View dialog = finishDialog();
        assertEquals("Correct Answers :2", text(dialog, R.id.txtRightCount));
        assertEquals("Wrong Answers :1", text(dialog, R.id.txtWrongCount));

        // A retake starts again with no answers.
        click(dialog, R.id.btnretakeQuiz);
        // A retake resets both the position and the score.
        assertEquals("Meanings -  1/3", text(screen, R.id.titleopt));
        assertEquals("0 : 0", text(screen, R.id.txtResultopt));
        // The options can be chosen again after the retake.
        assertTrue(options.getChildAt(1).isEnabled());
        // Three b answers finish the quiz again, two right and one wrong, as in the first run.
        for (int i = 0; i < 3; i++) {
            answer(screen, 1);
        }
        click(finishDialog(), R.id.btnSaveandQuit);

        // The dashboard shows the kept score until the row menu reloads the quiz.
        quizzes = rows(screen, R.id.lvOptionQuiz, 2);
        // The dashboard row shows the kept score 2:1.
        assertEquals("[ 2:1 ]", text(quizzes.getChildAt(0), R.id.OptquizResult));
        // Menu item 0 reloads the quiz, which puts the result text back to [ 0:0 ] and hides it.
        rowMenu(quizzes, 0, R.id.OptmenuLv, 0);
        assertEquals("[ 0:0 ]", text(quizzes.getChildAt(0), R.id.OptquizResult));
        assertEquals(View.GONE, quizzes.getChildAt(0).findViewById(R.id.OptquizResult).getVisibility());
    }

    /** The centre colour of the picture an image view shows once it has come. */
    private static int centre(ImageView view) throws InterruptedException {
        // Keeps waiting while the view holds no drawable or a drawable that is not a
        // BitmapDrawable.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        // The pixel at (24, 24) is taken as the centre; a bitmap narrower or shorter than 25
        // pixels would make getPixel throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void creditsAndTheWordPageShowImagesFromTheImageServer() throws Exception {
        main = DmainStart.startMainActivity();
        View credits = nav(R.id.nav_credits);
        // Each credit picture has its own centre colour, so a swapped or missing picture fails the
        // check.
        assertEquals(0xFF1565C0, centre((ImageView) credits.findViewById(R.id.img_eng_nep_dic)));
        assertEquals(0xFF2E7D32, centre((ImageView) credits.findViewById(R.id.img_nep_eng_dic)));
        assertEquals(0xFFC62828, centre((ImageView) credits.findViewById(R.id.img_author)));

        View search = nav(R.id.nav_dictionary);
        ((EditText) search.findViewById(R.id.SearchText)).setText("river");
        ((ListView) search.findViewById(R.id.search_results)).performItemClick(null, 0, 0);
        // Typing river and tapping the first result starts the word page for a result; the test
        // builds that page from the recorded intent.
        WordViewActivity page = Robolectric.buildActivity(WordViewActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(0xFF0097A7, centre((ImageView) page.findViewById(R.id.word_image)));
    }
}
