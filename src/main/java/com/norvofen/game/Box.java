package com.norvofen.game;

import android.graphics.Color;

/**
 * One cell of the board. Boxes compare by identity, as the move paths look them up.
 */
public class Box {
    private Index index;
    private Rectangle rect;
    private String letter;
    private Painter painter = new Painter.PainterBuilder(Color.parseColor("#E8F5E9"), true).build();

    public Box(Index index, Rectangle rect, String letter) {
        this.index = index;
        this.rect = rect;
        this.letter = letter;
    }

    public Index getIndex() {
        return index;
    }

    public Rectangle getRect() {
        return rect;
    }

    public String getLetter() {
        return letter;
    }

    public Painter getPainter() {
        return painter;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }
}
