/*
 * Holds hours, minutes and seconds in final fields, so GameTimer builds a new Time for each tick
 * instead of changing one.
 */
package com.norvofen.game;

/**
 * Elapsed play time.
 */
public class Time {
    private final int hr, min, sec;

    public Time(int hr, int min, int sec) {
        this.hr = hr;
        this.min = min;
        this.sec = sec;
    }

    public int getHr() {
        return hr;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }
}
