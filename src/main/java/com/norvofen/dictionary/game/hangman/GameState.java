package com.norvofen.dictionary.game.hangman;

import java.util.HashSet;
import java.util.Set;

/**
 * One hangman round: the solution, its hint and the letters guessed so far. Characters other than
 * A-Z (spaces, hyphens) count as revealed from the start.
 */
public class GameState {
    private final String clue;
    private final String word;
    private final Set<Character> guessed = new HashSet<>();
    private int wrongGuessCount = 0;

    public GameState(String clue, String word) {
        this.clue = clue;
        this.word = word;
    }

    /**
     * Returns true when the letter occurs in the word. A wrong letter counts once, however often
     * it is guessed.
     */
    public boolean guessLetter(String letter) {
        char c = letter.charAt(0);
        boolean isNew = guessed.add(c);
        if (word.indexOf(c) >= 0) {
            return true;
        }
        if (isNew) {
            wrongGuessCount++;
        }
        return false;
    }

    public boolean isSolved() {
        return getMaskedWord().indexOf('_') < 0;
    }

    public int getWrongGuessCount() {
        return wrongGuessCount;
    }

    public String getClue() {
        return clue;
    }

    /**
     * The word with each letter not yet guessed shown as "_", one space between characters:
     * "APPLE" after guessing P reads "_ P P _ _".
     */
    public String getMaskedWord() {
        StringBuilder masked = new StringBuilder();
        for (char c : word.toCharArray()) {
            if (masked.length() > 0) {
                masked.append(' ');
            }
            masked.append(c >= 'A' && c <= 'Z' && !guessed.contains(c) ? '_' : c);
        }
        return masked.toString();
    }

    public String getWord() {
        return word;
    }
}
