package com.norvofen.dictionary.activities;

import android.os.Bundle;

import com.norvofen.dictionary.fragments.HangmanFragment;

/**
 * Hosts the hangman game. Finishing it returns to GameWelcomeFragment, which then shows the new
 * scores.
 */
public class HangmanGameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding another would stack
        // a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    new HangmanFragment()).commit();
        }
    }
}
