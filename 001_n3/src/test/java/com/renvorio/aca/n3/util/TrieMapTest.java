/*
 * Puts keys that are prefixes of one another, the empty key among them, into a TrieMap and checks
 * it against a TreeMap after removals through the entry set, both by exact entry and by predicate.
 */
package com.renvorio.aca.n3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

public class TrieMapTest {

	@Test
	public void keepsKeysThatArePrefixesOfEachOther() {
		TrieMap<Integer> map = new TrieMap<Integer>();
		map.put("", 0);
		assertTrue(map.containsKey(""));
		assertEquals(Integer.valueOf(0), map.put("", 1));
		assertEquals(1, map.size());

		TreeMap<String, Integer> expected = new TreeMap<String, Integer>();
		for (String key : Arrays.asList("a", "ab", "abc", "abd", "b", "ba", "bb", "c")) {
			map.put(key, key.length());
			expected.put(key, key.length());
		}
		// The empty key was already overwritten to 1 in the map above, so the TreeMap gets the
		// same entry.
		expected.put("", 1);
		assertTrue(map.entrySet().contains(new SimpleEntry<String, Integer>("ab", 2)));
		assertFalse(map.entrySet().contains(new SimpleEntry<String, Integer>("ab", 3)));
		assertTrue(map.entrySet().remove(new SimpleEntry<String, Integer>("c", 1)));
		expected.remove("c");
		// Removes a, ab, abc and abd, while the empty key and the b keys stay.
		map.entrySet().removeIf(e -> e.getKey().startsWith("a"));
		expected.keySet().removeIf(k -> k.startsWith("a"));
		assertEquals(expected, new TreeMap<String, Integer>(map));
		assertEquals(expected.size(), map.size());
	}
}
