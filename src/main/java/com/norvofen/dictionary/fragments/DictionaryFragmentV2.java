/*
 * searchText outlives the view, so a recreated search box shows the last query. search() runs on
 * resume, on every text change while resumed, and when the spinner picks another dictionary. Each
 * search rebuilds the adapter over a window of the index's rows, and firstRow records where that
 * window starts, so a clicked position maps back to an absolute row. onResume wires MainActivity's
 * language spinner and romanize switch to this fragment, so the host must be a MainActivity that
 * has both views. Toggling romanize only redraws the current rows with the other BlockFormatter.
 */
package com.norvofen.dictionary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.WordViewActivity;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPIndex;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dictionary search: lists the index rows from the typed word's insertion point in the dictionary
 * chosen by the search mode (0 EN-NE, 1 NE-EN) or MainActivity's language spinner. A row opens
 * its word page in WordViewActivity.
 */
public class DictionaryFragmentV2 extends BaseFragment implements NavDrawerFragment, TextWatcher,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "DictionaryFragmentV2";
    private static final int MAX_RESULTS = 30;

    private String searchText = "";
    /**
     * searchMode indexes both DictionaryLoader.getDictionaryNames() and the spinner positions, so
     * the two lists must share one order.
     */
    private int searchMode = 0;
    private boolean romanize;
    /** Index row of the first listed result. */
    private int firstRow;
    private EditText searchBox;
    private ListView resultList;
    private BlockFormatter plainFormatter;
    private BlockFormatter romanFormatter;

    @Override
    public String getFragmentTrackingName() {
        return "DictionaryFragmentV2";
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * A negative mode (MainActivity's initial pending mode) keeps the current dictionary.
     */
    public void setSearchMode(int searchMode) {
        if (searchMode >= 0) {
            this.searchMode = searchMode;
        }
    }

    public void clearSearchBar() {
        searchText = "";
        // searchBox is null until onCreateView. Clearing it fires afterTextChanged, which searches
        // only while the fragment is resumed.
        if (searchBox != null) {
            searchBox.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dictionary_search, container, false);
        plainFormatter = new BlockFormatter(getContext(), false);
        romanFormatter = new BlockFormatter(getContext(), true);
        searchBox = (EditText) rootView.findViewById(R.id.SearchText);
        // The text is set before the watcher is added, so restoring the old query does not trigger
        // a search before onResume.
        searchBox.setText(searchText);
        searchBox.addTextChangedListener(this);
        resultList = (ListView) rootView.findViewById(R.id.search_results);
        resultList.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showToolbar();
        Spinner languageSpinner = (Spinner) getActivity().findViewById(R.id.language_spinner);
        // onItemSelected ignores a position equal to searchMode, so this selection does not start
        // a second search.
        languageSpinner.setSelection(searchMode);
        languageSpinner.setOnItemSelectedListener(this);
        SwitchCompat romanizeSwitch = (SwitchCompat) getActivity().findViewById(R.id.romanize);
        romanizeSwitch.setVisibility(View.VISIBLE);
        // The switch belongs to the activity, so its current state is read here instead of being
        // kept in this fragment.
        romanize = romanizeSwitch.isChecked();
        romanizeSwitch.setOnCheckedChangeListener(this);
        search();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).hideToolbar();
    }

    /**
     * Lists up to MAX_RESULTS rows from the insertion point of the search box text. Romanized
     * input is transliterated to Devanagari for the NE-EN dictionary.
     */
    private void search() {
        String token = searchBox.getText().toString().trim();
        // searchMode must be a valid position in the names list, or get throws.
        String key = DictionaryLoader.getDictionaryNames().get(searchMode);
        if (key.equals("NE-EN")) {
            token = Utils.transliterateToNepali(token);
        }
        try {
            // When loading fails, the toast is shown and the previous adapter and firstRow stay as
            // they were.
            DictionaryLoader.getInstance().loadAll();
        } catch (IOException e) {
            Log.e(TAG, "Unable to load dictionary.", e);
            Toast.makeText(getActivity(), getString(R.string.invalidDictionary, "", e.getMessage()), Toast.LENGTH_LONG).show();
            return;
        }
        HPIndex index = DictionaryLoader.getInstance().getDictionary(key).getIndex();
        // A negative insertion point is clamped to row 0. The AtomicBoolean argument is created
        // fresh and never read afterwards.
        firstRow = Math.max(0, index.findInsertionPointIndex(token, new AtomicBoolean(false)));
        List<DictionaryEntry> rows = index.getRows();
        // The window ends at the list size. With 100 rows and firstRow 90, rows 90 to 99 are
        // shown, which is ten results rather than thirty.
        resultList.setAdapter(new ResultAdapter(rows.subList(firstRow, Math.min(rows.size(), firstRow + MAX_RESULTS))));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), WordViewActivity.class);
        intent.putExtra("fragment", "words");
        // The absolute row is firstRow plus the list position: with firstRow 120, the third item
        // (position 2) opens row 122.
        intent.putExtra("show_position", firstRow + position);
        intent.putExtra("dictionary_index", searchMode);
        intent.putExtra("from", DictionaryFragmentV2.class.getName());
        // Request code 1 is the one MainActivity.onActivityResult answers with clearSearchBar().
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Re-selecting the current dictionary does nothing; another position switches the
        // dictionary and searches again.
        if (position != searchMode) {
            searchMode = position;
            search();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        romanize = isChecked;
        ((ArrayAdapter) resultList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        // Changes made while the fragment is not resumed only update searchText, and the next
        // onResume runs the search.
        if (isResumed()) {
            search();
        }
    }

    /** One row per entry: the keyword and its meaning, romanized while the switch is on. */
    private class ResultAdapter extends ArrayAdapter<DictionaryEntry> {
        ResultAdapter(List<DictionaryEntry> rows) {
            super(getActivity(), R.layout.layout_saved_wordslist, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and each field is overwritten below, so no stale text
            // remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.layout_saved_wordslist, parent, false);
            BlockFormatter formatter = romanize ? romanFormatter : plainFormatter;
            DictionaryEntry entry = getItem(position);
            formatter.showKeySide((TextView) row.findViewById(R.id.txtEnglish), entry.getKeySide());
            // searchMode 1 (NE-EN) is passed as the flag that tells showMeaning which direction it
            // is showing.
            formatter.showMeaning((TextView) row.findViewById(R.id.txtnepali), entry.getMeaningSide(), searchMode == 1);
            return row;
        }
    }
}
