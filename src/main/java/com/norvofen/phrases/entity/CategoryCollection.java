package com.norvofen.phrases.entity;

import java.util.List;

/**
 * The "dic_categories" value: {"categories":[Category, ...]}. Gson fills the list, which
 * CategoryFragment then prepends its favorites entry to.
 */
public class CategoryCollection {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
