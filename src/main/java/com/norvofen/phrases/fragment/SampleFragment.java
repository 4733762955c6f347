/*
 * Shows in an EditText whatever value reaches onValueLoaded for the fixed key "match_event_1",
 * logging it first.
 */
package com.norvofen.phrases.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.phrases.R;

public class SampleFragment extends KeyValueSupportFragment {
    EditText mEditText;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds nothing beyond the base options menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sampleFragmentView = inflater.inflate(R.layout.sample_fragment, container, false);

        mEditText = (EditText) sampleFragmentView.findViewById(R.id.data_content);

        return sampleFragmentView;
    }

    @Override
    public String getFragmentTrackingName() {
        return "LoadSheddingFragment";
    }

    @Override
    protected void onValueLoaded(String value) {
        Log.i("LOAD-SHEDDING", "Data Loaded = " + value);

        // mEditText is assigned in onCreateView, so a value delivered before the view exists would
        // find the field null.
        mEditText.setText(value);

    }

    @Override
    protected String getKey() {
        return "match_event_1";
    }
}
