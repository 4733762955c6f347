/*
 * nextWord fills the words list from the asset on its first call and afterwards returns a random
 * pair from memory, so the same word can come up twice in a row. A missing or unreadable asset
 * surfaces as IllegalStateException.
 */
package com.norvofen.dictionary.game.hangman;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks random words from the asset hangman_words.txt. Each line holds an English word, "|" and
 * its Nepali hint; lines without "|" are skipped. The file is read on the first call.
 */
public class TextFileWordProvider implements WordProviders {
    private static final String WORD_FILE = "hangman_words.txt";
    private final List<Pair> words = new ArrayList<>();
    private final Random random = new Random();

    public static class Pair {
        public String word;
        public String meaning;
    }

    @Override
    public Pair nextWord(Context context) {
        // An empty list means nothing has been loaded yet. A file with no valid line leaves the
        // list empty, so nextInt(0) below throws IllegalArgumentException.
        if (words.isEmpty()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(WORD_FILE), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int separator = line.indexOf('|');
                    // A separator at index 0 would give an empty word, so such lines are skipped
                    // too. The line "apple | fruit" gives the word "apple" and the meaning
                    // "fruit".
                    if (separator > 0) {
                        Pair pair = new Pair();
                        pair.word = line.substring(0, separator).trim();
                        pair.meaning = line.substring(separator + 1).trim();
                        words.add(pair);
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + WORD_FILE, e);
            }
        }
        return words.get(random.nextInt(words.size()));
    }
}
