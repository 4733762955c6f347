package com.norvofen.dictionary.entity;

import java.util.List;

/**
 * The accessors are named getLi and setLi, but they read and write the quiz field.
 */
public class QuizCollection {
    private List<FlashQuizDataServer> quiz;

    public List<FlashQuizDataServer> getLi() {
        return quiz;
    }

    public void setLi(List<FlashQuizDataServer> li) {
        this.quiz = li;
    }
}
