/*
 * Groups the per-card statuses of a flash-card quiz with the current card position and a count of
 * correct answers.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class FlashCardStatusCollection {
    /**
     * Position of the current card; starts at 0.
     */
    private int currentlocation;
    private List<FlashCardQuizStatus> li;
    /**
     * Stored on its own; nothing here derives it from the isCorrect flags in li.
     */
    private int totalNoofCorrects;

    public int getCurrentlocation() {
        return currentlocation;
    }

    public List<FlashCardQuizStatus> getLi() {
        return li;
    }

    public int getTotalNoofCorrects() {
        return totalNoofCorrects;
    }

    public void setCurrentlocation(int currentlocation) {
        this.currentlocation = currentlocation;
    }

    public void setLi(List<FlashCardQuizStatus> li) {
        this.li = li;
    }

    public void setTotalNoofCorrects(int totalNoofCorrects) {
        this.totalNoofCorrects = totalNoofCorrects;
    }
}
