/*
 * Copies the given map when it is built, so later changes to the source do not show through, and
 * exposes only get.
 */
package com.calvodex.servicedesk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that can only be read, e.g. a definition table of id to name.
 */
public class ReadOnlyMap {
	private final Map map;

	public ReadOnlyMap(Map map) {
		this.map = new HashMap(map);
	}

	public Object get(Object key) {
		return map.get(key);
	}
}
