/*
 * Declares a single callback that receives a key and its value.
 */
package com.norvofen.library.sync;

public interface KeyValueUpdateListener {
	public void onKeyUpdated(String key, String value);
}
