/*
 * Keeps a sorted map in a B+ tree. Every entry lives in a leaf, and the leaves are chained left to
 * right through next. Internal nodes hold only separator keys that route a search to a child, and
 * a key equal to a separator goes to the right child. Insertion descends recursively and splits
 * bottom-up: each level reports a split through a shared SplitResult holder, which the parent
 * consumes, or put does when the root splits. Removal descends the same way, and each parent
 * repairs an underfull child by borrowing from a sibling or by merging the pair into the left one;
 * an internal root left with no keys is then replaced by its child. Iterators and the range views
 * walk the leaf chain, starting at firstLeaf or at the leaf found for a start key.
 */
package com.renvorio.aca.n3.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

/**
 * Implementation of {@link BTreeMap}
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public class BTreeMapImpl<K, V> extends AbstractMap<K, V>
	implements BTreeMap<K, V> {

	/**
	 * Carries a split up one level: key is the separator for the parent and node is the new right
	 * sibling. A null key means no split, which works because put rejects null keys.
	 */
	protected static class SplitResult<K> {
		K key;
		Node<K> node;

		public SplitResult(K key, Node<K> node) {
			this.key = key;
			this.node = node;
		}
	}

	protected static abstract class Node<K> {
		/**
		 * Has 2d+1 slots, one more than a settled node uses. A node reaches 2d+1 keys only inside
		 * putRecursive, which splits it at once, so between calls a node holds at most 2d keys.
		 */
		protected final K[] keys;

		/**
		 * Only slots below keyCount are live; binarySearch and every loop ignore the slots at or
		 * past it.
		 */
		protected int keyCount = 0;

		protected final boolean leaf;
		protected final Comparator<? super K> comparator;

		@SuppressWarnings("unchecked")
		protected Node(boolean leaf, int d, Comparator<? super K> comparator) {
			this.leaf = leaf;
			this.comparator = comparator;
			keys = (K[]) new Object[2*d+1];
		}

		K getKey(int i) {
			return keys[i];
		}

		void setKey(int i, K key) {
			keys[i] = key;
		}

		/**
		 * True only when all 2d+1 slots are used, which putRecursive takes as the signal to split.
		 */
		boolean isFull() {
			if(keyCount == keys.length)
				return true;
			else
				return false;
		}

		/**
		 * Moves the upper part of this node into a new right sibling and returns the separator for
		 * the parent; it is only called on a node holding 2d+1 keys.
		 */
		abstract SplitResult<K> split(int d);

		/**
		 * Takes one key from the sibling; separator is the parent's key between the two nodes.
		 * Returns the key that replaces it in the parent.
		 */
		abstract K borrowFromLeft(Node<K> sibling, K separator);

		/**
		 * Mirror of borrowFromLeft: takes the sibling's first entry or child and returns the new
		 * separator for the parent slot between the two nodes.
		 */
		abstract K borrowFromRight(Node<K> sibling, K separator);

		/**
		 * Appends everything from the right-hand node of the pair to this node; only internal
		 * nodes pull the separator down.
		 */
		abstract void merge(Node<K> sibling, K separator);

		/**
		 * Returns the index when the key is found, or -(insertion point)-1; callers turn this into
		 * a child index or an insertion slot.
		 */
		int binarySearch(K key) {
			return Arrays.binarySearch(keys, 0, keyCount, key, comparator);
		}
	}

	private static class InternalNode<K> extends Node<K> {
		/**
		 * There are always keyCount+1 live children. Child i holds keys below key i, and child i+1
		 * holds keys not below it, so 2d+2 slots cover a node at 2d+1 keys.
		 */
		private final Node<K>[] children;

		@SuppressWarnings("unchecked")
		InternalNode(int d, Comparator<? super K> comparator) {
			super(false, d, comparator);
			children = (Node<K>[]) new Node<?>[2*d+2];
		}

		/**
		 * Builds a new root with one separator and two children after the old root split.
		 */
		InternalNode(int d,	Comparator<? super K> comparator,
				Node<K> left, K median, Node<K> right) {
			this(d, comparator);

			children[0] = left;
			children[1] = right;
			setKey(0, median);
			++keyCount;
		}

		/**
		 * Puts key at pos and n as the child to its right at pos+1; the child at pos stays put.
		 * Example: keys [10,20] with children a,b,c and insertAt(1,15,x) give keys [10,15,20] and
		 * children a,b,x,c.
		 */
		void insertAt(int pos, K key, Node<K> n) {
			for(int i=keyCount-1; i>=pos; --i)
				keys[i+1] = keys[i];
			keys[pos] = key;
			for(int i=keyCount; i>=pos+1; --i)
				children[i+1] = children[i];
			children[pos+1] = n;
			++keyCount;
		}

		/**
		 * Removes child pos and the key at pos-1 to its left. Child 0 has no key on its left, so
		 * pos 0 takes key 0 with it.
		 */
		void deleteChild(int pos) {
			if(pos<0)
				throw new IllegalArgumentException();
			for(int i=pos+1; i<keyCount+1; ++i)
				children[i-1] = children[i];
			// Clears the last child slot, which is keyCount before the decrement below.
			children[keyCount] = null;
			// Starting at max(pos,1) drops key pos-1, or key 0 when pos is 0. Example: keys
			// [10,20,30] and deleteChild(2) leave [10,30].
			for(int i=Math.max(pos, 1); i<keyCount; ++i)
				keys[i-1] = keys[i];
			--keyCount;
			keys[keyCount] = null;
		}

		Node<K> getChild(int i) {
			return children[i];
		}

		@Override
		protected SplitResult<K> split(int d) {
			InternalNode<K> n = new InternalNode<>(d, comparator);

			// With 2d+1 keys, keys d+1..2d and children d+1..2d+1 move to the new node, key d goes
			// up, and this node keeps d keys. Example for d=1: keys [a,b,c] with four children
			// leave [a] with two children, give [c] with two, and send b up.
			int m = d + 1;
			for(int i=m; i<keyCount; ++i) {
				n.keys[n.keyCount++] = keys[i];
				keys[i] = null;
			}

			for (int i = m, j=0; i < keyCount + 1; ++i, ++j) {
				n.children[j] = children[i];
				children[i] = null;
			}

			K median = getKey(d);

			// Unlike a leaf split, the median stays in no child; only the parent holds it.
			keys[d] = null;
			// Subtracts the moved keys plus the median: 2d+1-(d+1) leaves d.
			keyCount -= n.keyCount+1;

			return new SplitResult<>(median, n);
		}

		/**
		 * The separator comes down as key 0, the sibling's last child becomes child 0 and its last
		 * key goes up.
		 */
		@Override
		K borrowFromLeft(Node<K> sibling, K separator) {
			InternalNode<K> s = (InternalNode<K>)sibling;
			int p = s.keyCount;
			K up = s.getKey(p-1);
			// insertAt shifts the old child 0 to slot 1 and also writes it there, which frees slot
			// 0 for the sibling's last child on the next line.
			insertAt(0, separator, children[0]);
			children[0] = s.getChild(p);
			// Drops the sibling's last child and its last key p-1, which has gone up.
			s.deleteChild(p);
			return up;
		}

		@Override
		K borrowFromRight(Node<K> sibling, K separator) {
			InternalNode<K> s = (InternalNode<K>)sibling;
			// The sibling's first key goes up, and the old separator comes down as this node's
			// last key with the sibling's first child beside it. deleteChild(0) then removes that
			// child and key 0 from the sibling.
			K up = s.getKey(0);
			insertAt(keyCount, separator, s.getChild(0));
			s.deleteChild(0);
			return up;
		}

		@Override
		void merge(Node<K> sibling, K separator) {
			InternalNode<K> s = (InternalNode<K>)sibling;

			// Children are placed after the original children of this node, and the separator
			// comes down between the two key runs.
			int j = keyCount+1;
			keys[keyCount++] = separator;
			for(int i=0; i<s.keyCount; ++i) {
				keys[keyCount++] = s.keys[i];
			}

			// The sibling's arrays are left as they are; the caller detaches it with deleteChild.
			for(int i=0; i<s.keyCount+1; ++i, ++j) {
				children[j] = s.children[i];
			}
		}

		void toString(StringBuilder s) {
			for(int i=0; i<keyCount; ++i) {
				K k = getKey(i);
				s.append('[').append(k.toString()).append("] ");
			}
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			toString(builder);
			return builder.toString();
		}
	}

	/**
	 * Holds the entries themselves, with values parallel to keys. next links to the leaf with the
	 * following keys, or is null for the last leaf.
	 */
	private static class LeafNode<K, V> extends Node<K> {
		private final Object[] values;

		private LeafNode<K, V> next;

		@SuppressWarnings("unchecked")
		LeafNode(int d, Comparator<? super K> comparator) {
			super(true, d, comparator);
			values = new Object[2*d+1];
			next = null;
		}

		/**
		 * Serves put, putIfAbsent and both replace forms through its flags. A missing key is
		 * inserted unless replace is set. A present value is overwritten unless ifAbsent is set,
		 * and only if it equals oldValue when oldValue is given. Returns the value found before,
		 * or null when the key was absent.
		 */
		V put(K key, V value, boolean ifAbsent, boolean replace, V oldValue) {
			int p = binarySearch(key);
			V previous = null;
			if(p<0) {
				p = -p-1;
				if(! replace)
					insertAt(p, key, value);
			} else {
				previous = getValue(p);
				if(! ifAbsent &&
						(oldValue == null || (replace && previous.equals(oldValue))))
					setValue(p, value);
			}
			return previous;
		}

		/**
		 * Removes only when expectedValue is null or equals the stored value; null means nothing
		 * was removed.
		 */
		V delete(K key, V expectedValue) {
			V value = null;
			int p = binarySearch(key);
			if(p >= 0) {
				if(expectedValue == null || getValue(p).equals(expectedValue))
					value = deleteAt(p);
			}
			return value;
		}

		/**
		 * Shifts later entries down one and nulls the freed last slot.
		 */
		V deleteAt(int pos) {
			V value = getValue(pos);
			for(int i=pos+1; i<keyCount; ++i) {
				keys[i-1] = keys[i];
				values[i-1] = values[i];
			}
			--keyCount;
			keys[keyCount] = null;
			values[keyCount] = null;
			return value;
		}

		/**
		 * Needs a free slot, which holds because a leaf is split as soon as it fills.
		 */
		private void insertAt(int pos, K key, V value) {
			for(int i=keyCount-1; i>=pos; --i) {
				keys[i+1] = keys[i];
				values[i+1] = values[i];
			}
			keys[pos] = key;
			values[pos] = value;
			++keyCount;
		}

		@SuppressWarnings("unchecked")
		V getValue(int i) {
			return (V)values[i];
		}

		void setValue(int i, V value) {
			values[i] = value;
		}

		V get(K key) {
			int p = binarySearch(key);
			if(p>=0)
				return getValue(p);
			else
				return null;
		}

		@Override
		void setKey(int i, K key) {
			keys[i] = key;
		}

		@Override
		K borrowFromRight(Node<K> sibling, K separator) {
			LeafNode<K, V> s = toLeaf(sibling);
			insertAt(keyCount, s.getKey(0), s.getValue(0));
			s.deleteAt(0);
			return s.getKey(0);
		}

		@Override
		K borrowFromLeft(Node<K> sibling, K separator) {
			LeafNode<K, V> s = toLeaf(sibling);
			int p = s.keyCount-1;
			insertAt(0, s.getKey(p), s.getValue(p));
			s.deleteAt(p);
			return getKey(0);
		}

		@Override
		void merge(Node<K> sibling, K separator) {
			LeafNode<K, V> s = toLeaf(sibling);

			for(int i=0; i<s.keyCount; ++i) {
				keys[keyCount] = s.keys[i];
				values[keyCount] = s.values[i];
				++keyCount;
			}
			next = s.next;
			s.keyCount = 0;
			s.next = this;
		}

		boolean containsValue(V value) {
			for(int i=0; i<keyCount; ++i)
				if(value.equals(getValue(i)))
					return true;
			return false;
		}

		@Override
		protected SplitResult<K> split(int d) {
			LeafNode<K, V> n = new LeafNode<>(d, comparator);

			for(int i=d; i<keyCount; ++i) {
				n.keys[n.keyCount++] = keys[i];
				keys[i] = null;
			}

			for (int i = d, j=0; i < keyCount; ++i, ++j) {
				n.values[j] = values[i];
				values[i] = null;
			}
			keyCount -= n.keyCount;
			n.next = next;
			next = n;

			return new SplitResult<>(n.getKey(0), n);
		}

		@SuppressWarnings("unchecked")
		static <K, V> LeafNode<K, V> toLeaf(Node<K> node) {
			return (LeafNode<K, V>) node;
		}

		void toString(StringBuilder s) {
			for(int i=0; i<keyCount; ++i) {
				K k = getKey(i);
				V v = getValue(i);
				s.append('[').append(k.toString()).append(" -> ")
					.append(v.toString()).append("] ");
			}
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			toString(builder);
			return builder.toString();
		}
	}

	/**
	 * Entry iterator.
	 */
	protected class EntryIterator implements Iterator<Entry<K, V>> {
		// Current leaf.
		private LeafNode<K, V> leaf = firstLeaf;
		/**
		 * Exclusive upper bound, or null for none; hasNext checks it.
		 */
		private final K end;
		// Index of next entry.
		private int index = 0;
		/**
		 * Last entry returned by next; remove clears it, so a second remove throws.
		 */
		private Entry<K, V> current = null;

		EntryIterator() {
			this(null, null);
		}

		/**
		 * Construct a new iterator.
		 *
		 * @param begin first key (inclusive) or null
		 * @param end last key (exclusive) or null
		 */
		EntryIterator(K begin, K end) {
			// begin above end is rejected; begin equal to end gives an empty iteration.
			if(begin!=null && end!=null && comparator.compare(begin, end)>0)
				throw new IllegalArgumentException();

			if(begin != null) {
				// Starts at the first key not less than begin. When begin is absent, this
				// insertion point may equal keyCount, and hasNext then moves to the next leaf.
				leaf = findLeaf(begin);
				index = leaf.binarySearch(begin);
				if(index<0)
					index = -index-1;
			} else {
				leaf = firstLeaf;
				index = 0;
			}
			this.end = end;
		}

		@Override
		public boolean hasNext() {
			// Skips exhausted leaves, including ones emptied by a merge, before testing the next
			// key against end.
			while(leaf != null && index>=leaf.keyCount) {
				leaf = leaf.next;
				index = 0;
			}
			if(leaf != null) {
				if(end != null && comparator.compare(leaf.getKey(index), end) >= 0)
					return false;
				else
					return true;
			} else
				return false;
		}

		@Override
		public Entry<K, V> next() {
			if(! hasNext())
				throw new NoSuchElementException();
			// Returns a snapshot: setValue on it is unsupported, and later map changes do not show
			// in it.
			current = new SimpleImmutableEntry<>(leaf.getKey(index),
					leaf.getValue(index));
			++index;
			return current;
		}

		@Override
		public void remove() {
			if(current == null)
				throw new IllegalStateException();
			K key = current.getKey();
			// Removal may borrow or merge, which shifts entries or empties this leaf, so leaf and
			// index are recomputed. Because the key is gone, binarySearch gives its insertion
			// point, which is the slot of the following entry.
			BTreeMapImpl.this.remove(key);
			// Correct leaf.
			if(leaf.keyCount == 0)
				leaf = leaf.next;
			// Correct index
			index = leaf != null ? -leaf.binarySearch(key)-1 : 0;
			current = null;
		}
	}

	/**
	 * Walks the leaves like EntryIterator but yields keys only; the range views also use it to
	 * count entries.
	 */
	protected class KeyIterator implements Iterator<K> {
		private LeafNode<K, V> leaf = firstLeaf;
		private int index = 0;
		private final K end;
		private K current = null;

		KeyIterator() {
			this(null, null);
		}

		KeyIterator(K begin, K end) {
			if(begin!=null && end!=null && comparator.compare(begin, end)>0)
				throw new IllegalArgumentException();

			if(begin != null) {
				leaf = findLeaf(begin);
				index = leaf.binarySearch(begin);
				if(index<0)
					index = -index-1;
			} else {
				leaf = firstLeaf;
				index = 0;
			}
			this.end = end;
		}

		@Override
		public boolean hasNext() {
			while(leaf != null && index>=leaf.keyCount) {
				leaf = leaf.next;
				index = 0;
			}
			if(leaf != null) {
				if(end != null && comparator.compare(leaf.getKey(index), end) >= 0)
					return false;
				else
					return true;
			} else
				return false;
		}

		@Override
		public K next() {
			if(! hasNext())
				throw new NoSuchElementException();
			current = leaf.getKey(index++);
			return current;
		}

		@Override
		public void remove() {
			if(current == null)
				throw new IllegalStateException();
			BTreeMapImpl.this.remove(current);
			// Correct leaf.
			if(leaf.keyCount == 0)
				leaf = leaf.next;
			// Correct index
			index = leaf != null ? -leaf.binarySearch(current)-1 : 0;
			current = null;
		}
	}

	/**
	 * Builds nodes with the map's d and comparator, so every node of one map shares them.
	 */
	private class NodeFactory {
		LeafNode<K, V> createLeafNode() {
			return new LeafNode<>(d, comparator);
		}

		InternalNode<K> createRootNode(Node<K> left, K median, Node<K> right) {
			return new InternalNode<>(d, comparator, left, median, right);
		}
	}

	/**
	 * Live view of the keys in [begin, end) of this map, where a null bound means no bound. It
	 * stores no entries, so size walks the range on each call.
	 */
	private class SortedMapImpl extends AbstractMap<K, V>
		implements SortedMap<K, V> {
		private final K begin;
		// Last key (exclusive)
		private final K end;

		SortedMapImpl(K begin, K end) {
			this.begin = begin;
			this.end = end;
		}

		@Override
		public Set<Entry<K, V>> entrySet() {
			return new AbstractSet<Entry<K, V>>() {
				@Override
				public Iterator<Entry<K, V>> iterator() {
					return new EntryIterator(begin, end);
				}

				@Override
				public int size() {
					// Counts by iteration, in time linear in the range.
					int n = 0;
					Iterator<K> i = new KeyIterator(begin, end);
					while(i.hasNext()) {
						++n;
						i.next();
					}
					return n;
				}
			};
		}

		@Override
		public Set<K> keySet() {
			return new AbstractSet<K>() {

				@Override
				public Iterator<K> iterator() {
					return new KeyIterator(begin, end);
				}

				@Override
				public int size() {
					int n = 0;
					Iterator<K> i = new KeyIterator(begin, end);
					while(i.hasNext()) {
						++n;
						i.next();
					}
					return n;
				}
			};
		}

		@Override
		public V put(K key, V value) {
			if(key==null)
				throw new IllegalArgumentException();
			// Keys outside [begin, end) are rejected before the call reaches the map.
			if(begin != null && comparator.compare(begin, key) > 0)
				throw new IllegalArgumentException();
			if(end != null && comparator.compare(key, end) >= 0)
				throw new IllegalArgumentException();
			return BTreeMapImpl.this.put(key, value);
		}

		@Override
		public V remove(Object key) {
			if(key==null)
				throw new IllegalArgumentException();
			// Keys are of type K, which is ensured at compile time,
			// hence the next cast can't fail.
			@SuppressWarnings("unchecked")
			K k = (K)key;
			if(begin != null && comparator.compare(begin, k) > 0)
				throw new IllegalArgumentException();
			if(end != null && comparator.compare(k, end) >= 0)
				throw new IllegalArgumentException();
			return BTreeMapImpl.this.remove(key);
		}

		@Override
		public SortedMap<K, V> headMap(K toKey) {
			return subMap(begin, toKey);
		}

		@Override
		public SortedMap<K, V> tailMap(K fromKey) {
			return subMap(fromKey, end);
		}

		@Override
		public SortedMap<K, V> subMap(K fromKey, K toKey) {
			// Each bound that is given must lie within this view, and fromKey must not exceed
			// toKey. A null bound is passed on as it is.
			if(fromKey != null && (begin != null && comparator.compare(begin, fromKey)>0 ||
				end != null && comparator.compare(fromKey, end)>0))
				throw new IllegalArgumentException();
			if(toKey != null && (begin != null && comparator.compare(begin, toKey)>0 ||
				end != null && comparator.compare(toKey, end)>0))
				throw new IllegalArgumentException();
			if(fromKey != null && toKey != null &&
				comparator.compare(fromKey, toKey)>0)
				throw new IllegalArgumentException();
			return new SortedMapImpl(fromKey, toKey);
		}

		@Override
		public K firstKey() {
			// The iterator moves on to the next leaf and stops at end.
			return new KeyIterator(begin, end).next();
		}

		@Override
		public K lastKey() {
			if(end == null) {
				return BTreeMapImpl.this.lastKey();
			} else {
				Node<K> node = root;
				// The subtree left of the deepest step that did not take child 0 holds the keys
				// just below this path.
				Node<K> left = null;
				int i = 0;
				while(! node.leaf) {
					InternalNode<K> inode = (InternalNode<K>)node;
					// A key equal to end goes right, as in every descent, so the leaf reached
					// holds end or its insertion point.
					i = node.binarySearch(end);
					if(i < 0) {
						i = -i-1;
					} else {
						i++;
					}
					if(i > 0)
						left = inode.getChild(i-1);
					node = inode.getChild(i);
				}
				// node is leaf; index is the greatest key below end.
				int index = node.binarySearch(end);
				// Example: leaf keys [5,8,12] with end 8 give index 0 (key 5); end 9 gives
				// insertion point 2, so index 1 (key 8).
				index = (index<0 ? -index-1 : index) - 1;
				if(index<0 && left != null) {
					// Follows last children down to the rightmost leaf under left, whose last key
					// is the greatest key before this leaf.
					for(node = left; ! node.leaf; node = ((InternalNode<K>)node).getChild(node.keyCount));
					index = node.keyCount-1;
				}
				// begin is inclusive, so a last key below begin means the view is empty.
				if(index<0 || begin != null && comparator.compare(node.getKey(index), begin) < 0)
					throw new NoSuchElementException();
				return node.getKey(index);
			}
		}

		@Override
		public Comparator<? super K> comparator() {
			return BTreeMapImpl.this.comparator();
		}
	}

	/**
	 * Kept by put and both remove methods, so size() takes constant time. Values are never null,
	 * so a null previous value reliably means a new key.
	 */
	private int size = 0;
	private final Comparator<? super K> comparator;
	// Order of the tree.
	private final int d;
	// Root node (maybe leaf or internal node)
	private Node<K> root;
	// Leftmost leaf.
	private LeafNode<K, V> firstLeaf;
	private final NodeFactory factory = new NodeFactory();

	/**
	 * Constructor for a B-Tree map.
	 *
	 * @param order tree parameter, must be > 0
	 */
	public BTreeMapImpl(int order, Comparator<? super K> comparator) {
		if(order<1 || comparator==null)
			throw new IllegalArgumentException();
		d = order;
		this.comparator = comparator;
		// The tree starts as one empty leaf that is both root and firstLeaf.
		firstLeaf = factory.createLeafNode();
		root = firstLeaf;
	}

	public BTreeMapImpl(int order, Comparator<? super K> comparator,
			Map<? extends K, ? extends V> map) {
		this(order, comparator);
		// putAll inserts through put, so a null key or value in map throws
		// IllegalArgumentException.
		putAll(map);
	}

	@Override
	public V put(K key, V value) {
		return put(key, value, false, false, null);
	}

	@Override
	public V putIfAbsent(K key, V value) {
		return put(key, value, true, false, null);
	}

	@Override
	public V replace(K key, V value) {
		// With oldValue null, a present value is overwritten and an absent key stays absent.
		return put(key, value, false, true, null);
	}

	@Override
	public boolean replace(K key, V oldValue, V newValue) {
		if(oldValue == null)
			throw new IllegalArgumentException();
		// True only when the key held a value equal to oldValue, because put returns the value
		// found before the write.
		return oldValue.equals(put(key, newValue, false, true, oldValue));
	}

	@Override
	public boolean remove(Object key, Object value) {
		if(value == null)
			throw new IllegalArgumentException();
		// Keys and Values are of type K and V, which is ensured at compile time,
		// hence the next two casts can't fail.
		@SuppressWarnings("unchecked")
		K k = (K)key;
		@SuppressWarnings("unchecked")
		V v = (V)value;
		V removed = removeRecursive(k, root, v);
		// A merge of the root's last two children leaves it with no keys; its remaining child, the
		// merged node, becomes the root.
		if(root.keyCount == 0 && ! root.leaf) {
			InternalNode<K> n = (InternalNode<K>)root;
			root = n.getChild(0);
		}
		if(removed != null)
			--size;
		// removed is null when nothing matched, which gives false.
		return value.equals(removed);
	}

	private V put(K key, V value, boolean ifAbsent, boolean replace,
			V oldValue) {
		if(key==null || value==null)
			throw new IllegalArgumentException();
		// This algorithm uses 'bottom-up' split, i.e. if a node overflows,
		// then it is split and the result is returned.
		SplitResult<K> split = new SplitResult<>(null, null);
		V previous = putRecursive(key, value, root, split, ifAbsent, replace,
				oldValue);
		// A root split grows the tree by one level, with the old root as child 0 of the new root.
		if(split.key != null) {
			root = factory.createRootNode(root, split.key, split.node);
		}
		// A replace never inserts a new entry.
		if(previous == null && ! replace)
			++size;
		return previous;
	}

	@Override
	public V get(Object key) {
		if(key == null)
			throw new IllegalArgumentException();
		// Keys are of type K, which is ensured at compile time, hence the
		// next cast can't fail.
		@SuppressWarnings("unchecked")
		K k = (K)key;
		return getRecursive(k, root);
	}

	@Override
	public boolean containsKey(Object key) {
		if(key == null)
			throw new IllegalArgumentException();
		// Keys are of type K, which is ensured at compile time, hence the
		// next cast can't fail.
		@SuppressWarnings("unchecked")
		K k = (K)key;
		return containsRecursive(k, root);
	}

	@Override
	public boolean containsValue(Object value) {
		// No stored value is null, so null never matches.
		if(value == null)
			return false;
		// Values are of type V, which is ensured at compile time, hence the
		// next cast can't fail.
		@SuppressWarnings("unchecked")
		V v = (V)value;
		// Use the link in the leaves...
		for(LeafNode<K, V> leaf=firstLeaf; leaf != null; leaf=leaf.next)
			if(leaf.containsValue(v))
				return true;
		return false;
	}

	@Override
	public V remove(Object key) {
		if(key==null)
			throw new IllegalArgumentException();
		// Keys are of type K, which is ensured at compile time, hence the
		// next cast can't fail.
		@SuppressWarnings("unchecked")
		K k = (K)key;
		V value = removeRecursive(k, root, null);
		// Same root collapse as in remove(key, value).
		if(root.keyCount == 0 && ! root.leaf) {
			InternalNode<K> n = (InternalNode<K>)root;
			root = n.getChild(0);
		}
		if(value != null)
			--size;
		return value;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void clear() {
		// Old nodes are dropped, not emptied, so an iterator made before this call keeps walking
		// the old chain.
		firstLeaf = factory.createLeafNode();
		root = firstLeaf;
		size = 0;
	}

	@Override
	public Set<K> keySet() {
		// Live view: clear, and removal through its iterator, reach the map, and size reads the
		// map's counter.
		return new AbstractSet<K>(){
			@Override
			public Iterator<K> iterator() {
				return new KeyIterator();
			}

			@Override
			public boolean contains(Object obj) {
				return containsKey(obj);
			}

			@Override
			public void clear() {
				BTreeMapImpl.this.clear();
			}

			@Override
			public int size() {
				return BTreeMapImpl.this.size();
			}
		};
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				return new EntryIterator();
			}

			@Override
			public int size() {
				return BTreeMapImpl.this.size();
			}
		};
	}

	@Override
	public K firstKey() {
		// The leftmost leaf is empty in an empty map.
		if(firstLeaf.keyCount == 0)
			throw new NoSuchElementException();
		return firstLeaf.getKey(0);
	}

	@Override
	public K lastKey() {
		// Takes the last child at each level to reach the rightmost leaf.
		Node<K> node = root;
		while(! node.leaf) {
			// node isn't a leaf, so it is InternalNode<K>
			@SuppressWarnings("unchecked")
			InternalNode<K> inode = (InternalNode<K>)node;
			node = inode.getChild(node.keyCount);
		}
		if(node.keyCount == 0)
			throw new NoSuchElementException();
		return node.getKey(node.keyCount-1);
	}

	@Override
	public SortedMap<K, V> headMap(K toKey) {
		// Bounds are not checked here; an iterator over the view rejects a begin above end.
		return new SortedMapImpl(null, toKey);
	}

	@Override
	public SortedMap<K, V> tailMap(K fromKey) {
		return new SortedMapImpl(fromKey, null);
	}

	@Override
	public SortedMap<K, V> subMap(K fromKey, K toKey) {
		return new SortedMapImpl(fromKey, toKey);
	}

	@Override
	public Comparator<? super K> comparator() {
		return comparator;
	}

	LeafNode<K, V> findLeaf(K key) {
		return findLeafRecursive(key, root);
	}

	/**
	 * Recursively find the leaf node of a particular key.
	 */
	private LeafNode<K, V> findLeafRecursive(K key, Node<K> node) {
		if(node.leaf)
			return LeafNode.toLeaf(node);
		else {
			// Not a leaf, so it is InternalNode<K>
			@SuppressWarnings("unchecked")
			InternalNode<K> inode = (InternalNode<K>)node;
			// A key equal to a separator goes right, since a separator is created as the first key
			// of its right subtree.
			int i = node.binarySearch(key);
			if(i<0)
				i = -i-1;
			else
				++i;
			return findLeafRecursive(key, inode.getChild(i));
		}
	}

	/**
	 * Recursively search a key. Only leaves count, since a separator may outlive its key.
	 */
	private boolean containsRecursive(K key, Node<K> node) {
		int i = node.binarySearch(key);
		if(node.leaf)
			return i >= 0;
		return containsRecursive(key, ((InternalNode<K>)node).getChild(i<0 ? -i-1 : i+1));
	}

	/**
	 * Recursively search a key and return the associated value.
	 */
	private V getRecursive(K key, Node<K> node) {
		if(node.leaf) {
			LeafNode<K, V> leaf = LeafNode.toLeaf(node);
			return leaf.get(key);
		} else {
			int i = node.binarySearch(key);
			if(i<0)
				i = -i-1;
			else
				++i;
			return getRecursive(key, ((InternalNode<K>)node).getChild(i));
		}
	}

	/**
	 * Descends to the leaf for key, then on the way back inserts any reported split into this node
	 * and checks whether this node now overflows. All levels share one split holder, and each
	 * level overwrites it. Clearing it in the else branch matters: a stale key would make the
	 * parent insert a separator again.
	 */
	@SuppressWarnings("unchecked")
	private V putRecursive(K key, V value, Node<K> node, SplitResult<K> split,
			boolean ifAbsent, boolean replace, V oldValue) {
		V previous = null;

		if(node.leaf) {
			LeafNode<K, Object> leaf = LeafNode.toLeaf(node);
			previous = (V) leaf.put(key, value, ifAbsent, replace, oldValue);
		} else {
			int i = node.binarySearch(key);
			if(i<0)
				i = -i-1;
			else
				++i;
			// Not a leaf, so it is InternalNode<K>
			InternalNode<K> inode = (InternalNode<K>)node;

			previous = putRecursive(key, value, inode.getChild(i), split,
					ifAbsent, replace, oldValue);

			// i is still the slot of the child that split, so its new right half goes to child i+1
			// and the separator to key i.
			if(split.key != null)
				inode.insertAt(i, split.key, split.node);
		}

		// Applies to leaves and internal nodes alike; a node is full only right after an insertion
		// reached it.
		if(node.isFull()) {
			SplitResult<K> split2 = node.split(d);
			split.key = split2.key;
			split.node = split2.node;
		} else {
			split.key = null;
			split.node = null;
		}

		return previous;
	}

	private V removeRecursive(K key, Node<K> node, V expectedValue) {
		V value = null;
		if(node.leaf) {
			LeafNode<K, V> leaf = LeafNode.toLeaf(node);
			value = leaf.delete(key, expectedValue);
		} else {
			int i = node.binarySearch(key);
			if(i<0)
				i = -i-1;
			else
				++i;
			// Not a leaf, so it is InternalNode<K>
			@SuppressWarnings("unchecked")
			InternalNode<K> inode = (InternalNode<K>)node;
			value = removeRecursive(key, inode.getChild(i), expectedValue);
			// Repairs the child on the way back up, so each level sees children already fixed
			// below.
			checkUnderFlow(inode, i);
		}
		return value;
	}

	/**
	 * Child i is underfull below d keys. It borrows from a sibling with more than d keys, which
	 * keeps at least d after lending. Otherwise the pair merges into its left node, and the right
	 * node is removed from the parent. A missing sibling is passed as -1, so it is never chosen.
	 */
	private void checkUnderFlow(InternalNode<K> parent, int i) {
		Node<K> node = parent.getChild(i);
		if(node.keyCount >= d)
			return;

		int left=-1, right=-1;

		if(i > 0) {
			left = parent.getChild(i-1).keyCount;
		}
		if(i < parent.keyCount) {
			right = parent.getChild(i+1).keyCount;
		}

		// Example with d=2: the node has 1 key, the left sibling 3, and there is no right sibling.
		// selectSibling(i, 3, -1, 2) picks i-1, and one entry moves over.
		int j = selectSibling(i, left, right, d);
		if(j >= 0) {
			Node<K> sibling = parent.getChild(j);
			if(j>i) {
				parent.setKey(i, node.borrowFromRight(sibling, parent.getKey(i)));
			} else {
				parent.setKey(i-1, node.borrowFromLeft(sibling, parent.getKey(i-1)));
			}
		} else {
			j = selectSibling(i, left, right);
			Node<K> sibling = parent.getChild(j);
			if(j>i) {
				// A merge holds at most (d-1)+1+d = 2d keys, which fits. deleteChild(j) removes
				// the right child and separator key i.
				node.merge(sibling, parent.getKey(i));
				parent.deleteChild(j);
			} else {
				// The left sibling absorbs this node; deleteChild(i) removes it along with
				// separator i-1.
				sibling.merge(node, parent.getKey(i-1));
				parent.deleteChild(i);
			}
		}
	}

	/**
	 * Threshold 0 lets any sibling with at least one key qualify; used to choose a merge partner.
	 */
	private static int selectSibling(int i, int left, int right) {
		return selectSibling(i, left, right, 0);
	}

	/**
	 * Returns the index of a sibling with more than d keys, or -1. When both qualify, left is
	 * taken only if it has fewer keys than right. Example: left=3, right=3, d=2 gives i+1.
	 */
	private static int selectSibling(int i, int left, int right, int d) {
		int j = -1;
		if(left>d && right>d) {
			if(left<right)
				j = i-1;
			else
				j = i+1;
		} else if(left>d) {
			j = i -1;
		} else if(right>d) {
			j = i+1;
		}
		return j;
	}

	/**
	 * Lists entries in key order by walking the leaf chain rather than the tree.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		for(LeafNode<K, V> leaf=firstLeaf; leaf != null; leaf=leaf.next)  {
			leaf.toString(b);
		}
		return b.toString();
	}
}
