/*
 * Holds a text string with its rectangle, a width for that text and the Painter to draw it with.
 * All four are set by the constructor and can be replaced through setters. textWidth is stored as
 * given and never measured from text here.
 */
package com.norvofen.game;

public class TextBox {
    private int textWidth;
    private String text;
    private Rectangle rect;
    private Painter painter;

    public TextBox(Rectangle rectangle, String text, int textWidth, Painter painter) {
        this.rect = rectangle;
        this.text = text;
        this.textWidth = textWidth;
        this.painter = painter;
    }

    public Painter getPainter() {
        return painter;
    }

    public Rectangle getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setRect(Rectangle rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }
}
