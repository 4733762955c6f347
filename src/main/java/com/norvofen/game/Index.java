package com.norvofen.game;

/**
 * A box's place on the board.
 */
public class Index {
    private int row, column;

    public Index(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
