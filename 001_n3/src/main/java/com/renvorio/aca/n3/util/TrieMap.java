/*
 * Maps String keys to values with a compressed prefix tree: each edge carries a string label,
 * inner nodes hold a sorted list of edges, and every value sits in a leaf whose key is the labels
 * along its path from the root joined together. put, containsKey and remove each walk down from
 * the root with findChild, consuming one whole label per step. put then rewrites a leaf, turns a
 * leaf into an inner node, or adds or splits an edge; remove deletes the leaf's edge and folds a
 * parent left with one edge into the grandparent's edge. The entry set walks the tree depth-first
 * on an explicit stack, and its iterator's remove shares the private remove with the map.
 */
package com.renvorio.aca.n3.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class TrieMap<V> extends AbstractMap<String, V> {

	/**
	 * Serves both as an iteration frame and as a map entry: label is the key spelled so far, and
	 * child is a cursor into the node's edges, so next hands out one child frame per call, in edge
	 * order, and then null.
	 */
	private static final class TrieMapEntry<V> implements Map.Entry<String, V> {
		private final String label;
		private final Node<V> node;
		private int child;

		TrieMapEntry(String label, Node<V> node) {
			this.label = label;
			this.node = node;
			this.child = 0;
		}
		
		TrieMapEntry<V> next() {
			if (child < node.getChildCount()) {
				Edge<V> e = node.getChild(child++);
				return new TrieMapEntry<V>(label + e.label, e.target);
			}
			return null;
		}
		
		Node<V> getNode() {
			return node;
		}
		
		@Override
		public String getKey() {
			return label;
		}

		@Override
		public V getValue() {
			return node.getValue();
		}

		@Override
		public V setValue(V value) {
			// Writes through to the leaf, so the map sees the new value.
			return node.setValue(value);
		}
		
		@Override
		public String toString() {
			return label + " -> " + node.getValue().toString();
		}
	}

	/**
	 * The stack holds one frame per node on the path from the root, and a leaf frame on top means
	 * an entry is ready. Edges are sorted and siblings never share a first character, so keys come
	 * out in ascending String order, with a key ahead of the longer keys it prefixes because its
	 * empty-label edge sorts first.
	 */
	private final class EntryIterator implements Iterator<Entry<String,V>> {

		private final Deque<TrieMapEntry<V>> stack = new ArrayDeque<TrieMapEntry<V>>();
		/**
		 * Leaf returned by the last next call; null before the first call and after remove, which
		 * makes a second remove in a row throw.
		 */
		private Node<V> last = null;

		EntryIterator() {
			stack.push(new TrieMapEntry<V>("", root));
		}

		@Override
		public boolean hasNext() {
			// Each pass finds a leaf on top, descends into the next unvisited child, or drops an
			// exhausted frame; the root frame is popped last, so an empty map gives false at once.
			while (!stack.isEmpty()) {
				TrieMapEntry<V> e = stack.peek();
				if (e.getNode().isLeaf())
					return true;
				TrieMapEntry<V> child = e.next();
				if (child != null)
					stack.push(child);
				else
					stack.pop();
			}
			return false;
		}

		@Override
		public Entry<String, V> next() {
			if (!hasNext())
				throw new NoSuchElementException();
			// hasNext left the leaf frame on top; popping it leaves the parent's frame on top with
			// its cursor already past this leaf.
			TrieMapEntry<V> e = stack.pop();
			last = e.getNode();
			return e;
		}

		@Override
		public void remove() {
			if (last == null) throw new IllegalStateException();
			Node<V> parent = null;
			Node<V> gparent = null;
			// ArrayDeque iterates from the top, so the first two frames are the parent and
			// grandparent of the returned leaf; the grandparent is null when the parent is the
			// root.
			Iterator<TrieMapEntry<V>> i = stack.iterator();
			if (i.hasNext()) parent = i.next().getNode();
			if (i.hasNext()) gparent = i.next().getNode();
			TrieMap.this.remove(last, parent, gparent);
			last = null;
			// The parent's later edges moved down one place. A parent merged into the grandparent
			// hands its remaining edge over, which is still to be visited if it came second.
			TrieMapEntry<V> top = stack.peek();
			top.child--;
			if (gparent != null && parent.getChildCount() == 0) {
				stack.pop();
				// Example: parent edges "b" and "c", leaf under "b" removed: top.child drops from
				// 1 to 0, the parent frame is popped, and the grandparent's cursor steps back so
				// the merged edge ending in "c" is visited.
				if (top.child == 0)
					stack.peek().child--;
			}
		}
	}

	/**
	 * Equality, hashing and ordering use the label only, and the ordering puts an empty label
	 * ahead of every other.
	 */
	private static class Edge<V> implements Comparable<Edge<V>> {
		private final String label;
		private final Node<V> target;

		Edge(String label, Node<V> target) {
			if (label == null) {
				throw new IllegalArgumentException();
			}
			this.label = label;
			this.target = target;
		}

		/**
		 * Counts the leading characters of this label that match key from offset on, stopping at
		 * the shorter of the two; for label "abc", key "xabd" and offset 1 it returns 2.
		 */
		int findCommonPrefix(String label, int offset) {
			int i = 0;
			for (int m = Math.min(this.label.length(), label.length()-offset); i < m; ++i) {
				if (this.label.charAt(i) != label.charAt(offset+i))
					break;
			}
			return i;
		}

		@Override
		public int compareTo(Edge<V> other) {
			return label.compareTo(other.label);
		}

		@Override
		public int hashCode() {
			return label.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Edge<?> other = (Edge<?>) obj;
			return label.equals(other.label);
		}
		
		@Override
		public String toString() {
			return '\"' + label + '\"';
		}
	}

	/**
	 * A node is a leaf when children is null and an inner node otherwise; the constructor used
	 * decides which, and only leaves carry a value.
	 */
	private static class Node<V> {

		private static final String toString(String s) {
			return new String(s);
		}
		
		private V value;
		private List<Edge<V>> children;

		Node(V value) {
			this.value = value;
		}

		Node() {
			this.children = new ArrayList<Edge<V>>(1);
		}

		boolean isLeaf() {
			return children == null;
		}

		/**
		 * Returns the edge whose whole non-empty label matches key at offset; once the key is used
		 * up, only an empty-label edge, which sorts first, can match. null for a leaf or when
		 * nothing fits tells callers to stop walking.
		 */
		Edge<V> findChild(String key, int offset) {
			if (isLeaf()) {
				return null;
			}
			if (offset == key.length() && !children.isEmpty()) {
				Edge<V> first = children.get(0);
				if (first.label.isEmpty()) {
					return first;
				}
			}
			for (Edge<V> link : children) {
				if (key.startsWith(link.label, offset) && ! link.label.isEmpty()) {
					return link;
				}
			}
			return null;
		}

		/**
		 * Called on the leaf where the walk stopped. If characters remain, the leaf's key is a
		 * proper prefix of key, so the leaf becomes an inner node with its old value under an
		 * empty edge and the rest of key under a second edge, returning null; leaf "ab" and key
		 * "abcd" give edges "" and "cd".
		 */
		V update(String key, int offset, V value, boolean overwrite) {
			V previous = null;
			if (key.length() != offset) {
				children = new ArrayList<Edge<V>>(2);
				insertChild("", new Node<V>(this.value));
				insertChild(toString(key.substring(offset)), new Node<V>(value));
				this.value = null;
			} else {
				previous = this.value;
				if (overwrite)
					this.value = value;
			}
			return previous;
		}

		/**
		 * Called on an inner node where no edge matched whole. An edge sharing a first run of p
		 * characters is split into a prefix edge to a new inner node holding both remainders, so
		 * edge "abc" and rest "abd" give "ab" over "c" and "d"; otherwise, including an empty
		 * rest, a new edge is inserted in sorted order.
		 */
		void addChild(String key, int offset, V value) {
			int i = 0, p = 0;
			for (; i < children.size(); ++i) {
				Edge<V> e = children.get(i);
				p = e.findCommonPrefix(key, offset);
				if (p > 0) break;
			}
			if (i < children.size()) {
				// split an existing edge
				Edge<V> e = children.get(i);
				Node<V> n = new Node<V>();
				setChild(i, toString(key.substring(offset, offset+p)), n);
				n.insertChild(toString(key.substring(offset+p)), new Node<V>(value));
				n.insertChild(toString(e.label.substring(p)), e.target);
			} else
				insertChild(toString(key.substring(offset)), new Node<V>(value));
		}

		void clear() {
			children.clear();
		}

		int getChildCount() {
			return children.size();
		}

		Edge<V> getChild(int index) {
			return children.get(index);
		}

		/**
		 * Finds the edge by node identity, removes it and returns the node's value, or null if
		 * node is not a child.
		 */
		V deleteChild(Node<V> node) {
			for (int i = 0; i < children.size(); ++i) {
				Edge<V> e = children.get(i);
				if (e.target == node) {
					children.remove(i);
					return node.getValue();
				}
			}
			return null;
		}

		/**
		 * Joins the labels when node has one edge left, so inner nodes below the root keep at
		 * least two edges; "a" leading to a node with only "c" becomes "ac". Taking the edge out
		 * empties node's list, which the iterator uses to detect the merge.
		 */
		void mergeChild(Node<V> node) {
			if (node.children.size() != 1) {
				return;
			}
			Edge<V> merged = node.children.remove(0);
			for (int i = 0; i < children.size(); ++i) {
				Edge<V> e = children.get(i);
				if (e.target == node) {
					children.set(i, new Edge<V>(e.label + merged.label, merged.target));
					break;
				}
			}
		}

		V getValue() {
			return value;
		}

		V setValue(V value) {
			V previous = this.value;
			this.value = value;
			return previous;
		}

		private void setChild(int i, String label, Node<V> n) {
			children.set(i, new Edge<V>(label, n));
		}

		/**
		 * Places the edge after every label not greater than it, keeping children sorted for
		 * lookup order and iteration order.
		 */
		private void insertChild(String label, Node<V> n) {
			Edge<V> e = new Edge<V>(label, n);
			int i = 0;
			for (; i < children.size(); ++i) {
				int cmp = children.get(i).compareTo(e);
				if (cmp > 0) break;
			}
			children.add(i, e);
		}

		@Override
		public String toString() {
			return isLeaf() ? value.toString() : "node";
		}
	}

	/**
	 * Always an inner node, even when the map is empty; it is never merged away because merging
	 * needs a grandparent.
	 */
	private final Node<V> root;
	private int size = 0;

	public TrieMap() {
		this.root = new Node<V>();
	}

	public TrieMap(Map<String, ? extends V> map) {
		this();
		putAll(map);
	}

	@Override
	public V putIfAbsent(String key, V value) {
		return put(key, value, false);
	}

	@Override
	public V put(String key, V value) {
		if (key == null || value == null)
			throw new NullPointerException();
		return put(key, value, true);
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void clear() {
		root.clear();
		size = 0;
	}

	@Override
	public boolean containsKey(Object key) {
		if (key == null)
			throw new NullPointerException();
		String k = (String) key;
		int offset = 0;
		Node<V> node = root;
		while (!node.isLeaf()) {
			Edge<V> e = node.findChild(k, offset);
			if (e == null)
				break;
			node = e.target;
			offset += e.label.length();
		}
		// A walk can stop early at an inner node or with part of the key left, so both checks are
		// needed; with only "ab" stored, "a" stops at the root with offset 0.
		return offset == k.length() && node.isLeaf();
	}

	@Override
	public V remove(Object key) {
		if (key == null)
			throw new NullPointerException();
		String k = (String) key;
		int offset = 0;
		// Nodes from the root down, deepest on top, so the parent and grandparent of a found leaf
		// can be popped afterwards.
		Deque<Node<V>> path = new ArrayDeque<Node<V>>();
		path.add(root);
		while (!path.peek().isLeaf()) {
			Edge<V> e = path.peek().findChild(k, offset);
			if (e == null)
				break;
			path.push(e.target);
			offset += e.label.length();
		}
		V value = null;
		Node<V> node = path.pop();
		if (offset == k.length() && node.isLeaf()) {
			Node<V> parent = null;
			if (!path.isEmpty())
				parent = path.pop();
			Node<V> gparent = null;
			if (!path.isEmpty())
				gparent = path.pop();
			value = remove(node, parent, gparent);
		}
		return value;
	}

	@Override
	public Set<java.util.Map.Entry<String, V>> entrySet() {
		return new AbstractSet<Entry<String, V>>() {

			@Override
			public Iterator<Entry<String, V>> iterator() {
				return new EntryIterator();
			}

			@Override
			public void clear() {
				TrieMap.this.clear();
			}

			@Override
			public boolean contains(Object key) {
				if (!(key instanceof Map.Entry))
					return false;
				Entry<?, ?> e = (Entry<?, ?>) key;
				// A match needs the key to map to an equal value, which a missing mapping never
				// gives.
				V value = TrieMap.this.get(e.getKey());
				return value != null && value.equals(e.getValue());
			}

			@Override
			public boolean remove(Object key) {
				// Removes only when both key and value match, and reports success from the removed
				// value.
				V value = contains(key) ? TrieMap.this.remove(((Entry<?, ?>) key).getKey()) : null;
				if (value != null)
					return true;
				return false;
			}

			@Override
			public int size() {
				return TrieMap.this.size;
			}
		};
	}

	/**
	 * Shared by put and putIfAbsent; overwrite decides whether an existing leaf takes the new
	 * value. size grows only when nothing was returned, since a new key gives null from update and
	 * from the addChild branch.
	 */
	private V put(String key, V value, boolean overwrite) {
		Node<V> node = root;
		int offset = 0;
		while (!node.isLeaf()) {
			Edge<V> e = node.findChild(key, offset);
			if (e == null)
				break;
			node = e.target;
			offset += e.label.length();
		}
		V previous = null;
		if (node.isLeaf()) {
			previous = node.update(key, offset, value, overwrite);
		} else
			node.addChild(key, offset, value);
		if (previous == null)
			++size;
		return previous;
	}

	/**
	 * parent must be the node directly above node, and gparent the one above parent, or null when
	 * parent is the root, in which case no merge is tried.
	 */
	private V remove(Node<V> node, Node<V> parent, Node<V> gparent) {
		V value = parent.deleteChild(node);
		if (gparent != null)
			gparent.mergeChild(parent);
		if (value != null)
			--size;
		return value;
	}
}
