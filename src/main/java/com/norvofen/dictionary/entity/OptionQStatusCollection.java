/*
 * Wraps a list of per-question option-quiz statuses, stored and returned by reference.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class OptionQStatusCollection {
    private List<OptionQuizStatus> li;

    public List<OptionQuizStatus> getLi() {
        return li;
    }

    public void setLi(List<OptionQuizStatus> li) {
        this.li = li;
    }
}
