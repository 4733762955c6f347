/*
 * Hangman welcome screen that shows high score, level, words solved and total score from
 * ScoreManager in custom asset fonts and starts HangmanGameActivity from the play button. Scores
 * are read in onResume rather than onCreateView, so they refresh on return from the game. The
 * rootView field set at the end of onCreateView must exist before refreshScores looks up the value
 * views.
 */
package com.norvofen.dictionary.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.HangmanGameActivity;
import com.norvofen.dictionary.game.hangman.ScoreManager;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.library.fragment.BaseFragment;

import java.text.DecimalFormat;

public class GameWelcomeFragment extends BaseFragment {
    private ScoreManager scoreManager;
    private View rootView;

    /**
     * Builds a new DecimalFormat on every call, so the pattern may change between calls.
     */
    public static String formatNumber(String format, double num) {
        final DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(num);
    }

    @Override
    public String getFragmentTrackingName() {
        return "GameWelcomeFragment";
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        scoreManager = new ScoreManager(getActivity());
        // This local shadows the field, which is assigned only just before returning.
        View rootView = inflater.inflate(R.layout.score_view, container, false);
        final int[] ribbonFontIds = {
                R.id.txtHighScore,
                R.id.txtLevel,
                R.id.txtWordsSolved,
                R.id.txtValue_HighScore,
                R.id.txtValue_Level,
                R.id.txtValue_WordsSolved,
                R.id.txtTotalScore,
                R.id.txtValue_TotalScore
        };
        applyRibbonFont(rootView, ribbonFontIds);

        final int[] rangerFontIds = {
                R.id.txtWelcome
        };
        applyRangerFont(rootView, rangerFontIds);
        // The play button is not in the welcome id list, so the same font is loaded and set on it
        // directly.
        final Typeface rangerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Ranger.ttf");
        Button playButton = (Button) rootView.findViewById(R.id.btnPlay);
        playButton.setTypeface(rangerTypeface);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGame();
            }
        });
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshScores();
    }

    /**
     * Each score is formatted and written to its value view, which must exist in the inflated
     * layout.
     */
    private void refreshScores() {
        setValueText(R.id.txtValue_HighScore, formatScore(scoreManager.getHighScore()));
        setValueText(R.id.txtValue_Level, formatScore(scoreManager.getLevel()));
        setValueText(R.id.txtValue_WordsSolved, formatScore(scoreManager.getWordsSolved()));
        setValueText(R.id.txtValue_TotalScore, formatScore(scoreManager.getTotalScore()));
    }

    /**
     * DecimalFormat uses only the last grouping interval, so this pattern groups by threes:
     * 1234567 gives "1,234,567", with the separator following the default locale.
     */
    public String formatScore(long score) {
        return formatNumber("##,##,##,###", score);
    }

    /**
     * Ids missing from the layout are skipped instead of failing.
     */
    private void setValueText(int textViewId, String value) {
        TextView textView = (TextView) rootView.findViewById(textViewId);
        if (textView != null) {
            textView.setText(value);
        }
    }

    private void applyRibbonFont(View rootView, int[] scoreFontIds) {
        Utils.applyFontToIds(getActivity(), "Ribbon_V2_2011.otf", rootView, scoreFontIds);
    }

    private void applyRangerFont(View rootView, int[] welcomeToId) {
        Utils.applyFontToIds(getActivity(), "Ranger.ttf", rootView, welcomeToId);
    }

    /**
     * Starts the hangman game as a new activity; the flag clears it from the task when the task is
     * reset.
     */
    private void openGame() {
        Intent intent = new Intent(getActivity(), HangmanGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }
}
