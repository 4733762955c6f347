/*
 * Wraps a list of option-quiz categories with a getter and setter; the list is null until set.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class OptionCatcollection {
    private List<OptionQuizCategory> categories;

    public List<OptionQuizCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<OptionQuizCategory> categories) {
        this.categories = categories;
    }
}
