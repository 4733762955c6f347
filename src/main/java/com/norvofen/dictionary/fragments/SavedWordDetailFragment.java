/*
 * Shows the user's saved words one at a time on the learn_word layout, starting at the "index"
 * argument. onCreateView loads the dictionaries if needed, binds every button to this fragment as
 * their one click listener, reads the saved list from SavedWordManager and draws the chosen word.
 * Next and the relabeled Previous button move index through savedWords. The save button unsaves
 * the current word and moves on, popping the fragment off the back stack once count is zero. The
 * word image and the search bar stay hidden here.
 */
package com.norvofen.dictionary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.BaseActivity;
import com.norvofen.dictionary.entity.SavedWord;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionary.util.SavedWordManager;
import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.util.CommonUtil;
import com.norvofen.library.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SavedWordDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SavedWordDetailFragment.class.getSimpleName();
    private SavedWord currentWord;
    private int index = 0;
    /**
     * Size of savedWords, read again after each removal.
     */
    private int count;
    private List<SavedWord> savedWords;
    private View rootView;
    private ImageView wordImage;
    private TextView engText;
    private TextView nepText;
    private Block.KeySide keySide;
    private List<Block> meaningBlocks;
    private Button nextButton;
    private Button dictionaryButton;
    private AppCompatImageButton speakButton;
    private AppCompatImageButton saveButton;
    private Button shareButton;
    private BlockFormatter formatter;

    private void speakCurrentWord() {
        final String word = currentWord.getKeySide().keyword;
        // Words with Nepali characters are spoken with a Locale for language code "NE"; all others
        // use Locale.US.
        final boolean containsNepali = CommonUtil.containsNepali(word);
        FragmentActivity activity = getActivity();
        Locale locale = containsNepali ? new Locale("NE") : Locale.US;
        if (activity != null) {
            ((BaseActivity) activity).speakWord(currentWord.getKeySide().keyword, locale);
        }
    }

    private void shareCurrentWord() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        share.setType("text/plain");
        // The shared text is the keyword, a newline and the meaning as plain text, followed by the
        // app link line.
        String extra = keySide.keyword + "\n" + formatter.toPlainText(meaningBlocks);
        String moreText = "\n\n-via Word App https://share.example/app";

        share.putExtra(Intent.EXTRA_TEXT, extra + moreText);
        share.putExtra(Intent.EXTRA_SUBJECT, "Word: " + currentWord.getEnglishText());
        // The analytics label is the plain-text meaning of the shared word.
        sendEvent("Share", "Words", formatter.toPlainText(meaningBlocks), 1L);

        startActivity(Intent.createChooser(share, "Share using"));

    }

    public void bindViews() {
        engText = (TextView) rootView.findViewById(R.id.eng);
        nepText = (TextView) rootView.findViewById(R.id.nep);
        nextButton = (Button) rootView.findViewById(R.id.btnNext);
        dictionaryButton = (Button) rootView.findViewById(R.id.btnDictionary);
        speakButton = (AppCompatImageButton) rootView.findViewById(R.id.btnSpeak);
        saveButton = (AppCompatImageButton) rootView.findViewById(R.id.btnWordSave);
        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        wordImage = (ImageView) rootView.findViewById(R.id.word_image);
        wordImage.setVisibility(View.GONE);

        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        dictionaryButton.setText(R.string.previous);
        dictionaryButton.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        View searchBarLayout = rootView.findViewById(R.id.SearchBarLinearLayout);
        searchBarLayout.setVisibility(View.GONE);
    }

    public void showWord(SavedWord savedWord) {
        keySide = savedWord.getKeySide();
        if (keySide != null) {
            formatter.showKeySide(engText, keySide);
        }
        meaningBlocks = savedWord.getMeaningSide();
        if (meaningBlocks != null) {
            // The meaning is drawn in its Nepali-keyed form when the keyword itself contains
            // Nepali characters.
            formatter.showMeaning(nepText, meaningBlocks, CommonUtil.containsNepali(keySide.keyword));
        }
        // Every word shown here comes from the saved list, so the button is drawn as saved each
        // time.
        setSaved(true);
    }

    public void setSaved(boolean saved) {
        saveButton.setSelected(saved);
    }

    public void deleteCurrent() {
        // The toggle is skipped once savedWords no longer holds the current word, so toggleSaved
        // is not applied to it a second time.
        if (savedWords.contains(currentWord)) {
            SavedWordManager.getInstance(getContext()).toggleSaved(currentWord, rootView);
        }
        count = savedWords.size();
        // With no words left there is nothing to show, so the fragment leaves through the back
        // stack.
        if (count == 0) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack();
        } else {
            // The word after the removed one now sits at index, so step back before showNext.
            index--;
            showNext();
        }

    }

    public void showNext() {
        index++;
        // Next on the last word stays put: with 3 words at index 2, index becomes 3 and is clamped
        // back to 2.
        if (index >= savedWords.size()) {
            index = savedWords.size() - 1;
        }
        currentWord = savedWords.get(index);
        showWord(currentWord);
    }

    @Override
    public String getFragmentTrackingName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnShare:
                shareCurrentWord();
                break;
            case R.id.btnSpeak:
                speakCurrentWord();
                break;
            case R.id.btnNext:
                showNext();
                break;
            case R.id.btnWordSave:
                deleteCurrent();
                // Keeps the button selected after a removal, including when the fragment is being
                // popped.
                setSaved(true);
                break;
            case R.id.btnDictionary:
                // At index 0 Previous redraws the first word instead of moving, and a negative
                // index does nothing.
                if (index > -1) {
                    if (index != 0) {
                        index = index - 1;
                    }
                    currentWord = savedWords.get(index);
                    showWord(currentWord);
                }

                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dictionaries are loaded first. An IOException is only logged, and the screen is still
        // built.
        if (!DictionaryLoader.getInstance().isAllLoaded()) {
            try {
                DictionaryLoader.getInstance().loadAll();
            } catch (IOException e) {
                Log.e(TAG, "IOException while trying to load dictionaries", e);
            }
        }
        rootView = inflater.inflate(R.layout.learn_word, container, false);
        formatter = new BlockFormatter(getContext(), false);
        bindViews();
        // A missing argument reads as 0, and only a non-negative index selects a word before
        // showWord runs.
        index = getArguments().getInt("index");
        savedWords = SavedWordManager.getInstance(getContext()).getSavedWords();
        count = savedWords.size();
        Log.d("ListCount", "" + count);
        if (index > -1) {
            currentWord = savedWords.get(index);
        }
        showWord(currentWord);
        return rootView;
    }
}
