/*
 * Plain serializable record for one phrase category that holds an id, an English name, a Nepali
 * name and an update date, all kept as strings.
 */
package com.norvofen.phrases.entity;

import java.io.Serializable;

public class Category implements Serializable{

	private static final long 	serialVersionUID 				= 1L;
	
	/**
	 * Bundle keys that CategoryFragment uses to pass a clicked category's id, name and update
	 * date; FavoriteListFragment reads the name and date back with the same keys.
	 */
	public static String 		KEY_ID = "com.norvofen.phrases.entity.Category.id";
	public static String 		KEY_NAME = "com.norvofen.phrases.entity.Category.name";
	public static String 		KEY_UPDATE_DATE = "com.norvofen.phrases.entity.Category.updateDate";
	
	private String id;
	private String name;
    private String nepali_name;
	/**
	 * Held as text; the built-in favourite category fills it with today's date as yyyy-MM-dd.
	 */
	private String updatedDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNepali_name() {
        return nepali_name;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNepali_name(String nepali_name) {
        this.nepali_name = nepali_name;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
