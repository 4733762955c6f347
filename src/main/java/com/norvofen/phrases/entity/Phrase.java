/*
 * Serializable holder for one phrase in English, Nepali script and romanised Nepali, plus an
 * optional phrase id. The favourites screen builds these from stored favourites and hands them to
 * PhraseAdapter for display.
 */
package com.norvofen.phrases.entity;

import java.io.Serializable;

public class Phrase implements Serializable{

	private static final long 	serialVersionUID 				= 1L;
	
	public static String 		KEY = "com.norvofen.phrases.entity.Phrase.key";
	
	private String english;
	private String nepali;

	private String nepali_roman;
    /**
     * The constructor does not set this, so it stays null until setPhrase_id is called.
     */
    private String phrase_id;

    /**
     * Fills the three texts; a favourite converted back to a Phrase comes through here with no id.
     */
    public Phrase(String english, String nepali, String nepali_roman) {
        this.english = english;
        this.nepali = nepali;
        this.nepali_roman = nepali_roman;
    }

    public String getEnglish() {
		return english;
	}

	public String getNepali() {
		return nepali;
	}
	
	public String getNepali_roman() {
		return nepali_roman;
	}

    public String getPhrase_id() {
        return phrase_id;
    }

    public void setEnglish(String english) {
		this.english = english;
	}
	
	public void setNepali(String nepali) {
		this.nepali = nepali;
	}
	
	public void setNepali_roman(String nepali_roman) {
		this.nepali_roman = nepali_roman;
	}

    public void setPhrase_id(String phrase_id) {
        this.phrase_id = phrase_id;
    }
}
