/*
 * Shows one phrase at a time, with its English, Nepali and romanised Nepali text. The phrases come
 * from a category's stored JSON, or from the user's favorites when no category id is passed.
 * onCreateView reads the arguments, loads the preferences and the phrase list, then binds the
 * starting index with loadMenu. Each later Next, Previous or auto-speak click moves selectedIndex,
 * clamps it with validatePhraseIndex and calls loadMenu again. Preferences must be loaded before
 * loadMenu runs, since loadMenu reads the saved auto-speak flag.
 */
package com.norvofen.phrases.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvofen.library.activities.TTSAwareActivity;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.sync.KeyValueAdaptor;
import com.norvofen.phrases.R;
import com.norvofen.phrases.entity.Favorite;
import com.norvofen.phrases.entity.Phrase;
import com.norvofen.phrases.entity.PhraseCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhraseDetailFragment extends BaseFragment implements View.OnClickListener {

    private View mainView;
    /**
     * The phrase loadMenu last bound; the Speak button reads it at click time, so it speaks the
     * phrase now on screen.
     */
    Phrase selectedPhrase;
    /**
     * Position of the shown phrase in phrases; validatePhraseIndex keeps it between 0 and size
     * minus one.
     */
    private int selectedIndex;
    private List<Phrase> phrases;
    private Button btnNext, btnShare;
    /**
     * Null selects favorites mode in loadData; otherwise it is the key of the category JSON.
     */
    private String categoryId;
    private TextView txtViewEnglishPhraseDetail, txtViewNepaliPhraseDetail, txtViewNepaliRomanPhraseDetail;
    private Button btnPrevious;
    private CheckBox chkBoxAutoSpeak;
    private SharedPreferences preferences;
    private ImageView imgViewFavorite;

    private boolean findAutoSpeakerState() {
        // Defaults to false, so auto-speak stays off until saveAutoSpeakerState stores true.
        return preferences.getBoolean("isSpeakerEnabled", false);


    }


    private List<Phrase> findPhrasesByCategoryId(String categoryId) {
        List<Phrase> phrases;

        // get it from the key-value store
        KeyValueAdaptor adaptor = new KeyValueAdaptor(getActivity());

        String json = adaptor.getValue(categoryId);
        // A category with nothing stored yields an immutable empty list.
        if (json != null) {
            PhraseCollection phraseCollection = new Gson().fromJson(json, PhraseCollection.class);
            phrases = phraseCollection.getPhrases();
        } else {
            phrases = Collections.emptyList();
        }


        return phrases;
    }


    private void loadData() {
        // With no category id, favorites are converted by toPhrases, and the argument index then
        // refers to that list.
        if (categoryId == null) {
            FavoriteManager favoriteManager = FavoriteManager.getInstance();

            List<Favorite> favorites = favoriteManager.findAllFavorites(getActivity());
            phrases = toPhrases(favorites);
        } else {
            phrases = findPhrasesByCategoryId(categoryId);
        }

    }

    /**
     * Runs on every phrase change: it looks up the views again, fills them, records selectedPhrase
     * and re-registers listeners, which replace rather than stack the earlier ones.
     */
    private void loadMenu(Phrase phrase) {


        chkBoxAutoSpeak = (CheckBox) mainView.findViewById(R.id.chkBoxAutoSpeak);


        imgViewFavorite = (AppCompatImageButton) mainView.findViewById(R.id.btnWordSave);
        refreshFavoriteMenu(phrase);

        txtViewEnglishPhraseDetail = (TextView) mainView.findViewById(R.id.eng);
        txtViewEnglishPhraseDetail.setText(phrase.getEnglish());


        txtViewNepaliPhraseDetail = (TextView) mainView.findViewById(R.id.nep);
        String nepaliWord = phrase.getNepali();
        txtViewNepaliPhraseDetail.setText(nepaliWord);

        txtViewNepaliRomanPhraseDetail = (TextView) mainView.findViewById(R.id.nepRoman);
        txtViewNepaliRomanPhraseDetail.setText(phrase.getNepali_roman());

        btnNext = (Button) mainView.findViewById(R.id.btnNext);
        btnShare = (Button) mainView.findViewById(R.id.btnShare);
        btnPrevious = (Button) mainView.findViewById(R.id.btnPrev);
        selectedPhrase = phrase;


        // The flag is re-read on each call, so ticking the checkbox takes effect on the next
        // loadMenu; English is queued before Nepali.
        if (findAutoSpeakerState()) {

            chkBoxAutoSpeak.setChecked(true);

            String englishWord = selectedPhrase.getEnglish();

            speakWord(englishWord, Locale.US);
            speakWord(nepaliWord, new Locale("NE"));
        }

        ImageButton btnSpeak = (ImageButton) mainView.findViewById(R.id.btnSpeak);
        // Reads selectedPhrase when clicked instead of capturing phrase, so after Next or Previous
        // it speaks the new phrase.
        btnSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String englishWord = selectedPhrase.getEnglish();
                String nepaliWord = selectedPhrase.getNepali();

                speakWord(englishWord, Locale.US);
                speakWord(nepaliWord, new Locale("NE"));


            }
        });


        btnPrevious.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        chkBoxAutoSpeak.setOnClickListener(this);
        imgViewFavorite.setOnClickListener(this);


    }

    private void loadSharedPreferences() {
        preferences = getActivity().getSharedPreferences("com.norvofen.loadshedding_preferences", Context.MODE_PRIVATE);

    }


    private void refreshFavoriteMenu(Phrase phrase) {


        FavoriteManager favoriteManager = FavoriteManager.getInstance();

        boolean isFavorite = favoriteManager.isPhraseExistAsFavorite(getActivity(), phrase);

        // The button's selected state mirrors isPhraseExistAsFavorite and is recomputed after each
        // toggle.
        imgViewFavorite.setSelected(isFavorite);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.learn_phrase, container, false);

        // A missing "cat_id" leaves categoryId null and switches to favorites mode.
        categoryId = getArguments().getString("cat_id");
        selectedIndex = getArguments().getInt("phrase_index");

        loadSharedPreferences();

        loadData();
        Phrase myphrase = phrases.get(selectedIndex);


        loadMenu(myphrase);

        setHasOptionsMenu(true);
        return mainView;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnNext) {
            // With 5 phrases and index 4, the increment gives 5, which is clamped back to 4, so
            // the last phrase is shown again.
            selectedIndex++;
            validatePhraseIndex();
            Phrase myphrase = phrases.get(selectedIndex);
            loadMenu(myphrase);

        } else if (v.getId() == R.id.btnPrev) {
            selectedIndex--;
            validatePhraseIndex();
            Phrase myphrase = phrases.get(selectedIndex);
            loadMenu(myphrase);

        } else if (v.getId() == R.id.btnWordSave) {
            // The Favorite carries only the three texts; after the toggle, the button state is
            // read again.
            Phrase phrase = phrases.get(selectedIndex);

            Favorite favorite = new Favorite(phrase.getEnglish(), phrase.getNepali(), phrase.getNepali_roman());
            FavoriteManager favoriteManager = FavoriteManager.getInstance();

            favoriteManager.toggleFavoritePhrase(getActivity(), favorite);

            refreshFavoriteMenu(phrases.get(selectedIndex));

        } else if (v.getId() == R.id.chkBoxAutoSpeak) {
            if (chkBoxAutoSpeak.isChecked()) {
                saveAutoSpeakerState(true);
                // The flag is saved first because loadMenu reads it, so reloading the current
                // phrase speaks it at once. Unticking only saves false.
                selectedIndex = validatePhraseIndex();
                Phrase myphrase = phrases.get(selectedIndex);
                loadMenu(myphrase);
            } else {
                saveAutoSpeakerState(false);
            }
        } else if (v.getId() == R.id.btnShare) {

            String englishPhrase = txtViewEnglishPhraseDetail.getText().toString();
            String nepaliPhrase = txtViewNepaliPhraseDetail.getText().toString();
            String nepaliRomanPhrase = txtViewNepaliRomanPhraseDetail.getText().toString();

            sharePhrase(englishPhrase, nepaliPhrase, nepaliRomanPhrase);

        }
    }

    private void saveAutoSpeakerState(boolean choice) {

        preferences.edit().putBoolean("isSpeakerEnabled", choice).commit();

    }

    /**
     * Clamps selectedIndex and returns it: with 5 phrases, 7 becomes 4 and -1 becomes 0.
     */
    private int validatePhraseIndex() {
        int phraseSize = phrases.size();
        if (selectedIndex > phraseSize - 1) {
            selectedIndex = phraseSize - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        return selectedIndex;
    }

    private void speakWord(String wordText, Locale locale) {
        // The host must be a TTSAwareActivity, or this cast throws ClassCastException. QUEUE_ADD
        // appends rather than flushes, so the English and Nepali calls play in turn.
        TTSAwareActivity activity = (TTSAwareActivity) getActivity();
        activity.speakWord(wordText, locale, TextToSpeech.QUEUE_ADD);
    }


    /**
     * Copies each favorite's three texts into a new Phrase, in order; no favorites gives an empty
     * list.
     */
    private List<Phrase> toPhrases(List<Favorite> favorites) {
        List<Phrase> phrases = new ArrayList<Phrase>();

        for (int i = 0; i < favorites.size(); i++) {
            Favorite favorite = favorites.get(i);

            Phrase phrase = new Phrase(favorite.getEnlish(), favorite.getNepali(), favorite.getNepali_roman());

            phrases.add(phrase);
        }

        return phrases;
    }

    @Override
    public String getFragmentTrackingName() {
        return "phrase_detail";
    }


}
