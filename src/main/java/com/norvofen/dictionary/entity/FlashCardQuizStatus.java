/*
 * Records the state of one flash card in a quiz: its position, whether it was answered correctly,
 * and whether it was revealed.
 */
package com.norvofen.dictionary.entity;

public class FlashCardQuizStatus {
    /**
     * Starts at 0 and both flags start false until their setters are called.
     */
    private int location;
    private boolean isCorrect;
    private boolean isRevealed;

    public int getLocation() {
        return location;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isRevealed() {
        return isRevealed;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setRevealed(boolean revealed) {
        isRevealed = revealed;
    }
}
