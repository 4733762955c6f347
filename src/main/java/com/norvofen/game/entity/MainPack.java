/*
 * Serializable entity for a main pack that holds an id, a name and an update date as strings, with
 * plain accessors. It also defines public static string keys, one named after each field.
 */
package com.norvofen.game.entity;

import java.io.Serializable;

public class MainPack implements Serializable {
	public static String KEY_ID = "com.norvofen.entity.MainPack.id";
	public static String KEY_UPDATE_DATE = "com.norvofen.entity.MainPack.updateDate";

	public static String KEY_NAME = "com.norvofen.entity.MainPack.name";

	private static final long serialVersionUID = 1L;

	private String id;
	private String updatedDate;
	
	public String getId() {
		return id;
	}
	
	
	public String getName() {
		return name;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
}
