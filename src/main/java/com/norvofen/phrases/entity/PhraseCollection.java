/*
 * Groups the phrases of one category under that category's id and name; the getter returns the
 * stored list itself, not a copy.
 */
package com.norvofen.phrases.entity;

import java.util.List;

public class PhraseCollection {
	private String category_id;
	private String category_name;
    private List<Phrase> phrases;



    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<Phrase> getPhrases() {
        return phrases;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setPhrases(List<Phrase> phrases) {
        this.phrases = phrases;
    }
}
