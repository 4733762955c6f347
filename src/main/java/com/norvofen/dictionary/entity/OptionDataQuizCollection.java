/*
 * Wraps the list of option-quiz entries; the list is held by reference and null until set.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class OptionDataQuizCollection {
    private List<OptionQuizServerData> quiz;

    public List<OptionQuizServerData> getQuiz() {
        return quiz;
    }

    public void setQuiz(List<OptionQuizServerData> quiz) {
        this.quiz = quiz;
    }
}
