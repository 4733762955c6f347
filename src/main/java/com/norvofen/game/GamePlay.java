package com.norvofen.game;

/**
 * Told by GameView when the last word of a round is found; time is "HH:MM:SS".
 */
public interface GamePlay {
    void onGamePlaySuccess(boolean success, String time);
}
