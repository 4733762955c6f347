/*
 * Carries one flash-card category as string fields for difficulty, id, name and update date, and
 * implements Serializable.
 */
package com.norvofen.dictionary.entity;

import java.io.Serializable;

public class FlashCardCategory implements Serializable {
    private String difficuilty;
    private String id;
    private String name;
    private String updated_date;

    /**
     * Two categories are equal when both id and name match; difficulty and updated date play no
     * part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        return getId().equals(((FlashCardCategory) o).getId()) && getName().equals(((FlashCardCategory) o).getName());
    }

    public String getDifficuilty() {
        return difficuilty;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setDifficuilty(String difficuilty) {
        this.difficuilty = difficuilty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }
}
