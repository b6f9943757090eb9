package com.ufo.common;

import java.util.HashMap;

/**
 * Stand-in for the web framework's result: named values handed back by a WorkBench.
 */
public class UFOResult {

	private HashMap values = new HashMap();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
