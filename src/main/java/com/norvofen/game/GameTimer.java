package com.norvofen.game;

/**
 * Counts play time. TimerThread calls update in a loop, and each call waits a second and adds it,
 * so stopping the thread pauses the count. The draw thread reads the time.
 */
public class GameTimer {
    private volatile Time time = new Time(0, 0, 0);

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public void update() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        }
        int seconds = time.getHr() * 3600 + time.getMin() * 60 + time.getSec() + 1;
        time = new Time(seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
