/*
 * newInstance puts the string in the fragment's arguments under TEXT_ARG, which the framework
 * keeps when it recreates the fragment. onCreateView then copies the string into the display_text
 * view.
 */
package com.norvofen.dictionary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.dictionary.R;

/**
 * A simple {@link Fragment} subclass. A simple fragment to display text received from Arguments
 */
public class TextDisplayFragment extends Fragment {

    private static final String TEXT_ARG = "TEXT_ARG";

    public static TextDisplayFragment newInstance(String text) {
        TextDisplayFragment fragment = new TextDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_ARG, text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.text_display_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null && rootView != null) {
            // A missing key yields an empty string; with no arguments at all, the view keeps
            // whatever text the layout gives it.
            String text = bundle.getString(TEXT_ARG, "");
            ((AppCompatTextView) rootView.findViewById(R.id.display_text)).setText(text);
        }
        return rootView;
    }

}
