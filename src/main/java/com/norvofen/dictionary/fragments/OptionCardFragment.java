/*
 * Runs a multiple-choice quiz one question at a time and keeps each question's answer in
 * SharedPreferences. onCreateView inflates and binds the views and reads the arguments. The quiz
 * JSON arrives through onValueLoaded, is parsed with Gson, and restoreProgress reloads the saved
 * answers and position. Picking an option enables Next. Next records an OptionQuizStatus for the
 * current index in statusMap, recounts the score and moves on through navigate; on the last
 * question, navigate opens a finish dialog with save, share and retake choices. onDetach writes
 * the answers, position and counts back under keys prefixed by keyId.
 */
package com.norvofen.dictionary.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.WordViewActivity;
import com.norvofen.dictionary.entity.OptionDataQuizCollection;
import com.norvofen.dictionary.entity.OptionQuizServerData;
import com.norvofen.dictionary.entity.OptionQuizStatus;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.library.fragment.KeyValueSupportFragment;
import com.norvofen.library.sync.SyncManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionCardFragment extends KeyValueSupportFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Null until onValueLoaded runs; an empty list if the loaded value was null.
     */
    private List<OptionQuizServerData> quizItems;
    /**
     * From the "KeyId" argument. It prefixes every preference key and is what getKey returns.
     */
    private String keyId;
    private int currentPosition;
    private TextView titleView, txtQuestionView, resultView;
    private RadioGroup answerGroup;
    private TextView answerResultView;
    /**
     * Always recounted from statusMap by updateScoreText, never incremented directly.
     */
    private int attemptedCount, correctCount;
    private ImageButton speakButton, btnNext, btnPrev;

    /**
     * Zero-based index into quizItems, saved under keyId + "location".
     */
    private int currentIndex = 0;

    /**
     * Maps question index to its recorded answer. It is null after restoreProgress when nothing
     * was saved under keyId, and the click handlers create it on demand.
     */
    private HashMap<Integer, OptionQuizStatus> statusMap;
    OptionQuizStatus currentStatus;

    // Drops a trailing parenthesised part so only the word itself is spoken
    private String stripParentheses(String question) {
        // Cuts only when "(" is at index 2 or later, e.g. "apple (fruit)" gives "apple " with its
        // trailing space. A string starting with "(" is kept whole, and null passes through as
        // null.
        String toSpeak;
        if (question != null)
            if (question.indexOf("(") > 1) {
                toSpeak = question.substring(0, question.indexOf("("));
            } else {
                toSpeak = question;
            }
        else
            toSpeak = question;

        return toSpeak;
    }


    /**
     * The message reads like "Completed quiz <category>-- and scored 7" then "out of 10" on the
     * next line; the subject carries just the correct count.
     */
    private void shareScore() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("text/plain");
        String text = "Completed quiz " + getArguments().getString("category") + "-- and scored " + correctCount + "\n" +
                "out of " + quizItems.size();
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n" + "-via Lexicon App https://lexicon.example/get");
        String shareBody = "Score: " + correctCount;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
        sendEvent("Share", "Score", correctCount + "", 1L);
        startActivity(Intent.createChooser(intent, "Share using"));
    }


    /**
     * Only these two host activity types have speakWord; under any other host nothing is spoken.
     */
    private void speakQuestion() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).speakWord(stripParentheses(quizItems.get(currentIndex).getQuestion()));
        } else if (activity instanceof WordViewActivity) {
            ((WordViewActivity) activity).speakWord(stripParentheses(quizItems.get(currentIndex).getQuestion()));
        }

    }

    /**
     * Null until loadPreferences runs from onValueLoaded. onDetach writes through it inside a
     * NullPointerException catch, so nothing is written if it was never set.
     */
    private SharedPreferences mPrefs;

    /**
     * One preferences file holds every quiz; each quiz's entries are kept apart by the keyId
     * prefix.
     */
    private SharedPreferences loadPreferences() {
        mPrefs = getActivity().getSharedPreferences("com.nepalidictionary.flashcard.optionquiz.status", Context.MODE_PRIVATE);
        return mPrefs;
    }

    /**
     * Index 0 gives "a) " and 10 gives "k) "; 11 and above return null.
     */
    public String optionLabel(int idx) {

        String[] options = new String("a,b,c,d,e,f,g,h,i,j,k").split(",");

        if (idx < options.length) {
            return options[idx] + ") ";
        }
        return null;
    }

    /**
     * Must run before restoreProgress or showQuestion, which use these fields. Next, Prev and
     * speak all route to onClick.
     */
    public void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.titleopt);
        answerResultView = (TextView) rootView.findViewById(R.id.txtResultopt);
        txtQuestionView = (TextView) rootView.findViewById(R.id.txtQuestion);
        resultView = (TextView) rootView.findViewById(R.id.txtshowres);
        answerGroup = (RadioGroup) rootView.findViewById(R.id.rgAnswer);
        speakButton = (ImageButton) rootView.findViewById(R.id.btnSpeakquiz);
        speakButton.setOnClickListener(this);
        btnNext = (ImageButton) rootView.findViewById(R.id.btnNext);
        btnPrev = (ImageButton) rootView.findViewById(R.id.btnPrev);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
    }

    /**
     * E.g. 5 attempted with 3 correct shows "3 : 2". Unanswered questions count toward neither
     * number.
     */
    public void updateScoreText(HashMap<Integer, OptionQuizStatus> statusMap) {
        correctCount = 0;
        attemptedCount = 0;
        for (OptionQuizStatus s : statusMap.values()) {
            if (s.isAttempted()) {
                attemptedCount++;
            }
            if (s.isCorrect()) {
                correctCount++;
            }
        }

        int incorrectCount = attemptedCount - correctCount;
        answerResultView.setText(correctCount + " : " + incorrectCount);


    }

    /**
     * Reads position and the JSON map, then calls showQuestion before re-checking the saved
     * option, because showQuestion rebuilds the radio buttons. When no map was saved, both nav
     * buttons are disabled and the score reads 0 : 0.
     */
    public void restoreProgress() {
        currentIndex = (mPrefs.getInt(keyId + "location", 0));
        String Data = (mPrefs.getString(keyId, null));
        Gson gson = new Gson();

        Type type = new TypeToken<HashMap<Integer, OptionQuizStatus>>() {
        }.getType();
        statusMap = gson.fromJson(Data, type);
        showQuestion(currentIndex);
        if (statusMap != null) {
            currentStatus = statusMap.get(currentIndex);
            if (currentStatus != null && currentStatus.isAttempted()) {
                // Works because showQuestion adds the radio buttons in option order, so child
                // index equals option index.
                RadioButton restorerb = (RadioButton) answerGroup.getChildAt(currentStatus.getUserIndex());
                restorerb.setChecked(true);
                if (currentIndex == 0)
                    btnPrev.setEnabled(false);
            }

            updateScoreText(statusMap);
        } else {
            statusMap = new HashMap<Integer, OptionQuizStatus>();
            currentStatus = new OptionQuizStatus();
            btnNext.setEnabled(false);
            btnPrev.setEnabled(false);
            answerResultView.setText(" 0 : 0 ");
        }


    }

    /**
     * Rebuilds the option buttons from scratch. Next starts disabled and is enabled when an option
     * is clicked or the question was already answered. Answered questions get disabled buttons,
     * the right option in green and a wrong pick in red.
     */
    public void showQuestion(int currentIndex) {
        btnNext.setEnabled(false);
        titleView.setText(getArguments().getString("category") + " -  " + (currentIndex + 1) + "/" + quizItems.size());
        this.answerGroup.clearCheck();
        this.answerGroup.removeAllViews();

        List<String> answers = quizItems.get(currentIndex).getOptions();
        String question = quizItems.get(currentIndex).getQuestion();

        txtQuestionView.setText(question);
        for (int i = 0; i < answers.size(); i++) {
            RadioButton rb = new RadioButton(getActivity());
            Utils.applyNepaliFont(getActivity(), rb);
            rb.setText(optionLabel(i) + answers.get(i));
            // The id is the option index, so getCheckedRadioButtonId in onClick yields the chosen
            // index directly.
            rb.setId(i);
            rb.setTextColor(Color.BLACK);
            rb.setTextSize(18);
            rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_selector));
            rb.setOnClickListener(this);
            // An answered question's buttons are disabled, so a recorded answer cannot be changed.
            if (statusMap != null && statusMap.get(currentIndex) != null) {
                if (statusMap.get(currentIndex).isAttempted()) {
                    rb.setEnabled(false);
                } else {
                    rb.setEnabled(true);
                }

            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            this.answerGroup.addView(rb, params);
        }
        if (statusMap != null) {
            if ((statusMap.get(currentIndex) != null)) {
                if ((statusMap.get(currentIndex).isAttempted())) {

                    RadioButton correctRadio = (RadioButton) this.answerGroup.getChildAt(quizItems.get(currentIndex).getAnswerIndex());
                    RadioButton currentRadio = (RadioButton) this.answerGroup.getChildAt(statusMap.get(this.currentIndex).getUserIndex());
                    this.answerGroup.setEnabled(false);
                    this.answerGroup.setClickable(false);
                    btnNext.setEnabled(true);
                    btnPrev.setEnabled(true);
                    if (statusMap.get(currentIndex).isCorrect()) {
                        resultView.setTextColor(Color.parseColor("#2E7D32"));
                        resultView.setText("Correct Answer");
                        correctRadio.setTextColor(Color.parseColor("#2E7D32"));
                        currentRadio.setChecked(true);

                    } else {
                        resultView.setTextColor(Color.RED);
                        resultView.setText("Wrong Answer");
                        correctRadio.setTextColor(Color.parseColor("#2E7D32"));
                        currentRadio.setChecked(true);
                        currentRadio.setTextColor(Color.RED);

                    }

                } else {
                    this.answerGroup.setEnabled(true);
                    resultView.setText("");
                }
            } else {
                this.answerGroup.setEnabled(true);
                resultView.setText("");
            }
        } else {
            this.answerGroup.setEnabled(true);
            resultView.setText("");
        }
    }

    // direction: 0 resets to the first question, 1 moves forward (finishing on the last one), -1 moves back
    public void navigate(int direction) {

        // Direction 0 only resets the index. Direction 1 on the last question does not advance; it
        // shows the dialog and leaves the index there. The Prev button state is refreshed for
        // every direction.
        if (direction == 0)
            currentIndex = 0;
        if (direction == 1) {
            if (currentIndex == (quizItems.size() - 1)) {
                // Unanswered questions count as wrong, e.g. 10 questions with 7 correct gives 3.
                int wrongAnswers = quizItems.size() - correctCount;
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_quiz_finish);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                TextView txtRightCount = (TextView) dialog.findViewById(R.id.txtRightCount);
                TextView txtWrongCount = (TextView) dialog.findViewById(R.id.txtWrongCount);
                txtRightCount.setText("Correct Answers :" + correctCount);
                txtWrongCount.setText("Wrong Answers :" + wrongAnswers);
                Button save = (Button) dialog.findViewById(R.id.btnSaveandQuit);

                // Integer percent, e.g. 7 × 100 / 10 = 70; the list is non-empty here, since the
                // index is its last element.
                sendEvent("Quiz", getKey(), "correct_percent", (correctCount * 100) / quizItems.size());

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the index to 0 before leaving, so a later save in onDetach stores
                        // position 0.
                        navigate(0);
                        getFragmentManager().popBackStack();
                        dialog.dismiss();

                    }
                });

                Button share = (Button) dialog.findViewById(R.id.btnFcardShare);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the answers and counts first; restoreProgress then redraws from
                        // what was stored before the share sheet opens.
                        Gson gson = new Gson();
                        String jsondata = gson.toJson(statusMap);
                        mPrefs.edit().putString(keyId, jsondata).commit();
                        mPrefs.edit().putInt(keyId + "Progress", attemptedCount).commit();
                        mPrefs.edit().putInt(keyId + "totalWords", quizItems.size()).commit();
                        mPrefs.edit().putInt(keyId + "totalCorrect", correctCount).commit();
                        restoreProgress();
                        shareScore();
                        dialog.dismiss();

                    }
                });
                Button retake = (Button) dialog.findViewById(R.id.btnretakeQuiz);
                retake.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the answers and scores and starts again at the first question.
                        statusMap.clear();
                        updateScoreText(statusMap);
                        // The cleared map is saved as an empty JSON object, so restoreProgress
                        // reads back an empty, non-null map and reopens question 1 with a 0 : 0
                        // score.
                        mPrefs.edit().putInt(keyId + "location", 0).commit();
                        Gson gson = new Gson();
                        String jsondata = gson.toJson(statusMap);
                        mPrefs.edit().putString(keyId, jsondata).commit();
                        mPrefs.edit().putInt(keyId + "Progress", attemptedCount).commit();
                        mPrefs.edit().putInt(keyId + "totalWords", quizItems.size()).commit();
                        mPrefs.edit().putInt(keyId + "totalCorrect", correctCount).commit();
                        restoreProgress();

                        dialog.dismiss();

                    }
                });
                dialog.show();
            } else
                currentIndex++;
        } else if (direction == -1) {
            if (currentIndex > 0)
                currentIndex--;
        }
        if (currentIndex == 0)
            btnPrev.setEnabled(false);
        else
            btnPrev.setEnabled(true);

        if (currentIndex == quizItems.size()) {
        }


    }


    @Override
    public String getFragmentTrackingName() {
        return "OptionQuizFragment";
    }

    @Override
    protected String getKey() {
        return keyId;
    }


    /**
     * Next stores a fresh status for the current index, replacing any earlier one, and scores it
     * by comparing the checked button id with the answer index. It then moves on and redraws: if
     * the new question was answered before, its pick is checked again; otherwise Next stays
     * disabled. On the last question the index does not move, so the same question is redrawn
     * behind the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                try {
                    if (statusMap == null) {

                        statusMap = new HashMap<Integer, OptionQuizStatus>();
                    }
                    currentStatus = new OptionQuizStatus();
                    currentStatus.setAttempted(true);
                    currentStatus.setUserIndex(answerGroup.getCheckedRadioButtonId());
                    currentStatus.setLocation(currentIndex);
                    if (currentStatus.getUserIndex() == quizItems.get(currentIndex).getAnswerIndex()) {
                        currentStatus.setCorrect(true);

                    } else {
                        currentStatus.setCorrect(false);

                    }

                    statusMap.put(currentIndex, currentStatus);
                    updateScoreText(statusMap);
                    navigate(1);
                    showQuestion(currentIndex);
                    if (statusMap.get(currentIndex) != null) {
                        currentStatus = statusMap.get(currentIndex);
                        RadioButton restorerb = (RadioButton) answerGroup.getChildAt(currentStatus.getUserIndex());
                        restorerb.setChecked(true);

                    } else {
                        btnNext.setEnabled(false);
                    }
                } catch (NullPointerException e) {

                }
                break;
            case R.id.btnPrev:
                try {
                    if (statusMap == null) {
                        statusMap = new HashMap<Integer, OptionQuizStatus>();
                    }
                    navigate(-1);
                    showQuestion(currentIndex);
                    if (statusMap.get(currentIndex) != null) {
                        currentStatus = statusMap.get(currentIndex);
                        RadioButton restorerb = (RadioButton) answerGroup.getChildAt(currentStatus.getUserIndex());
                        restorerb.setChecked(true);

                    } else {
                        btnNext.setEnabled(false);
                    }
                } catch (NullPointerException e) {

                }
                break;
            case R.id.btnSpeakquiz:

                speakQuestion();
                break;
            // Reached by the option radio buttons, whose ids are option indices; a pick enables
            // both nav buttons.
            default:
                btnNext.setEnabled(true);
                btnPrev.setEnabled(true);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No quiz content is loaded here; it arrives later through onValueLoaded. onCreateView
        // also asks SyncManager to auto-sync this key at a one-day interval.
        rootView = inflater.inflate(R.layout.optionquizfragment, container, false);
        bindViews();



        currentPosition = getArguments().getInt("currPos");
        keyId = getArguments().getString("KeyId");

        SyncManager.getInstance().autoSyncKeyValue(getActivity(), getKey(), DateUtils.DAY_IN_MILLIS);
        return rootView;
    }

    @Override
    public void onDetach() {
        // Saves five entries under keyId: the map JSON, plus "location", "Progress", "totalWords"
        // and "totalCorrect". Each commit happens separately, so a null field stops the remaining
        // writes, and the earlier ones stay stored.
        try {
            Gson gson = new Gson();
            String jsondata = gson.toJson(statusMap);
            mPrefs.edit().putString(keyId, jsondata).commit();
            mPrefs.edit().putInt(keyId + "location", currentIndex).commit();
            mPrefs.edit().putInt(keyId + "Progress", attemptedCount).commit();
            mPrefs.edit().putInt(keyId + "totalWords", quizItems.size()).commit();
            mPrefs.edit().putInt(keyId + "totalCorrect", correctCount).commit();
        } catch (NullPointerException e) {
        }

        super.onDetach();
    }

    @Override
    protected void onValueLoaded(String value) {
        if (value != null) {
            OptionDataQuizCollection server_data = new OptionDataQuizCollection();
            Gson gson = new Gson();
            server_data = gson.fromJson(value, OptionDataQuizCollection.class);
            quizItems = server_data.getQuiz();
            loadPreferences();
            speakButton.setVisibility(View.VISIBLE);
            restoreProgress();

        } else {
            quizItems = new ArrayList<OptionQuizServerData>();
        }
    }
}
