/*
 * Plays hangman on ICE-CREAM through GameState, expecting the hyphen to show from the start, a
 * repeated wrong letter to count once, and the word to count as solved only when its last missing
 * letter, M, is guessed.
 */
package com.norvofen.dictionary.game.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateTest {

    @Test
    public void wrongLetterCountsOnceAndNonLettersStartRevealed() {
        GameState state = new GameState("", "ICE-CREAM");
        assertEquals("_ _ _ - _ _ _ _ _", state.getMaskedWord());
        assertFalse(state.guessLetter("Z"));
        // Repeating Z must leave the wrong count at one.
        assertFalse(state.guessLetter("Z"));
        assertEquals(1, state.getWrongGuessCount());
        for (String letter : new String[]{"I", "C", "E", "R", "A"}) {
            assertTrue(state.guessLetter(letter));
        }
        // Every letter but M has been guessed, so the word is not yet solved.
        assertFalse(state.isSolved());
        state.guessLetter("M");
        assertTrue(state.isSolved());
        assertEquals(1, state.getWrongGuessCount());
    }
}
