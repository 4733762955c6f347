package com.norvofen.dictionary.entity;

import java.util.List;

public class SavedWordCollection {
    private List<SavedWord> li;

    public List<SavedWord> getLi() {
        return li;
    }

    public void setLi(List<SavedWord> li) {
        this.li = li;
    }
}
