/*
 * Drives the word-search game under Robolectric from its start screen. start seeds the key-value
 * store with a pack list and the Animals pack, levels opens that pack, and play taps a level,
 * builds the GamePlayActivity it launches and hands GameView its surface. Screen, a recording
 * Canvas, captures what GameView draws, so tests can read the timer, the 121 board letters, the
 * word list, which words are marked and the lines over found words. drag and find turn board cells
 * into touch events using the text positions from one draw, and leave tears a round down in the
 * order the system uses.
 */
package com.norvofen.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.AppTestRunner;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.library.sync.KeyValueUpdateService;
import com.norvofen.server.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word-search app from its start screen: packs, levels, a round on the board, resume, best time, refresh. */
@RunWith(AppTestRunner.class)
@Config(manifest = "game/AndroidManifest.xml")
public class WordSearchTest {
    /**
     * Two main packs, so the pack list shows two rows.
     */
    static final String PACKS = "{\"mainPacks\":[{\"id\":\"animals\",\"name\":\"Animals\",\"updatedDate\":\"2024-01-01\"},"
            + "{\"id\":\"fruits\",\"name\":\"Fruits\",\"updatedDate\":\"2024-02-01\"}]}";
    /** Word, first row, first column, row step, column step: one word in each of the eight directions. */
    static final Object[][] PLACED = {{"CAT", 0, 0, 0, 1}, {"DOG", 1, 4, 0, -1}, {"HEN", 8, 0, -1, 0}, {"COW", 3, 0, 1, 0},
            {"EMU", 10, 2, -1, 1}, {"RAT", 10, 10, -1, -1}, {"PIG", 3, 3, 1, 1}, {"YAK", 2, 10, 1, -1}};
    /**
     * An 11 by 11 board stored row by row, 121 cells.
     */
    static final String[] CELLS = new String[121];

    static {
        // Z is in none of the placed words, so a drag over filler cells can never spell one.
        Arrays.fill(CELLS, "Z");
        for (Object[] w : PLACED) {
            for (int k = 0; k < 3; k++) {
                // Cell index is (row + k * row step) * 11 + column + k * column step; for DOG,
                // starting at row 1, column 4 with steps 0 and -1, the letters land at 15, 14 and
                // 13. The eight placements share no cell.
                CELLS[((int) w[1] + k * (int) w[3]) * 11 + (int) w[2] + k * (int) w[4]] = ((String) w[0]).substring(k, k + 1);
            }
        }
    }

