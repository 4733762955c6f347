/*
 * Serializable entity for one sub pack: its id, name, data and match word, a best time kept as a
 * string, and a finish flag. Every field is set and read through plain accessors. isPackFinish
 * stays false until setPackFinish changes it.
 */
package com.norvofen.game.entity;

import java.io.Serializable;

public class SubPack implements Serializable {
    public static String KEY = "com.norvofen.phrases.entity.SubPack.key";
    private static final long serialVersionUID = 1L;
    /**
     * Held as a String, so any ordering or arithmetic on times must parse it first.
     */
    private String bestTime;
    private String subpack_id;

    private String matchWord;
    private String name;
    private String data;
    private boolean isPackFinish = false;


    public String getBestTime() {
        return bestTime;
    }

    public String getData() {
        return data;
    }

    public String getMatchWord() {
        return matchWord;
    }

    public String getName() {
        return name;
    }

    public String getSubpack_id() {
        return subpack_id;
    }

    public boolean isPackFinish() {
        return isPackFinish;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public void setData(String data) {
        this.data = data;
    }
    public void setMatchWord(String matchWord) {
        this.matchWord = matchWord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackFinish(boolean isPackFinish) {
        this.isPackFinish = isPackFinish;
    }

    public void setSubpack_id(String subpack_id) {
        this.subpack_id = subpack_id;
    }

}
