package com.norvofen.library.sync;

import java.util.List;

/**
 * Server answer to a key-value request: {"list":[{"key","value","status","lastUpdated"}...]}.
 */
public class KeyValueResponse {
	private List<KeyValue> list;

	public List<KeyValue> getList() {
		return list;
	}
}
