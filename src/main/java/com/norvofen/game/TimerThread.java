package com.norvofen.game;

public class TimerThread extends Thread {

    private GameTimer gameTimer;
    private volatile boolean timerRunning = false;

    public TimerThread(GameTimer gameTimer) {
        this.gameTimer = gameTimer;
    }

    public GameTimer getGameTimer() {
        return gameTimer;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    @Override
    public void run() {
        // timerRunning starts false, so it must be set true before start() or run() returns at
        // once. update() itself waits the second between calls.
        while (timerRunning) {
            gameTimer.update();
        }
    }

    public void setGameTimer(GameTimer gameTimer) {
        this.gameTimer = gameTimer;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }
}
