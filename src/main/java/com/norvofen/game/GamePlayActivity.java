package com.norvofen.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.norvofen.game.entity.SubPack;
import com.norvofen.game.entity.SubPackCollection;
import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.sync.KeyValueAdaptor;

import java.util.Arrays;

/**
 * Plays one level: sub-pack "subPackIndex" of the pack stored under "mainPackId" in the local
 * key-value store. Its matchWord and data are comma-separated: the words to find, and the 11 x 11
 * letters row by row. Without such a level there is nothing to play, so the activity closes.
 */
public class GamePlayActivity extends AdAwareActivity implements GamePlay, SurfaceHolder.Callback {

    private GameView gameView;
    private String subPackId;
    /**
     * The timer exists once the board's surface has been created; only then can it pause and
     * resume.
     */
    private boolean boardReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mainPackId = getIntent().getStringExtra("mainPackId");
        String value = mainPackId == null ? null : new KeyValueAdaptor(this).getValue(mainPackId);
        if (value == null) {
            finish();
            return;
        }
        SubPack subPack = new Gson().fromJson(value, SubPackCollection.class).getSubPacks().get(getIntent().getIntExtra("subPackIndex", 0));
        subPackId = subPack.getSubpack_id();
        setTitle(subPack.getName());
        gameView = new GameView(this, Arrays.asList(StringUtils.splitData(subPack.getMatchWord(), ",")),
                StringUtils.splitData(subPack.getData(), ","), this, subPackId);
        gameView.getHolder().addCallback(this);
        setContentView(gameView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (boardReady) {
            gameView.pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (boardReady) {
            gameView.resumeTimer();
        }
    }

    /**
     * Marks the level done with its best time, as the level list reads them, and forgets the
     * finished round so a replay starts afresh.
     */
    @Override
    public void onGamePlaySuccess(boolean success, String time) {
        SharedPreferences preferences = getSharedPreferences("com.norvofen.loadshedding_preferences_games", Context.MODE_PRIVATE);
        String bestTime = preferences.getString(subPackId + "_bestTime", null);
        if (bestTime == null || time.compareTo(bestTime) < 0) {
            bestTime = time;
        }
        preferences.edit().putBoolean(subPackId, success).putString(subPackId + "_bestTime", bestTime)
                .remove(subPackId + "_gameState").remove(subPackId + "_progress").commit();
        new AlertDialog.Builder(this).setTitle(R.string.game_level_complete)
                .setMessage(getString(R.string.game_completed_in, time, bestTime))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs after GameView's own callback, which starts the timer the first time.
        boardReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
