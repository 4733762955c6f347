/*
 * Puts DictionaryUpdateFragment into the content frame beneath a toolbar that shows an up arrow,
 * and loads an ad into the layout's ad view.
 */
package com.norvofen.dictionary.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.fragments.DictionaryUpdateFragment;

/**
 * Hosts DictionaryUpdateFragment, which reads the extras msg and AUTO_UPDATE from this intent.
 */
public class UpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_content_frame);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment itself, so adding one here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new DictionaryUpdateFragment()).commit();
        }
        loadAds((AdView) findViewById(R.id.ad));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, and returning true marks the item as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
