/*
 * Pairs a word with its meaning and two quiz flags, whether the answer was correct and whether the
 * meaning was revealed. Both flags start false and change only through their setters.
 */
package com.norvofen.dictionary.entity;

public class QuizData {
    private String meaning;
    private String word;
    private boolean isCorrect;
    private boolean isRevealed;

    public String getMeaning() {
        return meaning;
    }

    public String getWord() {
        return word;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isRevealed() {
        return isRevealed;
    }

    public void setCorrect(boolean correct) {
        this.isCorrect = correct;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setRevealed(boolean revealed) {
        isRevealed = revealed;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
