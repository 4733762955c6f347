/*
 * Shows one word or game fragment chosen by the "fragment" intent extra, inside a frame with an
 * up-enabled toolbar and a banner ad. The fragment receives all intent extras as its arguments,
 * and the up button behaves like back.
 */
package com.norvofen.dictionary.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.fragments.FlaschCardDashboard;
import com.norvofen.dictionary.fragments.OptionQuizDashBoard;
import com.norvofen.dictionary.fragments.RandomWordFragment;
import com.norvofen.dictionary.util.SavedWordManager;

public class WordViewActivity extends BaseActivity {
    /**
     * Read from the "fragment" extra; MainActivity sends "flash" or "quiz".
     */
    String fragmentType;
    String extraParam;

    /**
     * Any other value, null included, falls through every equals check to RandomWordFragment, the
     * same as "words".
     */
    private Fragment createFragment(String fType) {
        if ("words".equals(fType)) {
            return new RandomWordFragment();
        } else if ("quiz".equals(fType)) {
            return new OptionQuizDashBoard();
        } else if ("flash".equals(fType)) {
            return new FlaschCardDashboard();
        } else {
            return new RandomWordFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentType = this.getIntent().getStringExtra("fragment");
        extraParam = this.getIntent().getStringExtra("otherparam");
        setContentView(R.layout.fragment_content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Log.d("Checktag", "" + toolbar);
        } else {
            Log.d("Checktag", "" + toolbar);
            Log.d("Error", "null");
        }
        // On recreation the fragment manager restores the fragment, so adding another would
        // stack a duplicate.
        if (findViewById(R.id.content_frame) != null && savedInstanceState == null) {
            Fragment fragment = createFragment(fragmentType);
            // Every intent extra, "fragment" among them, becomes the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                    fragment).commit();
        }
        this.loadAds((AdView) findViewById(R.id.ad));
    }

    /**
     * Same cleanup as MainActivity: saved words are flushed, then the text-to-speech engine is
     * shut down with any error ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedWordManager.getInstance(this).flushToDisk(this);
        if (textToSpeech != null) {
            try {
                textToSpeech.shutdown();
            } catch (Exception ex) {
                //ignore for now.
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // With no fragment back stack entry, back finishes this activity and returns to
                // the caller.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
