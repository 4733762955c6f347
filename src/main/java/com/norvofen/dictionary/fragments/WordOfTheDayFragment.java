/*
 * Home screen that shows a daily English-Nepali word, today's Nepali and English dates, and
 * shortcut buttons into the rest of the app. Each onResume derives a seed from today's date. A new
 * seed picks a seeded random row from the EN-NE index; an unchanged seed reloads the row position
 * stored earlier, so the word stays fixed through the day. loadWord writes the keyword, English
 * word, plain meaning and position to HamroPreferenceManager, onResume reads them back into
 * fields, and the position also picks the card colour. Clicks mostly hand off to MainActivity.
 */
package com.norvofen.dictionary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.DailyWordPreference;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.entity.SavedWord;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionary.util.SavedWordManager;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.dictionarybuilder.Block;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPIndex;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.nepcal.DateConverter;
import com.norvofen.library.nepcal.EnglishDate;
import com.norvofen.library.nepcal.NepaliDate;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.ui.NavDrawerFragment;
import com.norvofen.library.util.HamroPreferenceManager;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WordOfTheDayFragment extends BaseFragment implements OnClickListener, NavDrawerFragment {

    /**
     * The home screen reads this key with a default of true and shows the reminder link only when
     * it is false.
     */
    public static final String WORD_NOTIFICATION_ENABLED = "pref_show_word_notification";
    private BlockFormatter formatter;
    private static final String TAG = "WordOfTheDayFragment";
    private TextView nepaliText;
    private TextView englishText;

    private TextView nepaliDateText;
    private TextView englishDateText;
    /**
     * These hold the current word for sharing; loadWord sets them, and onResume then replaces them
     * with the values stored in preferences.
     */
    private String rootKeyword = "";
    private String nepaliWord = "";
    private String englishWord = "";

    //data
    private List<Block> meaningBlocks;
    /**
     * Stays null until a dictionary entry loads; speakWord, the favorite button and onResume check
     * it before use.
     */
    private Block.KeySide keySide;

    private View cardView;

    AppCompatImageButton favoriteButton;

    @Override
    public String getFragmentTrackingName() {
        return "WordOfTheDay";
    }

    /**
     * Accepts only an all-digit string, so a missing value or a stored "-1" gives -1. For example,
     * "42" gives 42 and "abc" gives -1.
     */
    private int readPosition(HamroPreferenceManager pref) {
        String pos = pref.getString("position");
        if (pos != null && pos.matches("\\d+")) {
            return Integer.valueOf(pos);
        }
        return -1;
    }

    /**
     * @param seed : seed for the random word selection
     * @param position : if position >= 0 then the word of that position is loaded, otherwise random word is loaded
     */
    private void loadWord(int seed, int position) {
        // A Random built from the same seed returns the same sequence, so on a given day, with an
        // unchanged index size, nextInt picks the same row.
        Random random = new Random(seed);
        try {
            // All dictionaries are loaded before the EN-NE one is looked up.
            DictionaryLoader.getInstance().loadAll();

            HPIndex index = DictionaryLoader.getInstance().getDictionary("EN-NE").getIndex();
            DictionaryEntry dictionaryEntry;
            // A stored position is used as is; one past the end of the rows, as after a smaller
            // dictionary was installed, picks a random row instead.
            if (position <= -1 || position >= index.getRows().size()) {
                // With an empty index, nextInt throws; the catch below then logs the error and
                // shows the toast.
                position = random.nextInt(index.getRows().size());
            }
            dictionaryEntry = index.getRows().get(position);

            keySide = dictionaryEntry.getKeySide();
            rootKeyword = keySide.keyword;
            // A null normalized keyword leaves englishWord at its previous value.
            englishWord = (dictionaryEntry.getKeySide().normalizedKeyword) == null ? englishWord : dictionaryEntry.getKeySide().normalizedKeyword;

            meaningBlocks = dictionaryEntry.getMeaningSide();
            // Needs formatter, which onCreateView creates before onResume calls this method.
            nepaliWord = formatter.toPlainText(meaningBlocks);

            HamroPreferenceManager hamroPreferenceManager = new HamroPreferenceManager(getActivity());
            hamroPreferenceManager.putString("NEP", nepaliWord);
            hamroPreferenceManager.putString("ENG", englishWord);
            hamroPreferenceManager.putString("eng_root", rootKeyword);

            // The position actually used is stored, including a random pick, so later resumes on
            // the same day and the colour choice see the same row.
            hamroPreferenceManager.putString("position", String.valueOf(position));

        } catch (Exception e) {
            Log.e(TAG, "Unable to load dictionary.", e );
            Toast.makeText(getActivity(), getString(R.string.invalidDictionary, "", e.getMessage()), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Set and cleared within openDictionary, so it only blocks a nested openDictionary call made
     * while showDictionarySearch is running.
     */
    boolean locked = false;

    /**
     * withWord passes the current root keyword as the search text; otherwise the search starts
     * empty.
     */
    private void openDictionary(int tab, boolean withWord) {
        if (locked) {
            Log.w(TAG, "Lock set when openDictionary() called");

        } else {
            locked = true;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showDictionarySearch(withWord ? rootKeyword : "", tab);
            }
            locked = false;
        }
    }

    /**
     * updates the date views
     */
    private void updateDates() {
        NepaliDate todayNepali = DateConverter.getTodayNepali();
        EnglishDate date = DateConverter.convert(todayNepali);

        // The month arrays are indexed with month - 1, so months are 1-based: month 1 reads
        // months[0].
        final String nepaliDay = todayNepali.getDayOfWeekString() + ", " + NepaliDate.toDevnagariLipi(todayNepali.getDay()) + " " + NepaliDate.months[todayNepali.getMonth() - 1];
        nepaliDateText.setText(nepaliDay);
        final String englishDay = date.getDayOfWeekString() + ", " + date.getDay() + " " + EnglishDate.months[date.getMonth() - 1];
        englishDateText.setText(englishDay);
    }

    private void openGames() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectNavItem(R.id.nav_games, true);
        }
    }

    /**
     * speaks the word
     */
    private void speakWord() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && keySide != null) {
            ((MainActivity) activity).speakWord(keySide.keyword);
        }
    }

    /**
     * updates the views with the values
     */
    private void updateViews() {

        // Expects keySide and meaningBlocks from a successful loadWord; onResume calls this method
        // only when keySide is set.
        formatter.showKeySide(englishText, keySide);

        // set Nepali word
        formatter.showMeaning(nepaliText, meaningBlocks, false);
        // colorIndex is set by onResume just before this call.
        cardView.setBackgroundResource(colors[colorIndex]);

        // Builds a SavedWord from the current entry and asks SavedWordManager whether it is saved.
        updateFavoriteState(new SavedWord(keySide, meaningBlocks));
    }

    protected void openNotificationSettings() {
        Intent intent = new Intent(getActivity(), DailyWordPreference.class);
        startActivity(intent);
        sendEvent("notification", "setting", "clicked", 1L);
    }

    public void updateFavoriteState(SavedWord savedWord) {
        SavedWordManager savedWordManager =
                SavedWordManager.getInstance(getContext());
        // Update favorite state
        boolean isFavorite = savedWordManager.isSaved(savedWord);
        favoriteButton.setSelected(isFavorite);
    }

    /**
     * Card colours, picked by row position modulo their count of seven; for example, position 10
     * gives 10 % 7 = 3, the green card.
     */
    private static final int[] colors = new int[]{R.color.card_background_blue,
            R.color.card_background_bluegray,
            R.color.card_background_brown,
            R.color.card_background_green,
            R.color.card_background_orange,
            R.color.card_background_purple,
            R.color.card_background_teal};

    @Override
    public void onClick(View view) {
        Log.i(TAG, "Click on view " + view.toString());

        // tab 0 is English-Nepali, tab 1 is Nepali-English
        switch (view.getId()) {

            case R.id.btnDictionary:
                openDictionary(0, true);
                break;

            case R.id.home_learn_btn:
                ((MainActivity) getActivity()).selectNavItem(R.id.nav_phrase, true);
                break;

            case R.id.home_games_btn:
                openGames();
                break;

            case R.id.home_dictionary_btn:
                openDictionary(0, false);
                break;

            case R.id.home_dictionary_btn_nepali:
                openDictionary(1, false);
                break;

            case R.id.home_favorites_btn:
                ((MainActivity) getActivity()).selectNavItem(R.id.nav_saved_words, true);
                break;

            // Only the buttons registered in onCreateView with this fragment as listener should
            // reach this switch.
            default:
                Log.e(TAG, "onClick() received for unexpected view");
        }
    }

    private int colorIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.word_of_the_day, container, false);

        englishText = (TextView) rootView.findViewById(R.id.eng);
        nepaliText = (TextView) rootView.findViewById(R.id.nep);
        cardView = rootView.findViewById(R.id.word_of_the_day_card);
        // Applies the Nepali font to the meaning view only.
        Utils.applyNepaliFontToIds(getActivity(), rootView, R.id.nep);

        // Must exist before onResume calls loadWord, which uses it to turn the meaning blocks into
        // plain text.
        formatter = new BlockFormatter(getContext(), false);

        nepaliDateText = (TextView) rootView.findViewById(R.id.date_nepali);
        englishDateText = (TextView) rootView.findViewById(R.id.date_english);

        favoriteButton = (AppCompatImageButton) rootView.findViewById(R.id.btnFavorite);
        // The dates are set once, when the view is created.
        updateDates();

        rootView.findViewById(R.id.home_dictionary_btn).setOnClickListener(this);
        rootView.findViewById(R.id.home_dictionary_btn_nepali).setOnClickListener(this);
        rootView.findViewById(R.id.home_games_btn).setOnClickListener(this);
        rootView.findViewById(R.id.home_learn_btn).setOnClickListener(this);
        rootView.findViewById(R.id.home_favorites_btn).setOnClickListener(this);

        // Shares whatever word values the fields hold at the time of the click.
        rootView.findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWord(rootKeyword, englishWord, nepaliWord);
            }
        });

        rootView.findViewById(R.id.btnDictionary).setOnClickListener(this);

        // Focusing the search box does not search here; it switches the app to the dictionary
        // screen, first setting adShown on MainActivity.
        final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).adShown = true;
                        ((MainActivity) getActivity()).selectNavItem(R.id.nav_dictionary, true);
                    }
                }
            }
        };

        EditText searchView = (EditText) rootView.findViewById(R.id.SearchText);
        searchView.setOnFocusChangeListener(focusListener);
        rootView.findViewById(R.id.lens_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lens button reuses the focus listener with hasFocus true, so a tap acts like
                // focusing the search box.
                focusListener.onFocusChange(view, true);
            }
        });


        TextView textView = (TextView) rootView.findViewById(R.id.r_link);
        // The reminder link is shown only when word notifications are off, and it opens
        // DailyWordPreference.
        boolean showReminder = SyncManager.getInstance().getBooleanFromPreference(WORD_NOTIFICATION_ENABLED, true);
        if (!showReminder) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNotificationSettings();
                }
            });
        } else
            textView.setVisibility(View.GONE);

        rootView.findViewById(R.id.btnSpeak).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                speakWord();
            }
        });

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before any word has loaded do nothing.
                if (keySide == null) {
                    return;
                }
                final SavedWord savedWord = new SavedWord(keySide, meaningBlocks);
                // toggle its saved state
                SavedWordManager savedWordManager =
                        SavedWordManager.getInstance(getContext());
                // After toggling, the button state is read back from SavedWordManager instead of
                // being flipped locally.
                savedWordManager.toggleSaved(savedWord, rootView);
                // update UI
                updateFavoriteState(savedWord);
            }
        });

        return rootView;
    }

    /**
     * Changes every day, also after a leap year's day 366; e.g. day 32 of 2024 gives
     * 32 + 740784 = 740816. The daily notification picks its word with the same seed.
     */
    public static int daySeed(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_YEAR) + (366 * calendar.get(Calendar.YEAR));
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, day 32 of 2024 gives seed 740816, which is compared with the stored "SEED"
        // string.
        int seed = daySeed(Calendar.getInstance());

        HamroPreferenceManager pref = new HamroPreferenceManager(getActivity());

        String prevSeed = pref.getString("SEED");
        int position = readPosition(pref);
        // On the first resume of a new day, a random row is picked, say 1234, and stored; later
        // resumes that day read 1234 and load that same row.
        if (!String.valueOf(seed).equals(prevSeed)) {
            loadWord(seed, -1);
            pref.putString("SEED", String.valueOf(seed));
        } else {
            loadWord(seed, position);
        }
        // These read back what loadWord just stored, or the values from an earlier load if this
        // one failed.
        englishWord = pref.getString("ENG");
        nepaliWord = pref.getString("NEP");
        rootKeyword = pref.getString("eng_root");

        //updates the selectedColor position
        position = readPosition(pref);
        // No stored position gives colour 0; otherwise the colour follows the row, so it stays the
        // same for the whole day.
        colorIndex = position < 0 ? 0 : position % colors.length;
        // Without a loaded word there is nothing to show.
        if (keySide != null) {
            updateViews();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
