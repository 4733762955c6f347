package com.norvofen.dictionary.game.hangman;

import android.content.Context;

/**
 * A source of hangman words, each with its hint.
 */
public interface WordProviders {
    TextFileWordProvider.Pair nextWord(Context context);
}
