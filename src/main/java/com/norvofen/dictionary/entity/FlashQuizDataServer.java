/*
 * Holds one flash-card quiz entry as a pair of strings, an English text and its Nepali
 * counterpart, each null until set.
 */
package com.norvofen.dictionary.entity;

public class FlashQuizDataServer {
    private String english;
    private String nepali;

    public String getEnglish() {
        return english;
    }

    public String getNepali() {
        return nepali;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setNepali(String nepali) {
        this.nepali = nepali;
    }
}
