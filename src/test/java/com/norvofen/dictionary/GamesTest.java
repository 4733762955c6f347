/*
 * Tests the games dashboard that MainActivity's drawer opens. They cover a button that only shows
 * a toast, flash-card and quiz screens that open on empty lists, a game launched through a faked
 * installed package next to one sent to a store page, and a full two-round hangman game played by
 * pressing on-screen keyboard buttons. openGames sets the shared fields mainController and main,
 * so the other helpers only work after it has run. shown and click idle the main looper so that
 * fragment transactions and click handlers finish before views are read.
 */
package com.norvofen.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.HangmanGameActivity;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.WordViewActivity;
import com.norvofen.dictionary.fragments.GameDashBoardFragment;
import com.norvofen.dictionary.game.hangman.view.KeyboardView;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /** Server calls at the app's start go to the stand-in server. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** Starts the app's main screen and taps the drawer's games item. */
    private Fragment openGames() {
        // MainActivity is built directly here, without going through the launcher and its splash
        // screen.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_games, 0);
        return shown();
    }

    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private WordViewActivity openStarted() {
        // Reading the next started intent also consumes it, so each call opens the activity that
        // the latest click started.
        WordViewActivity activity = Robolectric.buildActivity(WordViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardOpensEachGame() {
        Fragment dashboard = openGames();
        assertTrue(dashboard instanceof GameDashBoardFragment);
        click(dashboard.getView(), R.id.word_search_button);
        assertEquals(main.getString(R.string.coming_soon_long), ShadowToast.getTextOfLatestToast());
        // Without server data the flash-card and quiz screens open on empty lists.
        click(dashboard.getView(), R.id.flashCard_button);
        WordViewActivity flash = openStarted();
        assertEquals(0, ((ListView) flash.findViewById(R.id.lvQuiz)).getCount());
        // With no words loaded, the flash-card screen hides btnDicWords5.
        assertEquals(View.GONE, flash.findViewById(R.id.btnDicWords5).getVisibility());
        click(dashboard.getView(), R.id.quiz_button);
        assertEquals(0, ((ListView) openStarted().findViewById(R.id.lvOptionQuiz)).getCount());
    }

    @Test
    public void ludoLaunchesInstalledAppAndCardsOpensStorePage() {
        ResolveInfo ludo = new ResolveInfo();
        ludo.activityInfo = new ActivityInfo();
        ludo.activityInfo.packageName = "com.norvofen.ludo";
        ludo.activityInfo.name = "com.norvofen.ludo.Start";
        // Registering a launcher ResolveInfo makes the ludo package look installed, so its button
        // starts that activity. The cards package gets no such entry, and its button opens a
        // market URI instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.norvofen.ludo"), ludo);
        View dashboard = openGames().getView();
        click(dashboard, R.id.hamro_ludo_button);
        assertEquals("com.norvofen.ludo.Start", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(dashboard, R.id.hamro_cards_button);
        assertEquals("market://details?id=com.norvofen.cards", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Looks through each keyboard row, a ViewGroup of Buttons, for the first key whose label
     * starts with the letter, and presses only that key. If no key matches, nothing is pressed.
     */
    private static void press(KeyboardView keyboard, char letter) {
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                if (key.getText().charAt(0) == letter) {
                    key.performClick();
                    return;
                }
            }
        }
    }

    @Test
    public void hangmanRoundsAreScoredAndKept() throws Exception {
        Map<String, String> wordByHint = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("hangman_words.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            // Each asset line is split on "|" into word then hint, and the map goes from hint to
            // the upper-cased word. If two lines share a hint, the later line wins.
            wordByHint.put(line.split("\\|")[1], line.split("\\|")[0].toUpperCase());
        }
        View welcome = openGames().getView();
        click(welcome, R.id.hangman_button);
        // The hangman button replaces the dashboard with the welcome fragment, so the view is read
        // again from content_frame.
        welcome = shown().getView();
        assertEquals("0", text(welcome, R.id.txtValue_WordsSolved));
        click(welcome, R.id.btnPlay);
        ActivityController<HangmanGameActivity> game = Robolectric.buildActivity(HangmanGameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The root view is used so that the hint, score card and keyboard can all be found from
        // the whole window.
        View board = game.get().findViewById(R.id.keyb).getRootView();
        KeyboardView keyboard = (KeyboardView) board.findViewById(R.id.keyb);

        // Round one: solved without a wrong guess, the first score is a record.
        String word = wordByHint.get(text(board, R.id.hint));
        for (char letter : word.toCharArray()) {
            press(keyboard, letter);
        }
        assertEquals(View.VISIBLE, board.findViewById(R.id.scoreCard).getVisibility());
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals("Correct!", text(board, R.id.txtWelcome));
        // The score is the word length times 100, then times 70, with grouping separators from the
        // default locale. A five-letter word gives 500 and 35000, shown as "35,000 (500x70)".
        assertEquals(String.format("%,d (%dx70)", 100 * word.length() * 70, 100 * word.length()), text(board, R.id.txtValue_score));
        String total = text(board, R.id.txtValue_TotalScore);
        // A trailing "***" marks the total as a new record. It is removed below when compared with
        // the high score.
        assertTrue(total.endsWith("***"));

        // Round two, after the one-second guard: seven wrong letters lose it.
        Thread.sleep(1100);
        click(board, R.id.btnPlay);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        word = wordByHint.get(text(board, R.id.hint));
        // Letters are tried from Z down to B, and a letter is pressed only if it is not in the
        // word. The loop stops as soon as the score card shows, and 'A' is never tried.
        for (char letter = 'Z'; letter > 'A' && board.findViewById(R.id.scoreCard).getVisibility() != View.VISIBLE; letter--) {
            if (word.indexOf(letter) < 0) {
                press(keyboard, letter);
            }
        }
        assertEquals("7", text(board, R.id.txtValue_Attempts));
        assertEquals("Game Over...", text(board, R.id.txtWelcome));
        assertEquals(View.GONE, board.findViewById(R.id.all_score).getVisibility());

        // Back on the welcome page the kept scores show.
        game.pause().stop().destroy();
        // Destroying the game and pausing and resuming main lets the welcome page show the scores
        // that were kept.
        mainController.pause().resume();
        assertEquals("1", text(welcome, R.id.txtValue_WordsSolved));
        assertEquals(total.replace("***", ""), text(welcome, R.id.txtValue_HighScore));
        // The lost round adds nothing, so the total still equals the high score from round one.
        assertEquals(text(welcome, R.id.txtValue_HighScore), text(welcome, R.id.txtValue_TotalScore));
    }
}
