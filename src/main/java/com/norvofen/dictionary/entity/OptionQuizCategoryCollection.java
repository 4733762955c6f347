/*
 * Wraps a list of option-quiz categories under the field li, null until set.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class OptionQuizCategoryCollection {
    private List<OptionQuizCategory> li;

    public List<OptionQuizCategory> getLi() {
        return li;
    }

    public void setLi(List<OptionQuizCategory> li) {
        this.li = li;
    }
}
