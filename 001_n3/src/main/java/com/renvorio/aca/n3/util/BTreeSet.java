package com.renvorio.aca.n3.util;

import java.util.SortedSet;

/**
 * An interface for a B-Tree implementation
 * @param <V> the type of the values
 */
public interface BTreeSet<V> extends SortedSet<V> {
	
}
