/*
 * Shows one dictionary entry at a time and lets the user move to another entry, save it, share it
 * or hear it. The activity's intent picks the dictionary and either a starting row or none. With a
 * row, Previous and Next step through the index; with none, the fragment runs in random mode,
 * where Next draws a random entry and the left button returns to the main search. loadWord fills
 * the shared fields keySide, keyword, normalizedWord, meaningBlocks and formattedMeaning from the
 * index. updateViews then draws them with the plain or romanized formatter picked by the
 * activity's romanize switch, and the save, share and speak buttons act on the same fields.
 */
package com.norvofen.dictionary.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.BaseActivity;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.entity.SavedWord;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionary.util.SavedWordManager;
import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPIndex;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.ui.NavDrawerFragment;
import com.norvofen.library.util.ImageURLGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RandomWordFragment extends BaseFragment implements NavDrawerFragment {
    private static final String TAG = "RandomWordFragment";
    private TextView engText;
    private TextView nepText;
    private AppCompatImageButton saveButton;
    private BlockFormatter plainFormatter;
    private BlockFormatter romanFormatter;
    private ImageView wordImage;

    private String normalizedWord = "";
    private String formattedMeaning = "";
    private boolean romanize;
    private DictionaryLoader.DictionaryDetails dictionaryDetails;

    /**
     * Raw key text of the current entry, passed to shareWord and sent as SEARCH_TEXT when the
     * search bar opens a new MainActivity.
     */
    private String keyword = "";
    private Block.KeySide keySide;
    /**
     * Row in the current dictionary's index used for stepping. The intent's -1 default turns on
     * random mode, and random picks never change this value.
     */
    private int position;
    private List<Block> meaningBlocks;

    private SwitchCompat romanizeSwitch;
    /**
     * Set while a move runs, so a nested call to goPrevious or goNext returns without moving; the
     * flag is cleared once the move returns.
     */
    boolean busy = false;

    Random random = new Random();
    /**
     * Index into DictionaryLoader.getDictionaryNames(), taken from the intent. Index 0 also
     * decides whether returnToMainSearch passes the shown word as the query.
     */
    private int dictionaryIndex = 0;
    private boolean randomMode = false;

    /**
     * Random mode has no previous entry, so the left button leaves for the main search instead of
     * stepping back.
     */
    private void goPrevious() {
        if (!busy) {
            busy = true;
            if (randomMode) {
                returnToMainSearch();
            } else {
                moveBy(-1);
            }
            busy = false;
        }
    }

    /**
     * delta is 1, -1 or 0 (random), so the event label reads "dir_1", "dir_-1" or "dir_0". It is
     * sent only when a tracker exists.
     */
    private void moveBy(int delta) {
        loadWord(delta);
        updateViews();
        if (myTracker != null) {
            sendEvent("WordList", "next", "dir_" + delta, 1L);
        }
    }

    private void goNext() {
        if (!busy) {
            busy = true;
            if (!randomMode) {
                moveBy(1);
            } else {
                moveBy(0);
            }
            busy = false;
        }
    }

    private void loadWord(int delta) {
        try {
            // Dictionaries load on demand. Any failure here or below ends in the catch and leaves
            // the fields unchanged.
            if (!DictionaryLoader.getInstance().isAllLoaded()) {
                DictionaryLoader.getInstance().loadAll();
            }
            final String key = DictionaryLoader.getDictionaryNames().get(dictionaryIndex);
            HPIndex hpIndex = DictionaryLoader.getInstance().getDictionary(key).getIndex();

            int newPosition = 0;
            if (delta == 0) {
                // pick a random word
                newPosition = random.nextInt(hpIndex.getRows().size());

            } else if (delta > 0) {
                //go forward
                newPosition = position + 1;

            } else {
                //go backward
                newPosition = position - 1;

            }
            // An out-of-range index loads nothing and keeps the previous word's fields and
            // position, so the screen keeps showing it. Example: with 500 rows, Next from 499
            // gives 500 and nothing changes.
            if (newPosition >= 0 && newPosition < hpIndex.getRows().size()) {
                // Random picks leave position unchanged, so only stepping moves the remembered
                // row.
                if (delta != 0) {
                    position = newPosition;
                }
                DictionaryEntry dictionaryEntry = hpIndex.getRows().get(newPosition);
                keySide = dictionaryEntry.getKeySide();
                keyword = keySide.keyword;
                // A null normalized form falls back to the raw keyword, so sharing always has some
                // text to pass.
                normalizedWord = dictionaryEntry.getKeySide().normalizedKeyword == null ? keyword : dictionaryEntry.getKeySide().normalizedKeyword;
                meaningBlocks = dictionaryEntry.getMeaningSide();
                formattedMeaning = currentFormatter().toPlainText(meaningBlocks);

                if (keySide.hasImage) {
                    wordImage.setVisibility(View.VISIBLE);
                    // Spaces in the keyword become hyphens, e.g. "ice cream" gives ice-cream.jpg.
                    // The URL is then passed to ImageURLGenerator.getDpUrl, and Picasso loads the
                    // result into wordImage.
                    String imageURL = "https://media.example/dictionary/dictionary-images/" + keySide.keyword.replaceAll("\\s+", "-") + ".jpg";

                    String federatedImageURL = ImageURLGenerator.getDpUrl(imageURL, 120, 100, true);
                    Picasso.with(wordImage.getContext()).load(federatedImageURL).into(wordImage);
                } else {
                    wordImage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // The failure is logged and shown as a long toast but not rethrown, so the button
            // handlers keep working.
            Log.e(TAG, "Unable to load dictionary.", e);
            Toast.makeText(getActivity(), getString(R.string.invalidDictionary, "", e.getMessage()), Toast.LENGTH_LONG).show();
        }

    }

    private void speakCurrentWord() {
        FragmentActivity activity = getActivity();
        // Speech uses the current dictionary's locale rather than the text itself, and the hosting
        // activity must be a BaseActivity.
        final String word = keySide.keyword;
        final Locale locale = dictionaryDetails.getLocale();

        if (activity != null) {
            ((BaseActivity) activity).speakWord(word, locale);
        }
    }

    private void returnToMainSearch() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            String query = "";
            // Only dictionary 0 passes the shown key text along as the query; other dictionaries
            // open the search with an empty query.
            if (dictionaryIndex == 0) {
                query = engText.getText().toString();
            }
            ((MainActivity) activity).showDictionarySearch(query, dictionaryIndex);
        }
        busy = false;

    }

    private void updateViews() {
        currentFormatter().showKeySide(engText, keySide);
        // The last argument is true only for the dictionary keyed "NE-EN". The saved state is then
        // re-read so the button matches the new entry.
        currentFormatter().showMeaning(nepText, meaningBlocks, dictionaryDetails.getKey().equals("NE-EN"));
        SavedWord word = new SavedWord(keySide, meaningBlocks);
        final boolean saved = SavedWordManager.getInstance(getContext()).isSaved(word);
        setSaved(saved);
    }

    private BlockFormatter currentFormatter() {
        // romanize mirrors the activity's switch, which onResume reads and whose listener updates
        // it.
        return romanize ? romanFormatter : plainFormatter;
    }

    public void setSaved(boolean saved) {
        saveButton.setSelected(saved);
    }

    @Override
    public String getFragmentTrackingName() {
        return "WorldListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.learn_word, container, false);

        engText = (TextView) rootView.findViewById(R.id.eng);
        nepText = (TextView) rootView.findViewById(R.id.nep);
        saveButton = (AppCompatImageButton) rootView.findViewById(R.id.btnWordSave);

        plainFormatter = new BlockFormatter(getContext(), false);
        romanFormatter = new BlockFormatter(getContext(), true);
        wordImage = (ImageView) rootView.findViewById(R.id.word_image);

        Button shareButton = (Button) rootView.findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWord(keyword, normalizedWord, formattedMeaning);
            }
        });


        // A missing show_position gives -1 and so random mode, and a missing dictionary_index
        // selects dictionary 0.
        position = getActivity().getIntent().getIntExtra("show_position", -1);
        dictionaryIndex = getActivity().getIntent().getIntExtra("dictionary_index", 0);
        dictionaryDetails = DictionaryLoader.getDetails(DictionaryLoader.getDictionaryNames().get(dictionaryIndex));
        if (position < 0) {
            randomMode = true;
        }

        Button dictionaryButton = (Button) rootView.findViewById(R.id.btnDictionary);
        if (!randomMode) {
            // Only step mode relabels this button; in random mode it keeps its existing label and
            // leads back to the search.
            dictionaryButton.setText(R.string.previous);
        }
        dictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrevious();
            }
        });


        Button nextButton = (Button) rootView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        AppCompatImageButton speakButton = (AppCompatImageButton) rootView.findViewById(R.id.btnSpeak);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakCurrentWord();
            }
        });


        if (randomMode) {
            moveBy(0);
        } else {
            // Stepping forward from the row before the requested one lands on that row. For
            // example, show_position 7 becomes 6, then moveBy(1) loads row 7 and stores 7 as
            // position.
            position--;
            moveBy(1);
        }

        final View.OnFocusChangeListener showSearchResultsAction = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String from = getActivity().getIntent().getStringExtra("from");
                    Log.d(TAG, "search bar clicked, from = " + from);
                    // When the screen was opened from DictionaryFragmentV2, the activity returns
                    // RESULT_OK with clear_search_bar set and closes with no transition animation,
                    // handing the search back to the caller.
                    if (from != null && from.equals(DictionaryFragmentV2.class.getName())) {
                        Intent data = new Intent();
                        data.putExtra("clear_search_bar", true);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        // Inside MainActivity the dictionary navigation item is selected.
                        // Otherwise a new MainActivity starts with the current keyword as
                        // SEARCH_TEXT.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).selectNavItem(R.id.nav_dictionary, true);
                        } else {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.putExtra("SEARCH_TEXT", keyword);
                            intent.putExtra("clear_search_bar", true);
                            startActivity(intent);
                        }
                    }
                }
            }
        };

        EditText searchBar = (EditText) rootView.findViewById(R.id.SearchText);
        searchBar.setOnFocusChangeListener(showSearchResultsAction);
        View startSearchButton = rootView.findViewById(R.id.lens_button);
        startSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lens button reuses the focus handler with hasFocus true, so both routes lead
                // to the same place.
                showSearchResultsAction.onFocusChange(v, true);
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavedWord word = new SavedWord(keySide, meaningBlocks);
                // toggleSaved's return value is taken as the new saved state and drives the
                // button's selected look.
                final boolean saved = SavedWordManager.getInstance(getContext()).toggleSaved(word, rootView);
                setSaved(saved);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The romanize switch belongs to the activity, so it is hidden whenever this fragment
            // pauses and shown again on resume.
            romanizeSwitch = (SwitchCompat) activity.findViewById(R.id.romanize);
            romanizeSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null) {
            romanizeSwitch = (SwitchCompat) activity.findViewById(R.id.romanize);
            romanizeSwitch.setVisibility(View.VISIBLE);
            // The switch state is read on each resume. The listener rebuilds formattedMeaning with
            // the chosen formatter before redrawing, so sharing uses the same form as the screen.
            romanize = romanizeSwitch.isChecked();
            romanizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    romanize = isChecked;
                    formattedMeaning = currentFormatter().toPlainText(meaningBlocks);
                    updateViews();
                }
            });
        }

    }
}
