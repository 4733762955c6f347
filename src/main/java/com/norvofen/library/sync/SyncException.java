/*
 * A checked exception that carries only its message.
 */
package com.norvofen.library.sync;

public class SyncException extends Exception {
	public SyncException(String message) {
		super(message);
	}
}
