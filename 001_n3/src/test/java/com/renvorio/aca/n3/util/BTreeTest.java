/*
 * Checks the three BTreeMap implementations and the byte-buffer BTreeSet against a TreeMap or
 * TreeSet with the same descending comparator. Each test inserts every key from 0 to N-1 and
 * removes three keys in four. It then compares size, iteration order and membership, and for each
 * probe key the nearest key of the head, tail and sub views, with last turning an empty view into
 * null on both sides.
 */
package com.renvorio.aca.n3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.junit.Test;

/**
 * Each tree is filled and mostly emptied again in a mixed order at a small order, so that nodes
 * split, borrow and merge on several levels, and is then compared with the java.util tree.
 */
public class BTreeTest {

	/**
	 * 300 shares no factor with 7 or 11, so i * 7 % N and i * 11 % N each visit every key from 0
	 * to 299 exactly once, in a scattered order.
	 */
	static final int N = 300;

	/**
	 * Descending order, so headMap(k) holds the keys above k and tailMap(k) holds those at or
	 * below k.
	 */
	static final Comparator<Integer> REVERSE = Comparator.reverseOrder();

	@Test
	public void mapsMatchATreeMapAfterRemovals() {
		check(new BTreeMapImpl<Integer, Integer>(2, REVERSE));
		check(new BTreeMapByteArrayImpl<Integer, Integer>(2, REVERSE, new IntSerializer(), new IntSerializer()));
		check(new BTreeMapByteBufferImpl<Integer, Integer>(2, REVERSE, new IntSerializer(), new IntSerializer()));
	}

	static void check(BTreeMap<Integer, Integer> map) {
		TreeMap<Integer, Integer> expected = new TreeMap<Integer, Integer>(REVERSE);
		for (int i = 0; i < N; i++) {
			int k = i * 7 % N;
			map.put(k, -k);
			expected.put(k, -k);
		}
		// Key N was never inserted, so replace must return null and add nothing, which the size
		// check then confirms.
		assertEquals(null, map.replace(N, 1));
		assertEquals(N, map.size());
		for (int i = 0; i < N; i++) {
			int k = i * 11 % N;
			if (k % 4 == 0) {
				continue;
			}
			// Keys with k % 4 == 1 go through the value-checked remove and the rest through the
			// plain one; after this loop only the 75 multiples of 4 remain.
			assertTrue(k % 4 == 1 ? map.remove(k, -k) : map.remove(k) != null);
			expected.remove(k);
		}
		assertEquals(expected.size(), map.size());
		assertEquals(new ArrayList<>(expected.entrySet()), new ArrayList<>(map.entrySet()));
		for (int key = -1; key <= N; key++) {
			final int k = key;
			assertEquals("key " + k, expected.containsKey(k), map.containsKey(k));
			SortedMap<Integer, Integer> head = map.headMap(k), tail = map.tailMap(k);
			// With the keys 0, 4, ..., 296 left: for k = 5 the head view's last key is 8 and the
			// tail view's first key is 4; for k = 296 the head view is empty and both sides give
			// null.
			assertEquals("head " + k, last(() -> expected.headMap(k).lastKey()), last(head::lastKey));
			assertEquals("tail " + k, last(() -> expected.tailMap(k).firstKey()), last(tail::firstKey));
			assertEquals("sub " + k, last(() -> expected.subMap(k, k - 3).lastKey()), last(map.subMap(k, k - 3)::lastKey));
			assertEquals(expected.headMap(k).headMap(k + 5).size(), head.headMap(k + 5).size());
			assertEquals(expected.tailMap(k).tailMap(k - 5).size(), tail.tailMap(k - 5).size());
		}
	}

	@Test
	public void setMatchesATreeSetAfterRemovals() {
		BTreeSetByteBufferImpl<Integer> set = new BTreeSetByteBufferImpl<Integer>(2, REVERSE, new IntSerializer());
		TreeSet<Integer> expected = new TreeSet<Integer>(REVERSE);
		for (int i = 0; i < N; i++) {
			set.add(i * 7 % N);
			expected.add(i * 7 % N);
		}
		List<Integer> removed = new ArrayList<Integer>();
		for (int i = 0; i < N; i++) {
			if (i * 11 % N % 4 != 0) {
				removed.add(i * 11 % N);
			}
		}
		// Reversing the list removes the keys in the opposite order to the map test.
		Collections.reverse(removed);
		for (int k : removed) {
			assertTrue(set.remove(k));
			expected.remove(k);
		}
		assertEquals(expected.size(), set.size());
		assertEquals(new ArrayList<>(expected), new ArrayList<>(set));
		for (int key = -1; key <= N; key++) {
			final int k = key;
			assertEquals("key " + k, expected.contains(k), set.contains(k));
			SortedSet<Integer> head = set.headSet(k), tail = set.tailSet(k);
			assertEquals("head " + k, last(() -> expected.headSet(k).last()), last(head::last));
			assertEquals("tail " + k, last(() -> expected.tailSet(k).first()), last(tail::first));
			assertEquals("sub " + k, last(() -> expected.subSet(k, k - 3).last()), last(set.subSet(k, k - 3)::last));
			assertEquals(expected.headSet(k).headSet(k + 5).size(), head.headSet(k + 5).size());
			assertEquals(expected.tailSet(k).tailSet(k - 5).size(), tail.tailSet(k - 5).size());
		}
	}

	/** The key, or null where the view is empty. */
	static Integer last(Supplier<Integer> key) {
		try {
			return key.get();
		} catch (NoSuchElementException e) {
			return null;
		}
	}
}
