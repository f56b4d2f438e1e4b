/*
 * Sorted map contract that re-declares Map's conditional put, remove and replace defaults as
 * abstract, so implementations must define them.
 */
package com.renvorio.aca.n3.util;

import java.util.SortedMap;

public interface BTreeMap<K,V> extends SortedMap<K,V> {

	@Override
	V putIfAbsent(K key, V value);

	@Override
	boolean remove(Object key, Object value);

	@Override
	V replace(K key, V value);

	@Override
	boolean replace(K key, V oldValue, V newValue);
	
}
