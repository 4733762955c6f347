/*
 * Tracks one question of an option quiz: its position, whether it was attempted, whether the
 * answer was correct, and which option index the user chose.
 */
package com.norvofen.dictionary.entity;

public class OptionQuizStatus {
    private boolean isAttempted;
    private boolean isCorrect;
    private int location;
    /**
     * Starts at 0 before any answer is stored; nothing here ties it to isAttempted.
     */
    private int userIndex;

    public int getLocation() {
        return location;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
