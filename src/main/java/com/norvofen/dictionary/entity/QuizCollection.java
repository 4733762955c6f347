package com.norvofen.dictionary.entity;

import java.util.List;

/**
 * Wraps a list of flash-card quiz words. The list is null until set and is returned as is.
 */
public class QuizCollection {
    private List<FlashQuizDataServer> quiz;

    public List<FlashQuizDataServer> getQuiz() {
        return quiz;
    }

    public void setQuiz(List<FlashQuizDataServer> quiz) {
        this.quiz = quiz;
    }
}
