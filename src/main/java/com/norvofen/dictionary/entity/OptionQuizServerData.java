package com.norvofen.dictionary.entity;

import java.util.List;

/**
 * One multiple-choice question as the server sends it. answerIndex is the 0-based index of the
 * right option.
 */
public class OptionQuizServerData {
    private String question;
    private List<String> options;
    private int answerIndex;

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }
}
