/*
 * Shows one checkbox and stores its state through SyncManager under WORD_NOTIFICATION_ENABLED. The
 * box starts from the stored value, and each toggle is saved at once.
 */
package com.norvofen.dictionary.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.fragments.WordOfTheDayFragment;
import com.norvofen.library.sync.SyncManager;

/**
 * The daily-word notification setting: one checkbox kept under the key Word of the Day reads.
 */
public class DailyWordPreference extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_word_preference);
        CheckBox checkBox = (CheckBox) findViewById(R.id.chkDailyWord);
        // A value that was never saved reads as true, so the notification starts enabled.
        checkBox.setChecked(SyncManager.getInstance().getBooleanFromPreference(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, true));
        // The listener is attached after setChecked, so showing the stored value does not save it
        // again.
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SyncManager.getInstance().saveToPreference(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, isChecked);
    }
}
