/*
 * Runs a flashcard quiz over a word list that the key-value base class delivers as JSON to
 * onValueLoaded, which parses it, opens the status preferences and calls loadProgress to restore
 * the saved card and a per-position answer map. Next and Previous move position through moveCard
 * and redraw the card, showing the meaning when the map marks that card revealed. Tapping the
 * reveal text shows the meaning and disables navigation until Correct or Wrong calls recordAnswer,
 * which stores the answer by position, recounts totals and advances, or opens a finish dialog on
 * the last card. The map, position and totals are written back under quizKey-derived preference
 * keys on detach and from the dialog buttons. onCreateView must set quizKey and the views, and
 * onValueLoaded must set words and statusPrefs, before any navigation or answer method runs.
 */
package com.norvofen.dictionary.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.WordViewActivity;
import com.norvofen.dictionary.entity.FlashCardQuizStatus;
import com.norvofen.dictionary.entity.FlashQuizDataServer;
import com.norvofen.dictionary.entity.QuizCollection;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class FlashCardFragment extends KeyValueSupportFragment implements View.OnClickListener {
    private static final String LOG = "RandomWordFragment";
    private BlockFormatter blockFormatter;
    /**
     * Quiz entries in card order; null until onValueLoaded parses a non-null value.
     */
    private List<FlashQuizDataServer> words;
    private View rootView;
    private TextView titleText;
    private TextView resultText;
    private TextView wordText;
    private TextView meaningText;
    private TextView showResultText;
    private ImageButton correctButton;
    private ImageButton wrongButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton speakButton;
    private int correctCount;
    private int currentPosition;
    /**
     * Count of map entries marked revealed; the wrong count shown is revealedCount minus
     * correctCount.
     */
    private int revealedCount;
    FlashCardQuizStatus currentStatus;
    /**
     * Zero-based index into words of the card on screen, also saved under quizKey + "location".
     */
    private int position = 0;
    private SharedPreferences statusPrefs;
    private String quizKey;
    /**
     * Answer status keyed by card position; only answered cards have entries.
     */
    private HashMap<Integer, FlashCardQuizStatus> statusMap;
    /**
     * Makes a nested loadProgress call return without doing anything while one is running.
     */
    private boolean loading = false;

    /**
     * Cuts at the first "(" only when it sits past index 1, keeping any trailing space: "run
     * (verb)" gives "run ", while "a(b)" and "(x)" come back unchanged, and null gives null.
     */
    private static String stripParenthesis(final String name) {
        if (name == null) {
            return null;
        } else {
            if (name.indexOf("(") > 1) {
                return name.substring(0, name.indexOf("("));
            }
        }
        return name;
    }

    /**
     * Speaks the current card's English through the hosting activity; any other host type is
     * ignored.
     */
    private void speakCurrentWord() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).speakWord(stripParenthesis(words.get(position).getEnglish()));
        } else if (activity instanceof WordViewActivity) {
            ((WordViewActivity) activity).speakWord(stripParenthesis(words.get(position).getEnglish()));
        }
    }

    /**
     * Builds a plain-text share of correctCount out of words.size() for the "cat" argument,
     * records an analytics event, then opens a chooser.
     */
    private void shareScore() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.setType("text/plain");
        String category = getArguments().getString("cat");
        String scoreText = "Completed Flashcard challange--" + category + "-- and  with score " + correctCount + "\nout of " + words.size();
        String shareBody = scoreText;
        shareBody += "\n\n-via Sample Wordbook https://wordbook.example/app";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Score: " + correctCount);
        sendEvent("Share", "Score", correctCount + "", 1L);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }


    /**
     * statusPrefs stays null until this runs from onValueLoaded, so every save or load path
     * depends on the value having loaded first.
     */
    private SharedPreferences getStatusPrefs() {
        statusPrefs = getActivity().getSharedPreferences("com.nepalidictionary.flashcard.quiz.status", Context.MODE_PRIVATE);
        return statusPrefs;
    }

    /**
     * Restores position from quizKey + "location" (default 0) and the map from quizKey's JSON; a
     * saved position must still be a valid index into words.
     */
    public void loadProgress() {
        if (!loading) {
            loading = true;
            Gson gson = new Gson();
            position = statusPrefs.getInt(quizKey + "location", 0);
            String json = statusPrefs.getString(quizKey, null);
            // The anonymous TypeToken subclass keeps the generic type so Gson rebuilds a HashMap
            // with Integer keys from the JSON's string keys.
            Type type = new TypeToken<HashMap<Integer, FlashCardQuizStatus>>() {
            }.getType();
            statusMap = gson.fromJson(json, type);
            showWord(words.get(position));
            if(statusMap!=null){
                currentStatus = statusMap.get(position);
                // A revealed card is restored with its meaning shown and the reveal text no longer
                // clickable.
                if (currentStatus != null && currentStatus.isRevealed()) {
                    showMeaning(words.get(position));
                    showResultText.setClickable(false);
                    showResultText.setText("Word Card Revealed");
                }
                updateCounters(statusMap);
            }else{
                Log.d("Re","Reached elsse");
                // With nothing stored, Gson returns null for the null JSON, so an empty map is
                // started here.
                statusMap = new HashMap<Integer, FlashCardQuizStatus>();
                currentStatus = new FlashCardQuizStatus();
                int wrongCount = revealedCount - correctCount;
                resultText.setText(0 + " : " + wrongCount);
            }

            loading = false;
        }

    }

    // 0 resets to the first card, 1 advances (wrapping to the start), -1 steps back
    public void moveCard(int status) {
        // Example with 5 words: from position 4, status 1 wraps to 0; from position 0, status -1
        // leaves it at 0.
        if (status == 0) {
            position = 0;
        }
        if (status == 1) {
            if (position == words.size() - 1) {
                position = 0;
            } else {
                position++;
            }
        } else if (status == -1) {
            if (position > 0) {
                position--;
            }
        }

    }

    /**
     * Title shows a one-based position, so position 2 of 10 words reads "3 / 10"; keys starting
     * with "LocalDict" use "Dictionary" instead of the "cat" argument.
     */
    public void showWord(FlashQuizDataServer word) {
        int count = words.size();
        int displayPosition = position + 1;
        if(!quizKey.startsWith("LocalDict")) {
            titleText.setText(getArguments().getString("cat") + " - " + displayPosition + " / " + count);
        }else{
            titleText.setText("Dictionary" + " - " + displayPosition + " / " + count);
        }
        wordText.setText(word.getEnglish());
    }

    /**
     * Recounts from zero over every entry, so overwriting an entry never double counts; e.g. three
     * entries with two correct display "2 : 1". An empty map leaves the text as it was.
     */
    public void updateCounters(HashMap<Integer, FlashCardQuizStatus> statusflash) {
        correctCount = 0;
        revealedCount = 0;
        for (FlashCardQuizStatus status : statusflash.values()) {
            if (status.isCorrect()) {
                correctCount++;
            }
            if (status.isRevealed()) {
                revealedCount++;
            }
            int wrongCount = revealedCount - correctCount;
            resultText.setText(correctCount + " : " + wrongCount);

        }
    }

    /**
     * Replaces any earlier status for this position, so answering a card again counts only the
     * latest answer.
     */
    public void recordAnswer(boolean correct) {
        currentStatus = new FlashCardQuizStatus();
        if (correct) {
            currentStatus.setCorrect(true);
        } else {
            currentStatus.setCorrect(false);

        }
        currentStatus.setRevealed(true);
        currentStatus.setLocation(position);
        statusMap.put(position, currentStatus);
        updateCounters(statusMap);
        if(position == words.size() -1){
            // Unanswered cards count as wrong here: 10 words with 6 correct and 2 unanswered show
            // "Wrong Answers :4".
            int wrongCount = words.size() - correctCount;
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_quiz_finish);
            // Back and outside taps cannot close the dialog, so one of its three buttons must be
            // used.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView txtRightCount = (TextView) dialog.findViewById(R.id.txtRightCount);
            TextView txtWrongCount = (TextView) dialog.findViewById(R.id.txtWrongCount);
            txtRightCount.setText("Correct Answers :" + correctCount);
            txtWrongCount.setText("Wrong Answers :" + wrongCount);
            Button btnSaveandQuit = (Button) dialog.findViewById(R.id.btnSaveandQuit);
            btnSaveandQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting position before leaving makes the location saved in onDetach point
                    // at the first card.
                    moveCard(0);
                    getFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
            final Button btnRetakeQuiz = (Button) dialog.findViewById(R.id.btnretakeQuiz);
            final Button btnShareQuiz = (Button) dialog.findViewById(R.id.btnFcardShare);
            btnShareQuiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the map and totals with location 0, then reloads; the map is not
                    // cleared, so answered cards reappear revealed. Each put uses its own editor
                    // and apply, which writes asynchronously.
                    Gson gson = new Gson();
                    String json = gson.toJson(statusMap);
                    statusPrefs.edit().putString(quizKey, json).apply();
                    statusPrefs.edit().putInt(quizKey + "Progress", revealedCount).apply();
                    statusPrefs.edit().putInt(quizKey + "totalWords", words.size()).apply();
                    statusPrefs.edit().putInt(quizKey + "totalCorrect", correctCount).apply();
                    statusPrefs.edit().putInt(quizKey + "location", 0).apply();
                    loadProgress();
                    shareScore();
                    dialog.dismiss();
                }
            });
            // Same save and reload as the share button, without sharing.
            btnRetakeQuiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson = new Gson();
                    String json = gson.toJson(statusMap);
                    statusPrefs.edit().putString(quizKey, json).apply();
                    statusPrefs.edit().putInt(quizKey + "Progress", revealedCount).apply();
                    statusPrefs.edit().putInt(quizKey + "totalWords", words.size()).apply();
                    statusPrefs.edit().putInt(quizKey + "totalCorrect", correctCount).apply();
                    statusPrefs.edit().putInt(quizKey + "location", 0).apply();
                    loadProgress();
                    dialog.dismiss();
                }
            });
            dialog.show();

            // Redraws the last card behind the dialog with its meaning cleared.
            showWord(words.get(position));
            meaningText.setText("");
        }else{
            // Shows the next card as Next does, revealed or ready to reveal.
            nextCard();
        }
        // Undoes what the reveal click hid and disabled, so navigation works again after an
        // answer.
        showResultText.setVisibility(View.VISIBLE);
        nextButton.setEnabled(true);
        previousButton.setEnabled(true);
    }

    /**
     * Needs rootView inflated first; the reveal, correct and wrong listeners are attached in
     * onCreateView instead.
     */
    public void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.titleflc);
        resultText = (TextView) rootView.findViewById(R.id.txtResult);
        wordText = (TextView) rootView.findViewById(R.id.txtWord);
        meaningText = (TextView) rootView.findViewById(R.id.txtMeaning);
        showResultText = (TextView) rootView.findViewById(R.id.txtshowResult);
        correctButton = (ImageButton) rootView.findViewById(R.id.txtCorrect);
        wrongButton = (ImageButton) rootView.findViewById(R.id.txtWrong);
        nextButton = (ImageButton) rootView.findViewById(R.id.btnNext);
        previousButton = (ImageButton) rootView.findViewById(R.id.btnPrevious);
        speakButton = (ImageButton) rootView.findViewById(R.id.btnSpeakflashcard);
        speakButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    public void showMeaning(FlashQuizDataServer word) {
        meaningText.setText(word.getNepali());
    }

    /**
     * At position 0 this stays on the first card and just redraws it.
     */
    public void previousCard() {
        moveCard(-1);
        meaningText.setText("");

        if (statusMap.get(position) != null) {
            if (statusMap.get(position).isRevealed()) {
                showWord(words.get(position));
                showMeaning(words.get(position));
                showResultText.setText("Word Card Revealed");
                showResultText.setClickable(false);
            } else {
                showResultText.setText("Reveal Card");
                showResultText.setClickable(true);
                showWord(words.get(position));
            }
        } else {
            showResultText.setText("Reveal Card");
            showResultText.setClickable(true);
            showWord(words.get(position));
        }
    }

    public void nextCard() {
        moveCard(1);
        meaningText.setText("");
        // Cards with no entry or an unrevealed entry get a clickable reveal prompt.
        if (statusMap.get(position) != null) {
            if (statusMap.get(position).isRevealed()) {
                showWord(words.get(position));
                showMeaning(words.get(position));
                showResultText.setText("Word Card Revealed");
                showResultText.setClickable(false);
            } else {
                showResultText.setText("Reveal Word");
                showResultText.setClickable(true);
                showWord(words.get(position));
            }

        } else {
            showResultText.setText("Reveal Word");
            showResultText.setClickable(true);
            showWord(words.get(position));
        }

    }

    @Override
    public String getFragmentTrackingName() {
        return "FlashCardFragment";
    }

    @Override
    protected String getKey() {
        return quizKey;
    }

    @Override
    public void onClick(View v) {
        // Next and Previous ignore a NullPointerException, such as one raised before words or the
        // map exist.
        switch (v.getId()) {
            case R.id.btnNext:
                try {
                    nextCard();
                } catch (NullPointerException e) {
                }
                break;
            case R.id.btnPrevious:
                try {
                    previousCard();
                } catch (NullPointerException e) {
                }
                break;
            case R.id.btnSpeakflashcard:
                speakCurrentWord();
                break;
            case R.id.txtCorrect:
                // Answers are recorded only once words has loaded and position is inside the list.
                if (words != null && position <= words.size() - 1) {
                    recordAnswer(true);
                }
                break;
            case R.id.txtWrong:
                if (words != null && position <= words.size() - 1) {
                    recordAnswer(false);
                }
                break;
            case R.id.txtshowResult:
                // Hides the prompt and locks navigation so the card must be marked correct or
                // wrong before moving on.
                showMeaning(words.get(position));
                showResultText.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the "currPos" and "KeyId" arguments; quizKey is also what getKey hands the base
        // class.
        rootView = inflater.inflate(R.layout.flashcardparent, container, false);
        blockFormatter = new BlockFormatter(getContext(), false);
        initViews();
        correctCount = 0;
        revealedCount = 0;
        Utils.applyNepaliFontToIds(getActivity(), rootView, R.id.txtMeaning);
        showResultText.setOnClickListener(this);
        correctButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
        currentPosition = getArguments().getInt("currPos");
        quizKey = getArguments().getString("KeyId");
        // Only keys not starting with "LocalDict" are synced, once a day.
        if(!quizKey.startsWith("LocalDict")) {
            SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        // Any NullPointerException here, as when data never loaded and statusPrefs is still null,
        // is caught so detaching continues.
        try{
            Gson gson = new Gson();
            String json = gson.toJson(statusMap);
            statusPrefs.edit().putString(quizKey, json).apply();
            // Stores the live position so the quiz resumes on this card, unlike the dialog
            // buttons, which store 0.
            statusPrefs.edit().putInt(quizKey + "location", position).apply();
            statusPrefs.edit().putInt(quizKey + "Progress", revealedCount).apply();
            statusPrefs.edit().putInt(quizKey + "totalWords", words.size()).apply();
            statusPrefs.edit().putInt(quizKey + "totalCorrect", correctCount).apply();
        }catch (NullPointerException e){}

        super.onDetach();
    }

    @Override
    protected void onValueLoaded(String value) {

        final Gson gson = new Gson();
        // A null value is ignored and the card area stays empty; each non-null value reparses the
        // list and reloads progress.
        if (value != null) {
            QuizCollection quizCollection = gson.fromJson(value, QuizCollection.class);
            this.words = quizCollection.getQuiz();

            statusPrefs = getStatusPrefs();
            showResultText.setEnabled(true);
            speakButton.setVisibility(View.VISIBLE);
            loadProgress();

        }
    }


}
