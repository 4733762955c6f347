/*
 * Holds a list of flash-card categories behind a getter and setter; the list is null until set.
 */
package com.norvofen.dictionary.entity;

import java.util.List;

public class FLCCategoryCollection {
    private List<FlashCardCategory> categories;

    public List<FlashCardCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<FlashCardCategory> categories) {
        this.categories = categories;
    }
}