    /**
     * Three levels on the same board: the first holds all eight words, the second CAT and DOG, the
     * third CAT alone.
     */
    static final String ANIMALS = "{\"mainpack_id\":\"animals\",\"mainpack_name\":\"Animals\",\"subPacks\":["
            + level("animals_1", "Level 1", "CAT,DOG,HEN,COW,EMU,RAT,PIG,YAK") + "," + level("animals_2", "Level 2", "CAT,DOG")
            + "," + level("animals_3", "Level 3", "CAT") + "]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String level(String id, String name, String words) {
        // The data field is the 121 cells joined by commas, in row order.
        return "{\"subpack_id\":\"" + id + "\",\"name\":\"" + name + "\",\"matchWord\":\"" + words + "\",\"data\":\"" + String.join(",", CELLS) + "\"}";
    }

    /** Records what GameView draws: texts with their places, rect colours behind the word list, found-word lines. */
    static class Screen extends Canvas {
        /**
         * Texts in draw order, with places keeping their x and y at the same index.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> places = new ArrayList<>();
        /**
         * Maps each text to the colour of the last rect drawn before it, without alpha.
         */
        final Map<String, Integer> colours = new HashMap<>();
        final List<float[]> lines = new ArrayList<>();
        int lastRect;

        Screen() {
            // The overridden calls only record and never paint, so the bitmap size does not matter
            // to them.
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            lastRect = paint.getColor();
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            places.add(new float[]{x, y});
            // Masking with 0xFFFFFF drops alpha, so colours compare as plain RGB.
            colours.put(text, lastRect & 0xFFFFFF);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only stroked lines of nonzero length are counted as found-word lines.
            if (paint.getStrokeWidth() > 0 && (startX != stopX || startY != stopY)) {
                lines.add(new float[]{startX, startY, stopX, stopY});
            }
        }

        boolean found(String word) {
            // A word counts as found when the rect behind it was 0xFF00FF.
            return colours.get(word) == 0xFF00FF;
        }
    }


    static ActivityController<WordGameActivity> start() {
        KeyValueAdaptor store = new KeyValueAdaptor(RuntimeEnvironment.getApplication());
        // Seeded before setup, so the activity finds both entries when it starts.
        store.put("game_mainpacks", PACKS, 1L);
        store.put("animals", ANIMALS, 1L);
        return Robolectric.buildActivity(WordGameActivity.class).setup();
    }

    static ListView levels(Activity game) throws InterruptedException {
        // Taps the first pack, Animals, and runs the main looper so its level list appears.
        StandInServerRule.list(game, R.id.mainpack_fragment_listview, 2).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        return StandInServerRule.list(game, R.id.subpack_fragment_listview, 3);
    }

    /** The state text and progress bar of a level row, as the level list draws it. */
    static String row(ListView levels, int position) {
        // A null convert view makes the adapter build a fresh row.
        View row = levels.getAdapter().getView(position, null, levels);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.progressBar3);
        // For example "In Progress... 50%", or the text alone when the progress bar is not
        // visible.
        return ((TextView) row.findViewById(R.id.subpack_menu_bestTime)).getText()
                + (bar.getVisibility() == View.VISIBLE ? " " + bar.getProgress() + "%" : "");
    }

    /** Taps a level, opens the activity it starts and gives it its surface, as the system does. */
    static ActivityController<GamePlayActivity> play(Activity game, ListView levels, int position) {
        levels.performItemClick(null, position, position);
        // Takes the intent the tap started, so the next tap's intent is the next one read.
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<GamePlayActivity> round = Robolectric.buildActivity(GamePlayActivity.class, started).setup();
        GameView board = board(round);
        // Calls surfaceCreated on every registered callback, iterating over a copy of the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(board).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(board.getHolder());
        }
        return round;
    }

    static ActivityController<GamePlayActivity> open(int position) throws InterruptedException {
        Activity game = start().get();
        return play(game, levels(game), position);
    }

    static GameView board(ActivityController<GamePlayActivity> round) {
        // GameView is the first child of the content view.
        return (GameView) ((ViewGroup) round.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    static Screen draw(ActivityController<GamePlayActivity> round) {
        Screen screen = new Screen();
        board(round).doDraw(screen);
        return screen;
    }

    /** Drags a finger from one cell to another, through GameView's touch events. */
    static void drag(ActivityController<GamePlayActivity> round, int fromRow, int fromColumn, int toRow, int toColumn) {
        Screen screen = draw(round);
        // Text 0 is the timer and the cells follow row by row, so cell (row, column) is text 1 +
        // row * 11 + column; cell (1, 4) is text 16.
        float[] from = screen.places.get(1 + fromRow * 11 + fromColumn);
        float[] to = screen.places.get(1 + toRow * 11 + toColumn);
        long now = SystemClock.uptimeMillis();
        GameView board = board(round);
        // Down on the first cell, one move to the last and up there, so only the two end cells
        // matter.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    static void find(ActivityController<GamePlayActivity> round, Object[] w) {
        // Every word has three letters, so the end cell is two steps from the start: YAK from (2,
        // 10) with steps (1, -1) ends at (4, 8).
        drag(round, (int) w[1], (int) w[2], (int) w[1] + 2 * (int) w[3], (int) w[2] + 2 * (int) w[4]);
    }

    static void leave(ActivityController<GamePlayActivity> round) {
        GameView board = board(round);
        // Pause and stop, then the surface goes away before destroy, as the system orders it.
        round.pause().stop();
        board.surfaceDestroyed(board.getHolder());
        round.destroy();
    }

    @Test
    public void startScreenListsThePacks() throws InterruptedException {
        Activity game = start().get();
        ListView packs = StandInServerRule.list(game, R.id.mainpack_fragment_listview, 2);
        assertEquals("Fruits", ((TextView) packs.getAdapter().getView(1, null, packs)).getText().toString());
        assertTrue(game.getApplication() instanceof LoadSheddingApplication);
        assertEquals(WordGameActivity.class.getName(),
                game.getPackageManager().getLaunchIntentForPackage("com.norvofen.game").getComponent().getClassName());
    }

    @Test
    public void aPackListsItsLevelsWithTheirState() throws InterruptedException {
        // Level 1 is marked completed with a best time, level 2 has a saved game and 50 progress,
        // and level 3 has nothing saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.norvofen.loadshedding_preferences_games", 0).edit()
                .putBoolean("animals_1", true).putString("animals_1_bestTime", "00:01:05")
                .putString("animals_2_gameState", "CAT#0,0,9,9#1#0#0:0:7").putInt("animals_2_progress", 50).commit();
        Activity game = start().get();
        ListView levels = levels(game);
        assertEquals("Animals", ((TextView) game.findViewById(R.id.subpack_fragment_listTitle)).getText().toString());
        assertEquals("Completed in 00:01:05", row(levels, 0));
        assertEquals("In Progress... 50%", row(levels, 1));
        assertEquals("Play Now", row(levels, 2));
    }

    @Test
    public void aLevelOpensTheBoardWithItsWordsAndARunningTimer() throws InterruptedException {
        ActivityController<GamePlayActivity> round = open(0);
        Screen screen = draw(round);
        // Text 0 is the timer, texts 1 to 121 the cells, and texts 122 to 129 the eight words.
        assertEquals("Time Elapsed: 00:00:00", screen.texts.get(0));
        assertEquals(Arrays.asList(CELLS), screen.texts.subList(1, 122));
        assertEquals(Arrays.asList("CAT", "DOG", "HEN", "COW", "EMU", "RAT", "PIG", "YAK"), screen.texts.subList(122, 130));
        // Just over a second, so the timer has ticked at least once.
        Thread.sleep(1100);
        assertNotEquals("Time Elapsed: 00:00:00", draw(round).texts.get(0));
        leave(round);
    }

    @Test
    public void dragAcrossAWordInEachDirectionMarksItAndDrawsItsLine() throws InterruptedException {
        ActivityController<GamePlayActivity> round = open(0);
        // From (0, 0) down to (2, 0) reads C, Z, Z, which is no word, so nothing is marked and no
        // line is drawn.
        drag(round, 0, 0, 2, 0);
        Screen wrong = draw(round);
        assertEquals(0, wrong.lines.size());
        assertFalse(wrong.colours.containsValue(0xFF00FF));
        for (int i = 0; i < PLACED.length; i++) {
            find(round, PLACED[i]);
            Screen screen = draw(round);
            assertTrue((String) PLACED[i][0], screen.found((String) PLACED[i][0]));
            // One more line for each word found.
            assertEquals(i + 1, screen.lines.size());
        }
        leave(round);
    }

    @Test
    public void findingEveryWordCompletesTheLevelAndKeepsTheBestTime() throws InterruptedException {
        Activity game = start().get();
        ListView levels = levels(game);
        String best = null;
        for (int round = 0; round < 2; round++) {
            // Position 1 is the second level, whose only words are CAT and DOG.
            ActivityController<GamePlayActivity> playing = play(game, levels, 1);
            // No wait in the first round and 2.1 seconds in the second, so the second time is
            // longer and the best must stay the first.
            Thread.sleep(round * 2100);
            find(playing, PLACED[0]);
            // No dialog while one of the two words is still missing.
            assertNull(ShadowDialog.getLatestDialog());
            find(playing, PLACED[1]);
            Dialog done = ShadowDialog.getLatestDialog();
            String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
            // "Completed in " is 13 characters, so characters 13 to 21 are the hh:mm:ss time; the
            // best is taken from the first round.
            best = best == null ? message.substring(13, 21) : best;
            assertEquals("Completed in " + message.substring(13, 21) + ". Best time: " + best, message);
            ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(playing.get().isFinishing());
            leave(playing);
            // Clears the dialog record so the next round's null check sees only its own dialogs.
            ShadowDialog.reset();
        }
        // The level row then shows the kept best time.
        assertEquals("Completed in " + best, row(levels, 1));
    }

    @Test
    public void leavingMidRoundAndComingBackRestoresFoundWordsAndTime() throws InterruptedException {
        Activity game = start().get();
        ListView levels = levels(game);
        // Two visits to the first level: the first finds CAT after a second, the second finds DOG,
        // each leaving mid-round.
        for (int i = 0; i < 2; i++) {
            ActivityController<GamePlayActivity> round = play(game, levels, 0);
            if (i == 0) {
                Thread.sleep(1100);
            }
            find(round, PLACED[i]);
            leave(round);
        }
        // Two of eight words found gives 25%.
        assertEquals("In Progress... 25%", row(levels, 0));

        // A third visit must restore both found words, their lines and the elapsed time.
        Screen screen = draw(play(game, levels, 0));
        assertTrue(screen.found("CAT") && screen.found("DOG"));
        assertFalse(screen.found("HEN"));
        assertEquals(2, screen.lines.size());
        assertNotEquals("Time Elapsed: 00:00:00", screen.texts.get(0));
    }

    @Test
    public void theRefreshMenuItemFetchesThePacksAgain() throws Exception {
        File kv = new File(folder.getRoot(), "kv");
        kv.mkdirs();
        // Files under kv are what the server gives for each key; this pack list holds Birds alone.
        Files.write(new File(kv, "game_mainpacks.json").toPath(),
                "{\"mainPacks\":[{\"id\":\"birds\",\"name\":\"Birds\",\"updatedDate\":\"2024-03-01\"}]}".getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(0, folder.getRoot());
        // The base URL is a static setting, so it is pointed at the local server and restored in
        // finally for later tests.
        String baseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = server.baseUrl();
        try {
            Activity game = start().get();
            StandInServerRule.list(game, R.id.mainpack_fragment_listview, 2);
            shadowOf(game).clickMenuItem(R.id.my_menu_refresh);
            Intent sync;
            // Skips other service starts until one is flagged as started by the user.
            do {
                sync = shadowOf(game.getApplication()).getNextStartedService();
            } while (!Boolean.TRUE.equals(sync.getExtras().get("USER_INITIATED")));
            assertEquals("game_mainpacks", sync.getStringExtra("keys"));
            // Runs the update service's work in place, with the intent the refresh started.
            Robolectric.buildIntentService(KeyValueUpdateService.class, sync).create().handleIntent();
            // The pack list now has one row, from the fetched data.
            ListView packs = StandInServerRule.list(game, R.id.mainpack_fragment_listview, 1);
            assertEquals("Birds", ((TextView) packs.getAdapter().getView(0, null, packs)).getText().toString());
        } finally {
            AppConfig.baseUrl = baseUrl;
            server.stop();
        }
    }
}
