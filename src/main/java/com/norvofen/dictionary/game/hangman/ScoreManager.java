package com.norvofen.dictionary.game.hangman;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hangman scores kept in a preferences file, so they outlive the game screen.
 */
public class ScoreManager {
    private static final String HIGH_SCORE = "high_score";
    private static final String TOTAL_SCORE = "total_score";
    private static final String WORDS_SOLVED = "words_solved";
    /**
     * One level per this many solved words, starting at level 1.
     */
    private static final int WORDS_PER_LEVEL = 5;
    private final SharedPreferences prefs;

    public ScoreManager(Context context) {
        prefs = context.getSharedPreferences("com.nepalidictionary.hangman.score", Context.MODE_PRIVATE);
    }

    public long getHighScore() {
        return prefs.getLong(HIGH_SCORE, 0);
    }

    public long getTotalScore() {
        return prefs.getLong(TOTAL_SCORE, 0);
    }

    public long getWordsSolved() {
        return prefs.getLong(WORDS_SOLVED, 0);
    }

    public long getLevel() {
        return 1 + getWordsSolved() / WORDS_PER_LEVEL;
    }

    public void incrementWordsSolved() {
        prefs.edit().putLong(WORDS_SOLVED, getWordsSolved() + 1).apply();
    }

    /**
     * Adds the round's score to the total and returns true when it beats the high score, which
     * it then replaces.
     */
    public boolean addScore(long score) {
        SharedPreferences.Editor editor = prefs.edit().putLong(TOTAL_SCORE, getTotalScore() + score);
        boolean newRecord = score > getHighScore();
        if (newRecord) {
            editor.putLong(HIGH_SCORE, score);
        }
        editor.apply();
        return newRecord;
    }
}
