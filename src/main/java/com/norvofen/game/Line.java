/*
 * Mutable line segment from (startX, startY) to (endX, endY), with the Painter used to draw it.
 * While paintLock is true, setPainter ignores its argument, so a painter chosen earlier survives
 * later calls.
 */
package com.norvofen.game;

public class Line {
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    private Painter painter;
    /**
     * Starts false, so a new line accepts painters until setPaintLock(true) is called.
     */
    private boolean paintLock = false;

    public Line() {
    }

    public Line(int startX, int startY, int endX, int endY, Painter painter) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.painter = painter;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public Painter getPainter() {
        return painter;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public boolean isPaintLock() {
        return paintLock;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setPaintLock(boolean paintLock) {
        this.paintLock = paintLock;
    }

    /**
     * For example, after setPaintLock(true), a call to setPainter(p) leaves the old painter in
     * place.
     */
    public void setPainter(Painter painter) {
        if (!paintLock) {
            this.painter = painter;
        }
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }
}
