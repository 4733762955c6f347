/*
 * Runs a hangman game in a fragment. onCreateView wires the on-screen keyboard to onGuess and the
 * play button to onPlayClicked, then starts the first round at once. Each round builds a GameState
 * from a word and its meaning taken from a TextFileWordProvider. Guesses update that state,
 * refreshViews copies it into the text views and gallows image, and endRound shows a score card
 * when the word is solved or seven wrong guesses are reached. A RefreshHandler ticks the clock
 * once a second while a round runs and the fragment is not paused, and every fourth round tries to
 * show an interstitial ad.
 */
package com.norvofen.dictionary.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.game.hangman.GameState;
import com.norvofen.dictionary.game.hangman.ScoreManager;
import com.norvofen.dictionary.game.hangman.TextFileWordProvider;
import com.norvofen.dictionary.game.hangman.WordProviders;
import com.norvofen.dictionary.game.hangman.view.KeyboardView;
import com.norvofen.dictionary.util.Utils;
import com.norvofen.library.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

@SuppressLint("DefaultLocale")
public class HangmanFragment extends BaseFragment {
    /**
     * Created in onCreateView before the first onPlayClicked, because startRound schedules its
     * first tick on it.
     */
    private HangmanFragment.RefreshHandler refreshHandler;
    KeyboardView keyboard;
    /**
     * Starts at -1 and is carried through saved instance state under "mColorRes".
     */
    private int colorRes = -1;
    private String hint = "";

    private String solution = "";

    private TextView solutionView;
    private TextView hintView;
    private TextView attemptsView;
    private TextView timeView;
    private TextView multiplierView;
    private View scoreCard;
    private View rootView;
    private ImageView hangmanImage;
    /**
     * Time the current round started; both the clock and the time bonus are measured from it.
     */
    private long startTime;
    /**
     * Despite the name, set when a round ends; onPlayClicked measures its one-second gate from it.
     * It starts at 0, so the first call from onCreateView always passes.
     */
    private long roundStartTime;
    private GameState gameState;
    private ScoreManager scoreManager;
    private AdView adView;
    /**
     * Starts true so key presses before the first round are ignored; startRound clears it and
     * endRound sets it again.
     */
    boolean roundOver = true;
    private WordProviders wordProvider;
    boolean paused = false;
    private InterstitialAd interstitialAd;
    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Indexed by the wrong-guess count: eight entries cover counts 0 to 7, and 7 is the count that
     * ends a round.
     */
    int[] hangmanImages = new int[]{
            R.drawable.ic_hangman_3,
            R.drawable.ic_hangman_4,
            R.drawable.ic_hangman_5,
            R.drawable.ic_hangman_6,
            R.drawable.ic_hangman_7,
            R.drawable.ic_hangman_8,
            R.drawable.ic_hangman_9,
            R.drawable.ic_hangman_10,};
    private int roundCount = 0;
    /**
     * Ads are tried when roundCount is a multiple of this, so rounds 4, 8, 12 and so on.
     */
    private int roundsPerAd = 4;

    /**
     * Pads to two digits for the clock, e.g. 5 gives "05" and 12 gives "12".
     */
    private String padTwoDigits(int num) {
        return (num < 10) ? ("0" + num) : ("" + num);
    }

    public static String formatDecimal(String pattern, double value) {
        DecimalFormat myFormatter = new DecimalFormat(pattern);
        return myFormatter.format(value);
    }

    private void setTextById(int id, String value) {
        TextView view = (TextView) rootView.findViewById(id);
        if (view != null) {
            view.setText(value);
        }
    }

    /**
     * A correct guess that solves the word ends the round before refreshViews, since endRound
     * writes the full word itself. Any other guess refreshes first, then ends the round once wrong
     * guesses reach 7, which is also when the multiplier hits 0.
     */
    private void onGuess(String data) {
        if (roundOver) {
            return;
        }
        boolean guessResult = gameState.guessLetter(data);
        if (guessResult) {
            keyboard.markCorrect(data);
            if (gameState.isSolved()) {
                endRound();
                return;
            }
        } else {
            keyboard.markWrong(data);
        }
        refreshViews();
        if (gameState.getWrongGuessCount() >= 7) {
            endRound();
        }
    }

