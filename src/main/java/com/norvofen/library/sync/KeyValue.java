/*
 * Plain data holder for one synced entry: key, string value, a status string and a lastUpdated
 * long, with getters and setters and no checks.
 */
package com.norvofen.library.sync;

public class KeyValue{
	private String key;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public long getLastUpdated() {
		return lastUpdated;
	}
	public void setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	private long lastUpdated;
	/**
	 * Compared against KeyValueUpdateService.MODIFIED to decide whether a server entry is stored.
	 */
	private String status;
	private String value;
}
