/*
 * Holds a rectangle as integer left, top, right and bottom edges, set by the constructor and only
 * read afterwards; Box keeps one per board cell.
 */
package com.norvofen.game;

public class Rectangle {
    private int left, top, right, bottom;

    public Rectangle(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
