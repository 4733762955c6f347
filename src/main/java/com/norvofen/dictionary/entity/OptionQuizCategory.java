/*
 * Describes one option-quiz category with string fields for difficulty, id, last update and name.
 * It keeps Object's identity equality, so two instances with the same id and name are still
 * unequal in collections.
 */
package com.norvofen.dictionary.entity;

public class OptionQuizCategory {
    private String difficuilty;
    private String id;
    private String lastUpadated;
    private String name;

    public String getDifficuilty() {
        return difficuilty;
    }

    public String getId() {
        return id;
    }

    public String getLastUpadated() {
        return lastUpadated;
    }

    public String getName() {
        return name;
    }

    public void setDifficuilty(String difficuilty) {
        this.difficuilty = difficuilty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpadated(String lastUpadated) {
        this.lastUpadated = lastUpadated;
    }

    public void setName(String name) {
        this.name = name;
    }
}