    @SuppressLint("DefaultLocale")
    private void startRound(String meaning, String word) {
        hint = meaning;
        solution = word.toUpperCase();
        gameState = new GameState(hint, solution);
        startTime = System.currentTimeMillis();
        refreshHandler.scheduleTick(1000);
        roundOver = false;
        refreshViews();
    }

    private void hideViews(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also called directly from onCreateView, so keyboard, scoreCard and wordProvider must already
     * be set before that call.
     */
    private void onPlayClicked() {
        // Ignore presses within a second of the previous round ending
        long diff = System.currentTimeMillis() - roundStartTime;
        if (diff < 1000) {
            return;
        }
        TextFileWordProvider.Pair wordPair = wordProvider.nextWord(getActivity());
        keyboard.resetKeys();
        keyboard.setVisibility(View.VISIBLE);
        scoreCard.setVisibility(View.GONE);
        startRound(wordPair.meaning, wordPair.word);
        roundCount++;
        // showAd does nothing if the interstitial is not created or not yet loaded, so a round can
        // pass without an ad.
        if (roundCount % roundsPerAd == 0) {
            showAd();
        }
    }

    private void showViews(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Multiplier shown is 7 minus the wrong guesses, e.g. 2 wrong shows "5". The image guard skips
     * the update for counts of 8 or more.
     */
    private void refreshViews() {
        hintView.setText(gameState.getClue());
        solutionView.setText(gameState.getMaskedWord());
        attemptsView.setText("" + gameState.getWrongGuessCount());
        multiplierView.setText("" + (7 - gameState.getWrongGuessCount()));
        if (gameState.getWrongGuessCount() < hangmanImages.length) {
            hangmanImage.setImageResource(hangmanImages[gameState.getWrongGuessCount()]);
        }
    }

    /**
     * The roundOver guard keeps a second call from counting a win or sending an event twice.
     */
    private void endRound() {

        if (roundOver) {
            return;
        }
        roundOver = true;
        keyboard.setVisibility(View.GONE);
        solutionView.setText(gameState.getWord());
        scoreCard.setVisibility(View.VISIBLE);
        // Stamps the end time that onPlayClicked's one-second gate checks.
        roundStartTime = System.currentTimeMillis();
        if (gameState.isSolved()) {
            scoreManager.incrementWordsSolved();
            showWinScore();
            sendEvent("Hangman", "Play", "Solved", 1L);
        } else {
            sendEvent("Hangman", "Play", "UnSolved", 1L);
            showLoss();
        }
    }

    private void showWinScore() {

        showViews(R.id.all_score);
        setTextById(R.id.txtWelcome, "Correct!");
        // solutionView.length() is the full word here, because endRound wrote it before calling
        // this. For a 5-letter word with 2 wrong guesses, mult = 50 and valueScore = 100 × 5 × 50
        // = 25000; the product is computed in int and then widened.
        int mult = 10 * (7 - gameState.getWrongGuessCount());
        long valueScore = 100 * solutionView.length() * mult;
        // Time bonus shrinks with every second taken, up to one minute
        long timeScore = (60 - ((System.currentTimeMillis() - startTime) / 1000)) * 241;
        // After 20 seconds the bonus is (60 − 20) × 241 = 9640; past 60 seconds it would go
        // negative, so it is clamped to 0.
        if (timeScore < 0) {
            timeScore = 0;
        }
        long total = valueScore + timeScore;
        // addScore reports whether this total is a new high score, which adds the "***" marker.
        boolean newRecord = scoreManager.addScore(total);
        String marker = newRecord ? "***" : "";
        setTextById(R.id.txtValue_HighScore, formatScore(scoreManager.getHighScore()));
        setTextById(R.id.txtValue_Level, "" + scoreManager.getLevel());
        // Shows the breakdown, e.g. "25,000 (500x50)".
        setTextById(R.id.txtValue_score, formatScore(valueScore) + " (" + 100 * solutionView.length() + "x" + mult + ")");
        setTextById(R.id.txtValue_TimeBonus, formatScore(timeScore));
        setTextById(R.id.txtValue_TotalScore, formatScore(total) + marker);
    }

    /**
     * Hides the score rows so only the message shows; showWinScore makes them visible again.
     */
    private void showLoss() {
        setTextById(R.id.txtWelcome, "Game Over...");
        hideViews(R.id.all_score);
    }

    /**
     * 125 seconds gives min 2, sec 5 and "02:05".
     */
    private void updateClock() {
        long secondsPassed = (System.currentTimeMillis() - startTime) / 1000;
        int min = ((int) secondsPassed) / 60;
        int sec = ((int) secondsPassed) - (min * 60);
        Log.i("TAG", secondsPassed + "");
        String value = padTwoDigits(min) + ":" + padTwoDigits(sec);
        timeView.setText(value);
    }

    /**
     * DecimalFormat uses only the last grouping size in the pattern, so digits group in threes,
     * e.g. 34640 gives "34,640".
     */
    public String formatScore(long value) {
        return formatDecimal("##,##,##,###", value);
    }

    /**
     * interstitialAd stays null below the API check in onCreateView.
     */
    public void showAd() {
        if (interstitialAd == null) {
            return;
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    public String getFragmentTrackingName() {
        return "HangmanGame";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            colorRes = savedInstanceState.getInt("mColorRes");
        }
        refreshHandler = new HangmanFragment.RefreshHandler(this);
        View view = inflater.inflate(
                R.layout.hangman_board, container, false);
        hangmanImage = (ImageView) view.findViewById(R.id.image);
        solutionView = (TextView) view.findViewById(R.id.solution);
        hintView = (TextView) view.findViewById(R.id.hint);
        attemptsView = (TextView) view.findViewById(R.id.txtValue_Attempts);
        timeView = (TextView) view.findViewById(R.id.txtValue_Time);
        multiplierView = (TextView) view.findViewById(R.id.txtValue_Multiplier);
        scoreCard = view.findViewById(R.id.scoreCard);
        scoreCard.setVisibility(View.GONE);
        Utils.applyNepaliFontToIds(getActivity(), view, R.id.hint);
        keyboard = (KeyboardView) view.findViewById(R.id.keyb);
        // Keeps gameState non-null until the onPlayClicked call below replaces it through
        // startRound.
        gameState = new GameState(hint, solution);
        keyboard.setOnKeyPressListner(new KeyboardView.OnKeyPressListener() {
            @Override
            public void onKeyPressed(String guess) {
                Log.d("HANG", "Pressed Key =" + guess);
                onGuess(guess);
            }
        });
        keyboard.setVisibility(View.VISIBLE);
        Button btnPlay = (Button) view.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked();
            }
        });
        adView = (AdView) view.findViewById(R.id.ad);
        loadAds(adView);
        btnPlay.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Ranger.ttf"));
        scoreManager = new ScoreManager(getActivity());
        wordProvider = new TextFileWordProvider();
        // setTextById, showViews and hideViews look up views under this root.
        this.rootView = view;
        onPlayClicked();
        // On older API levels no interstitial is created, and showAd then returns at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(MY_AD_UNIT_ID);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                    .addKeyword("games")
                    .addKeyword("hangman")
                    .addKeyword("nepal")
                    .addKeyword("money transfer")
                    .addKeyword("board games")
                    .build();
            interstitialAd.loadAd(adRequest);
            // onAdClosed requests a new interstitial, so a later showAd has one to show.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial once this one is done
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
            });
        }





        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Once paused, handleMessage stops rescheduling; a tick already queued still fires once.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // onResume also runs on first display. scheduleTick drops any pending tick, so there is
        // never more than one in flight. A finished round keeps its time.
        if (!roundOver) {
            refreshHandler.scheduleTick(1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mColorRes", colorRes);
    }




    @Override
    public void onStart() {
        super.onStart();
    }




    // Ticks the round clock once a second while a round is running and the fragment is visible
    static class RefreshHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a detached fragment alive.
         */
        WeakReference<HangmanFragment> fragmentRef;

        RefreshHandler(HangmanFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Every tick uses message code 0, so removing it first leaves at most one pending tick.
         */
        public void scheduleTick(long time) {
            Log.i("TAG", "sleeping");
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), time);
        }

        @Override
        public void handleMessage(Message msg) {
            HangmanFragment fragment = fragmentRef.get();
            Log.i("TAG", "handle");
            if (fragment != null) {
                fragment.updateClock();
            }
            if (fragment != null && !fragment.roundOver && !fragment.paused) {
                sendMessageDelayed(obtainMessage(0), 1000);
            }
        }
    }
}
