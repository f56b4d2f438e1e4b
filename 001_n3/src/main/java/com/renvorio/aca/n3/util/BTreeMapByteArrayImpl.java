/*
 * Implements a sorted map as a B+ tree whose nodes store keys, and in leaves also values, as
 * fixed-width byte records written and read by the supplied serializers. Lookups descend from the
 * root by binary search over each node's decoded keys. Put and remove recurse so that each
 * internal level can absorb a child split, or repair a child underflow, on the way back up. Leaves
 * are chained through next pointers starting at firstLeaf; iteration, containsValue, toString and
 * the range views walk that chain rather than the tree. The size counter, root and firstLeaf are
 * shared state that put, remove and clear must keep in step with the tree.
 */
package com.renvorio.aca.n3.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

public class BTreeMapByteArrayImpl<K, V> extends AbstractMap<K, V> implements BTreeMap<K, V> {
	/**
	 * Order of the tree: every node's byte arrays hold 2d+1 records, a node is split once it
	 * reaches 2d+1 keys, and after a removal a non-root child with fewer than d keys is
	 * rebalanced.
	 */
	private final int d;

	/**
	 * Raised by put only when no previous value was found, and lowered by the remove methods only
	 * when a value was deleted, so size() never walks the tree.
	 */
	private int size = 0;
	/**
	 * Its getSize is the byte stride of each key slot in every node, because record offsets are
	 * computed as index times that size.
	 */
	private final Serializer<K> keySerializer;
	private final Serializer<V> valueSerializer;

	/**
	 * Starts as the single leaf. It is replaced by a new internal node when the old root splits,
	 * or by its only child once a removal leaves it with no keys.
	 */
	private Node<K> root;
	/**
	 * This stays the leftmost leaf. Splits keep the lower half in the existing node, and a merge
	 * always drops the right node of the pair, so it never drops child 0.
	 */
	private LeafNode<K, V> firstLeaf;
	private final NodeFactory factory = new NodeFactory();
	/**
	 * Every node keeps a reference to this for its binary search.
	 */
	private final Comparator<? super K> comparator;

	/**
	 * An order below 1 would give nodes no minimum fill, so it is rejected together with a missing
	 * comparator or serializer. The map then starts as one empty leaf that is both the root and
	 * the first leaf.
	 */
	public BTreeMapByteArrayImpl(int order, Comparator<? super K> comparator,
			Serializer<K> keySerializer, Serializer<V> valueSerializer) {
		if (order < 1 || comparator == null) {
			throw new IllegalArgumentException();
		}
		if (keySerializer == null || valueSerializer == null) {
			throw new IllegalArgumentException();
		}
		
		this.d = order;
		this.comparator = comparator;
		this.keySerializer = keySerializer;
		this.valueSerializer = valueSerializer;
		firstLeaf = factory.createLeafNode();
		root = firstLeaf;
	}

	public BTreeMapByteArrayImpl(int order,
			Comparator<? super K> comparator,
			Serializer<K> keySerializer,
			Serializer<V> valueSerializer,
			Map<? extends K, ? extends V> map) {
		this(order, comparator, keySerializer, valueSerializer);
		
		// Goes through put, so a null key or value in the source map raises
		// IllegalArgumentException part way through, leaving the entries before it inserted.
		putAll(map);
	}
	
	@Override
	public V put(K key, V value) {
		// Both flags clear means insert or overwrite; putIfAbsent and replace reuse the same
		// descent with ifAbsent or replace set.
		return put(key, value, false, false, null);
	}
	
	@Override
	public V putIfAbsent(K key, V value) {
		return put(key, value, true, false, null);
	}
	
	@Override
	public V replace(K key, V value) {
		return put(key, value, false, true, null);
	}
	
	@Override
	public boolean replace(K key, V oldValue, V newValue) {
		if (oldValue == null) {
			throw new IllegalArgumentException();
		}
		// The previous value comes back even when it did not match, so this equality test decides
		// the result. An absent key makes put return null, and the result is false.
		return oldValue.equals(put(key, newValue, false, true, oldValue));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object key, Object value) {
		if (value == null) {
			throw new IllegalArgumentException();
		}
		// The leaf deletes the entry only when its stored value equals value, and rebalancing runs
		// on the way up whether or not anything was deleted.
		V removed = removeRecursive((K) key, root, (V) value);
		// Merging the root's last two children leaves it with zero keys and one child, which
		// becomes the new root and lowers the height by one.
		if (root.keyCount == 0 && !root.leaf) {
			InternalNode<K> n = (InternalNode<K>) root;
			root = n.getChild(0);
		}
		if (removed != null) {
			size--;
		}
		return value.equals(removed);
	}
	
	private V put(K key, V value, boolean ifAbsent, boolean replace, V oldValue) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}

		// Shared out-parameter: each level of putRecursive writes into it whether that level
		// split. A non-null key after the call means the old root split and needs a new root above
		// it.
		SplitResult<K> split = new SplitResult<>(null, null);
		V previous = putRecursive(key, value, root, split, ifAbsent, replace, oldValue);
		if (split.key != null) {
			root = factory.createRootNode(root, split.key, split.node);
		}
		// a replace never inserts a new entry
		if (previous == null && !replace) {
			size++;
		}
		return previous;
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		return getRecursive((K) key, root);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containsKey(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		return containsRecursive((K) key, root);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containsValue(Object value) {
		if (value == null) {
			return false;
		}

		V v = (V) value;
		// Values are not ordered, so this scans every leaf through the next chain and decodes
		// every stored value.
		for (LeafNode<K, V> leaf = firstLeaf; leaf != null; leaf = leaf.next) {
			if (leaf.containsValue(v)) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		// A null expected value makes the leaf delete whatever is stored under the key.
		V value = removeRecursive((K) key, root, null);
		if (root.keyCount == 0 && !root.leaf) {
			InternalNode<K> n = (InternalNode<K>) root;
			root = n.getChild(0);
		}
		if (value != null) {
			size--;
		}
		return value;
	}
	
	@Override
	public int size() {
		return size;
	}
	
	@Override
	public void clear() {
		// The old tree is no longer referenced by the map; existing iterators keep their own leaf
		// references.
		firstLeaf = factory.createLeafNode();
		root = firstLeaf;
		size = 0;
	}
	
	@Override
	public Set<K> keySet() {
		// A live view: each call reads the current tree, and removals through its iterator go to
		// the map.
		return new AbstractSet<K>() {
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
				BTreeMapByteArrayImpl.this.clear();
			}
			
			@Override
			public int size() {
				return BTreeMapByteArrayImpl.this.size();
			}
		};
	}
	
	@Override
	public Set<Entry<K, V>> entrySet() {
		// Entries are immutable snapshots, so setValue on them is unsupported; values change only
		// through put.
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				return new EntryIterator();
			}
			
			@Override
			public int size() {
				return BTreeMapByteArrayImpl.this.size();
			}
		};
	}
	
	@Override
	public K firstKey() {
		// An empty tree is a single leaf with no keys, and that leaf is firstLeaf.
		if (firstLeaf.keyCount == 0) {
			throw new NoSuchElementException();
		}
		return firstLeaf.getKey(0);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public K lastKey() {
		Node<K> node;
		// descend along the rightmost children down to the last leaf
		for (node = root; !node.leaf; node = ((InternalNode<K>) node).getChild(node.keyCount)) {
		}
		// An empty map leaves the root as a leaf with no keys, so the descent above ends there at
		// once.
		if (node.keyCount == 0) {
			throw new NoSuchElementException();
		}
		return node.getKey(node.keyCount - 1);
	}
	
	@Override
	public SortedMap<K, V> headMap(K toKey) {
		// Bounds are kept as given, with null meaning unbounded; the iterators treat begin as
		// inclusive and end as exclusive.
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

	/**
	 * Used by the iterators to find the leaf where a range start is, or would be, stored.
	 */
	LeafNode<K, V> findLeaf(K key) {
		return findLeafRecursive(key, root);
	}
	
	@SuppressWarnings("unchecked")
	private LeafNode<K, V> findLeafRecursive(K key, Node<K> node) {
		if (node.leaf) {
			return LeafNode.toLeaf(node);
		}
		
		// Example: with separators [20,40], key 25 misses with -2 and goes to child 1, while key
		// 40 hits index 1 and goes to child 2, because a leaf split copies the right leaf's first
		// key up as the separator.
		int i = node.binarySearch(key);
		if (i < 0) {
			i = -i - 1;
		}
		else {
			i = i + 1;
		}
		return findLeafRecursive(key, ((InternalNode<K>) node).getChild(i));
	}

	@SuppressWarnings("unchecked")
	private boolean containsRecursive(K key, Node<K> node) {
		int i = node.binarySearch(key);
		if (node.leaf) {
			// Only a leaf counts, since a separator may outlive its key.
			return i >= 0;
		}
		// For a miss, -i-1 is the insertion point, which is also the index of the child to descend
		// into; a hit descends right of the separator.
		return containsRecursive(key, ((InternalNode<K>) node).getChild(i < 0 ? -i - 1 : i + 1));
	}

	@SuppressWarnings("unchecked")
	private V getRecursive(K key, Node<K> node) {
		if (node.leaf) {
			LeafNode<K, V> leaf = LeafNode.toLeaf(node);
			// A null result means the key is absent, since put refuses null values.
			return leaf.get(key);
		}

		int i = node.binarySearch(key);
		if (i < 0) {
			i = -i - 1;
		}
		else {
			i = i + 1;
		}
		return getRecursive(key, ((InternalNode<K>) node).getChild(i));
	}
	
	/**
	 * Updates the leaf, then on the way back inserts any child split into this node, and finally
	 * checks this node for overflow, reporting its own split to the caller through split.
	 */
	@SuppressWarnings("unchecked")
	private V putRecursive(K key, V value, Node<K> node, SplitResult<K> split, boolean ifAbsent, boolean replace, V oldValue) {
		V previous = null;
		if (node.leaf) {
			LeafNode<K, Object> leaf = (LeafNode<K, Object>) LeafNode.toLeaf(node);
			// The leaf uses the flags to decide whether to insert, overwrite or change nothing,
			// and returns the value found before, or null if the key was absent.
			previous = (V) leaf.put(key, value, ifAbsent, replace, oldValue);
		}
		else {
			int i = node.binarySearch(key);
			if (i < 0) {
				i = -i - 1;
			}
			else {
				i = i + 1;
			}
			InternalNode<K> inode = (InternalNode<K>) node;
			previous = putRecursive(key, value, inode.getChild(i), split, ifAbsent, replace, oldValue);
			// The child's separator and its new right sibling are inserted at i, so the new node
			// sits just right of the child it came from.
			if (split.key != null) {
				inode.insertAt(i, split.key, split.node);
			}
		}
		
		// A node is split only after reaching 2d+1 keys, one more than the 2d it holds at rest;
		// that spare slot in the byte arrays is what lets the insert above succeed first.
		if (node.isFull()) {
			SplitResult<K> split2 = node.split(d);
			split.key = split2.key;
			split.node = split2.node;
		}
		else {
			// Clearing is needed because split is shared: a stale key left here would make the
			// parent insert the same separator again.
			split.key = null;
			split.node = null;
		}
		return previous;
	}

	@SuppressWarnings("unchecked")
	private V removeRecursive(K key, Node<K> node, V expectedValue) {
		V value = null;
		if (node.leaf) {
			LeafNode<K, V> leaf = LeafNode.toLeaf(node);
			value = leaf.delete(key, expectedValue);
		}
		else {
			int i = node.binarySearch(key);
			if (i < 0) {
				i = -i - 1;
			}
			else {
				i = i + 1;
			}
			InternalNode<K> inode = (InternalNode<K>) node;
			value = removeRecursive(key, inode.getChild(i), expectedValue);
			// Runs at every internal level after each removal attempt, even one that found
			// nothing, and returns at once while the child still has at least d keys.
			checkUnderFlow(inode, i);
		}
		return value;
	}

	/**
	 * Rebalances child i of parent when it holds fewer than d keys. If a sibling has more than d
	 * keys, one entry is borrowed from it. Otherwise the child is merged with a sibling, and the
	 * right node of the pair is always the one dropped.
	 */
	private void checkUnderFlow(InternalNode<K> parent, int i) {
		Node<K> node = parent.getChild(i);
		if (node.keyCount >= d) {
			return;
		}
		// -1 marks a missing sibling. It is never above d or 0, so a child at either edge never
		// selects it.
		int left = -1, right = -1;
		if (i > 0) {
			left = parent.getChild(i - 1).keyCount;
		}
		if (i < parent.keyCount) {
			right = parent.getChild(i + 1).keyCount;
		}
		// Borrowing is tried first, and only from a sibling with more than d keys, so that sibling
		// still has at least d afterwards. With d=2 and counts left 3, right 4, the left sibling
		// is chosen because left < right.
		int j = selectSibling(i, left, right, d);
		if (j >= 0) {
			Node<K> sibling = parent.getChild(j); 
			if (j > i) {
				// Borrowing from the right replaces separator i between node and sibling;
				// borrowing from the left replaces separator i-1.
				parent.setKey(i, node.borrowFromRight(sibling, parent.getKey(i)));
			}
			else {
				parent.setKey(i - 1, node.borrowFromLeft(sibling, parent.getKey(i - 1)));
			}
		}
		else {
			// No sibling can lend, so a non-empty one is merged. An internal node with fewer than
			// d keys, plus a separator, plus at most d sibling keys, fits within the 2d+1 slots.
			j = selectSibling(i, left, right);
			Node<K> sibling = parent.getChild(j);
			if (j > i) {
				// The left node of the pair receives the right one's records. deleteChild then
				// drops the right child and the separator between them: key i here, key i-1 below.
				node.merge(sibling, parent.getKey(i));
				parent.deleteChild(j);
			}
			else {
				sibling.merge(node, parent.getKey(i - 1));
				parent.deleteChild(i);
			}
		}
	}

	/**
	 * With a threshold of 0, any existing non-empty sibling qualifies, which is what a merge
	 * partner needs.
	 */
	private static int selectSibling(int i, int left, int right) {
		return selectSibling(i, left, right, 0);
	}
	
	/**
	 * Returns i-1 or i+1 for a sibling holding more than d keys, or -1 if neither does. When both
	 * qualify, the left one is chosen only if it holds fewer keys than the right.
	 */
	private static int selectSibling(int i, int left, int right, int d) {
		int j = -1;
		if (left > d && right > d) {
			if (left < right) {
				j = i - 1;
			}
			else {
				j = i + 1;
			}
		}
		else if (left > d) {
			j = i - 1;
		}
		else if (right > d) {
			j = i + 1;
		}
		return j;
	}
	
	/**
	 * Carries a split's separator key and new right node up one level; a null key means no split
	 * happened.
	 */
	protected static class SplitResult<K> {
		K key;
		Node<K> node;
		
		public SplitResult(K key, Node<K> node) {
			this.key = key;
			this.node = node;
		}
	}

	/**
	 * Keys sit back to back in one byte array, each at offset index times the serializer's size,
	 * and keyCount tells how many leading slots are in use. Slots freed by deletes and splits are
	 * zero-filled.
	 */
	protected abstract static class Node<K> {
		protected final byte[] keys;
		protected int keyCount = 0;
		protected final boolean leaf;
		protected final Comparator<? super K> comparator;
		protected final Serializer<K> keySerializer;
		
		@SuppressWarnings("unused")
		protected Node(boolean leaf, int d, Comparator<? super K> comparator, Serializer<K> keySerializer) {
			this.leaf = leaf;
			this.comparator = comparator;
			this.keySerializer = keySerializer;
			// Room for 2d+1 keys: 2d is the most a node keeps, and the extra slot takes the
			// insertion that triggers a split. With d=2 and 8-byte keys this is 40 bytes.
			keys = new byte[(2 * d + 1) * keySerializer.getSize()];
		}
		
		K getKey(int i) {
			return keySerializer.deserialize(keys, i * keySerializer.getSize());
		}
		
		void setKey(int i, K key) {
			keySerializer.serialize(key, keys, i * keySerializer.getSize());
		}
		
		boolean isFull() {
			// Equivalent to keyCount == 2d+1, since the array holds exactly that many key slots.
			if (keyCount * keySerializer.getSize() == keys.length) {
				return true;
			}
			return false;
		}
		
		abstract SplitResult<K> split(int d);
		/**
		 * Takes one key from the sibling; separator is the parent's key between the two nodes.
		 * Returns the key that replaces it in the parent.
		 */
		abstract K borrowFromLeft(Node<K> node, K separator);
		abstract K borrowFromRight(Node<K> node, K separator);
		abstract void merge(Node<K> node, K separator);
		
		/**
		 * Decodes only the probed keys. Returns the index of an equal key, or -(insertion point)-1
		 * on a miss. Example: for keys [10,20,30] and key 25, the probes hit 20 then 30, leaving
		 * lo=2, so the result is -3.
		 */
		int binarySearch(K key) {
			int keySize =  this.keySerializer.getSize();
			int lo = 0;
			int hi = keyCount;
			while (lo != hi) {
				int m = (hi + lo) / 2;
				K k = keySerializer.deserialize(keys, m*keySize);
				int cmp = comparator.compare(key, k);
				if (cmp < 0) {
					hi = m;
				}
				else if (cmp > 0) {
					lo = m + 1;
				}
				else {
					return m;
				}
			}
			return (-lo) - 1;
		}
	}
		
	private static class InternalNode<K> extends Node<K> {
		/**
		 * One more slot than keys: child i holds keys below key i, and child i+1 holds keys at or
		 * above it.
		 */
		private final Node<K>[] children;
		
		InternalNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer) {
			super(false, d, comparator, keySerializer);
			children = new Node[2 * d + 2];
		}
		
		/**
		 * Builds a root over a split: the old root becomes child 0, the separator key 0, and the
		 * split-off node child 1.
		 */
		InternalNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer, Node<K> left, K median, Node<K> right) {
			this(d, comparator, keySerializer);
			children[0] = left;
			children[1] = right;
			setKey(0, median);
			++keyCount;
		}
		
		/**
		 * Shifts keys from pos and children from pos+1 one place right, then places the key at pos
		 * and its child at pos+1, right of the key. There is no bounds check; put splits a node as
		 * soon as it reaches 2d+1 keys, so at most 2d are present when this runs.
		 */
		void insertAt(int pos, K key, Node<K> n) {
			int keySize =  this.keySerializer.getSize();
			int begin = pos * keySize;
			int end = keyCount * keySize;
			System.arraycopy(keys, begin, keys, begin + keySize, end - begin);
			keySerializer.serialize(key, keys, begin);
			for (int i = keyCount; i >= pos + 1; --i) {
				children[i + 1] = children[i];
			}
			children[pos + 1] = n;
			++keyCount;
		}
		
		/**
		 * Removes child pos together with key pos-1, the key to its left. Child 0 has no key on
		 * its left, so it takes key 0 with it. For keys [a,b,c], deleteChild(2) leaves keys [a,c].
		 */
		void deleteChild(int pos) {
			if (pos < 0) {
				throw new IllegalArgumentException();
			}
			
			for (int i = pos + 1; i < keyCount + 1; ++i) {
				children[i - 1] = children[i];
			}
			children[keyCount] = null;
			
			int keySize =  this.keySerializer.getSize();
			int begin = Math.max(pos, 1) * keySize;
			int end = keyCount * keySize;
			System.arraycopy(keys, begin, keys, begin - keySize, end - begin);
			--keyCount;
			end -= keySize;
			// The freed last slot is zero-filled so that no stale bytes remain past keyCount.
			for (int i = 0; i < keySize; ++i) {
				keys[end + i] = 0;
			}
		}
		
		Node<K> getChild(int i) {
			return children[i];
		}
		
		@Override
		protected SplitResult<K> split(int d) {
			int keySize = this.keySerializer.getSize();
			InternalNode<K> n = new InternalNode<>(d, comparator, keySerializer);
			// With 2d+1 keys, key d goes up as the median, the d keys after it and the last d+1
			// children move to the new node, and d keys with d+1 children stay. Example with d=2
			// and keys [k0..k4]: k2 goes up, [k3,k4] move and [k0,k1] stay.
			final int m = d + 1;
			int begin = m * keySize;
			int end = keyCount * keySize;
			for (int i = begin, j = 0; i < end; ++i, ++j) {
				n.keys[j] = keys[i];
				keys[i] = 0;
			}
			n.keyCount = keyCount - m;
			for (int childSrc = m, childDst = 0; childSrc < keyCount + 1; ++childSrc, ++childDst) {
				n.children[childDst] = children[childSrc];
				children[childSrc] = null;
			}
			// The median is read before its slot is zeroed. Unlike in a leaf split, it moves up
			// rather than being copied, so it is left in neither half.
			K median = getKey(d);
			begin = d * keySize;
			for (int i = 0; i < keySize; ++i) {
				keys[begin + i] = 0;
			}
			keyCount -= n.keyCount + 1; 
			return new SplitResult<>(median, n);
		}
		
		/**
		 * The separator comes down as key 0, the sibling's last child becomes child 0 and its
		 * last key goes up.
		 */
		@SuppressWarnings("unchecked")
		@Override
		K borrowFromLeft(Node<K> node, K separator) {
			InternalNode<K> sibling = (InternalNode<K>) node;
			int p = sibling.keyCount;
			K up = sibling.getKey(p - 1);
			// insertAt moves the old child 0 into slot 1, so the separator ends up between the
			// borrowed child and the node's former first child.
			insertAt(0, separator, children[0]);
			children[0] = sibling.getChild(p);
			// Drops the sibling's last child together with key p-1, the key being sent up.
			sibling.deleteChild(p);
			return up;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		K borrowFromRight(Node<K> node, K separator) {
			InternalNode<K> sibling = (InternalNode<K>) node;
			K up = sibling.getKey(0);
			// The separator and the sibling's first child are appended at the end; deleteChild(0)
			// then drops that child and the sibling's key 0, which goes up.
			insertAt(keyCount, separator, sibling.getChild(0));
			sibling.deleteChild(0);
			return up;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		void merge(Node<K> node, K separator) {
			InternalNode<K> sibling = (InternalNode<K>) node;
			// The sibling's first child lands at j, just after this node's last child, and all
			// keyCount+1 of its children follow.
			int j = keyCount + 1;
			int keySize = this.keySerializer.getSize();
			// The separator comes down between the two key runs.
			setKey(keyCount++, separator);
			System.arraycopy(sibling.keys, 0, keys, keyCount * keySize, sibling.keyCount * keySize);
			keyCount += sibling.keyCount;
			for (int i = 0; i < sibling.keyCount + 1; ++i) {
				children[j++] = sibling.children[i];
			}
		}
		
		void toString(StringBuilder s) {
			for (int i = 0; i < keyCount; ++i) {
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
	 * Values sit in a parallel byte array with the same slot numbering as the keys. next links to
	 * the following leaf in key order, or is null for the last leaf.
	 */
	private static class LeafNode<K, V> extends Node<K> {
		private final byte[] values;
		private final Serializer<V> valueSerializer;
		private LeafNode<K, V> next;
		
		@SuppressWarnings("unused")
		LeafNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer, Serializer<V> valueSerializer) {
			super(true, d, comparator, keySerializer);
			values = new byte[(2 * d + 1) * valueSerializer.getSize()];
			this.valueSerializer = valueSerializer;
			next = null;
		}
		
		/**
		 * With replace set, a missing key stays absent. An existing value is overwritten only when
		 * ifAbsent is clear and either no oldValue was given, or replace is set and the stored
		 * value equals it. The found value is returned on every hit, whether or not it was
		 * changed.
		 */
		V put(K key, V value, boolean ifAbsent, boolean replace, V oldValue) {
			int p = binarySearch(key);
			V previous = null;
			if (p < 0) {
				p = -p - 1;
				if (!replace) {
					insertAt(p, key, value);
				}
			}
			else {
				previous = getValue(p);
				if (!ifAbsent && (oldValue == null || (replace && previous.equals(oldValue)))) {
					setValue(p, value);
				}
			}
			return previous;
		}
		
		/**
		 * Returns the removed value, or null when the key is missing or when expectedValue is
		 * given and does not match.
		 */
		V delete(K key, V expectedValue) {
			V value = null;
			int p = binarySearch(key);
			if (p >= 0) {
				if (expectedValue == null || getValue(p).equals(expectedValue)) {
					value = deleteAt(p);
				}
			}
			return value;
		}
		
		/**
		 * Reads the value before shifting, moves the later keys and values down one slot, then
		 * zeroes the freed last slot in both arrays.
		 */
		V deleteAt(int pos) {
			V value = getValue(pos);
			int keySize = keySerializer.getSize();
			int valueSize = valueSerializer.getSize();
			int begin = (pos + 1) * keySize;
			int end = keyCount * keySize;
			System.arraycopy(keys, begin, keys, begin - keySize, end - begin);
			begin = (pos + 1) * valueSize;
			end = keyCount * valueSize;
			System.arraycopy(values, begin, values, begin - valueSize, end - begin);
			--keyCount;
			begin = keyCount * keySize;
			for (int i = 0; i < keySize; ++i) {
				keys[begin + i] = 0;
			}
			begin = keyCount * valueSize;
			for (int i = 0; i < valueSize; ++i) {
				values[begin + i] = 0;
			}
			return value;
		}

		/**
		 * Opens a slot at pos in both arrays. There is no capacity check; put splits a leaf as
		 * soon as it reaches 2d+1 entries.
		 */
		private void insertAt(int pos, K key, V value) {
			int keySize =  this.keySerializer.getSize();
			int valueSize = this.valueSerializer.getSize();
			int begin = pos * keySize;
			int end = keyCount * keySize;
			System.arraycopy(keys, begin, keys, begin + keySize, end - begin);
			keySerializer.serialize(key, keys, begin);
			begin = pos * valueSize;
			end = keyCount * valueSize;
			System.arraycopy(values, begin, values, begin + valueSize, end - begin);
			valueSerializer.serialize(value, values, pos * valueSize);
			++keyCount;
		}
		
		V getValue(int i) {
			return valueSerializer.deserialize(values, i * valueSerializer.getSize());
		}
		
		void setValue(int i, V value) {
			valueSerializer.serialize(value, values, i * valueSerializer.getSize());
		}
		
		V get(K key) {
			int p = binarySearch(key);
			return p >= 0? getValue(p) : null;
		}
		
		@Override
		void setKey(int i, K key) {
			keySerializer.serialize(key, keys, i * keySerializer.getSize());
		}

		/**
		 * Leaves ignore the separator: the moved entry carries its own key, and the new separator
		 * is the sibling's new first key. Example: this [5,7] and sibling [10,12,14] become
		 * [5,7,10] and [12,14], and 12 goes up.
		 */
		@Override
		K borrowFromRight(Node<K> node, K separator) {
			LeafNode<K, V> sibling = toLeaf(node);
			insertAt(keyCount, sibling.getKey(0), sibling.getValue(0));
			sibling.deleteAt(0);
			return sibling.getKey(0);
		}

		/**
		 * The borrowed entry becomes this node's first key, which is returned as the new separator
		 * between the sibling and this node.
		 */
		@Override
		K borrowFromLeft(Node<K> node, K separator) {
			LeafNode<K, V> sibling = toLeaf(node);
			int p = sibling.keyCount - 1;
			insertAt(0, sibling.getKey(p), sibling.getValue(p));
			sibling.deleteAt(p);
			return getKey(0);
		}

		/**
		 * Unlike an internal merge, no separator comes down, because leaf separators are copies of
		 * keys already stored in leaves. This node also takes over the sibling's place in the
		 * chain.
		 */
		@Override
		void merge(Node<K> node, K separator) {
			LeafNode<K, V> sibling = toLeaf(node);
			int keySize = this.keySerializer.getSize();
			System.arraycopy(sibling.keys, 0, keys, keyCount * keySize, sibling.keyCount * keySize);
			int valueSize = this.valueSerializer.getSize();
			System.arraycopy(sibling.values, 0, values, keyCount * valueSize, sibling.keyCount * valueSize);

			keyCount += sibling.keyCount;

			next = sibling.next;
			sibling.keyCount = 0; // the sibling is emptied; its entries now live in this node
			sibling.next = this; // an iterator still positioned on the sibling continues with this node
		}
		
		boolean containsValue(V value) {
			for (int i = 0; i < keyCount; ++i) {
				if (value.equals(getValue(i))) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected SplitResult<K> split(int d) {
			LeafNode<K, V> n = new LeafNode<>(d, comparator, keySerializer, valueSerializer);
			int keySize =  this.keySerializer.getSize();
			int valueSize =  this.valueSerializer.getSize();
			final int m = d;
			int begin = m * keySize;
			int end = keyCount * keySize;
			for (int i = begin, j = 0; i < end; ++i, ++j) {
				n.keys[j] = keys[i];
				keys[i] = 0;
			}
			n.keyCount = keyCount - m;
			begin = d * valueSize;
			end = keyCount * valueSize;
			for (int i = begin, j = 0; i < end; ++i, ++j) {
				n.values[j] = values[i];
				values[i] = 0;
			}
			keyCount -= n.keyCount;
			// Linking before returning keeps the chain in key order, so iteration from firstLeaf
			// reaches the new leaf.
			n.next = next;
			next = n;
			return new SplitResult<>(n.getKey(0), n);
		}
		
		static <K, V> LeafNode<K, V>toLeaf(Node<K> node) {
			@SuppressWarnings("unchecked")
			LeafNode<K, V> leaf = (LeafNode<K, V>) node;
			return leaf;
		}

		void toString(StringBuilder s) {
			for (int i = 0; i < keyCount; ++i) {
				K k = getKey(i);
				V v = getValue(i);
				s.append('[').append(k.toString()).append(" -> ").append(v.toString()).append("] ");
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
	 * Walks the leaf chain from a start position and yields entries while their key is below end,
	 * with null meaning no bound. leaf and index name the next slot to read; index may sit past
	 * the end of a leaf until hasNext moves on.
	 */
	protected class EntryIterator implements Iterator<Entry<K, V>> {
		private final K end;
		
		private LeafNode<K, V> leaf;
		private int index;
		private Entry<K, V> current;
		
		EntryIterator() {
			this(null, null);
		}
		
		EntryIterator(K begin, K end) {
			leaf = firstLeaf;
			index = 0;
			current = null;
			
			// A begin greater than end is rejected; a begin equal to end is allowed and gives an
			// empty range.
			if (begin != null && end != null && comparator.compare(begin, end) > 0) {
				throw new IllegalArgumentException();
			}
			
			if (begin != null) {
				leaf = findLeaf(begin); 
				// A missing begin yields its insertion point, which may equal keyCount; hasNext
				// then steps to the next leaf.
				index = leaf.binarySearch(begin);
				if (index < 0) {
					index = -index - 1;
				}
			}
			else {
				leaf = firstLeaf;
				index = 0;
			}
			this.end = end;
		}
		
		@Override
		public boolean hasNext() {
			// Skips exhausted and emptied leaves. A leaf emptied by a merge has keyCount 0, and
			// its next points at the leaf that took its entries.
			while (leaf != null && index >= leaf.keyCount) {
				leaf = leaf.next;
				index = 0;
			}
			if (leaf == null) {
				return false;
			}
			if (end != null && comparator.compare(leaf.getKey(index), end) >= 0) {
				return false;
			}
			return true;
		}
		
		@Override
		public Entry<K, V> next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			// Key and value are decoded into a fresh immutable entry, so later changes to the map
			// do not show in it.
			current = new SimpleImmutableEntry<>(leaf.getKey(index), leaf.getValue(index));
			++index;
			return current;
		}
		
		@Override
		public void remove() {
			if (current == null) {
				throw new IllegalStateException();
			}
			K key = current.getKey();
			// Removal can borrow or merge and so move entries between leaves, which is why the
			// position is recomputed below from the removed key instead of being decremented.
			BTreeMapByteArrayImpl.this.remove(key);
			// A leaf emptied by a merge leads through next to the leaf holding its entries; an
			// emptied root leaf has a null next.
			if (leaf.keyCount == 0) {
				leaf = leaf.next;
			}
			// The removed key is now absent, so binarySearch returns -(insertion point)-1, and
			// this expression recovers that insertion point: the slot of the next larger key.
			index = leaf != null? -leaf.binarySearch(key) - 1 : 0;
			current = null;
		}
	}
	
	/**
	 * Follows the same positioning, bound and removal rules as EntryIterator, but yields only
	 * decoded keys.
	 */
	protected class KeyIterator implements Iterator<K> {
		private final K end;
		
		private LeafNode<K, V> leaf;
		private int index;
		private K current;
		
		KeyIterator() {
			this(null, null);
		}
		
		KeyIterator(K begin, K end) {
			leaf = firstLeaf;
			index = 0;
			current = null;
			
			if (begin != null && end != null && comparator.compare(begin, end) > 0) {
				throw new IllegalArgumentException();
			}
			
			if (begin != null) {
				leaf = findLeaf(begin); 
				index = leaf.binarySearch(begin);
				if (index < 0) {
					index = -index - 1;
				}
			}
			else {
				leaf = firstLeaf;
				index = 0;
			}
			this.end = end;
		}
		
		@Override
		public boolean hasNext() {
			while (leaf != null && index >= leaf.keyCount) {
				leaf = leaf.next;
				index = 0;
			}
			if (leaf == null) {
				return false;
			}
			if (end != null && comparator.compare(leaf.getKey(index), end) >= 0) {
				return false;
			}
			return true;
		}
		
		@Override
		public K next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			current = leaf.getKey(index++);
			return current;
		}
		
		@Override
		public void remove() {
			if (current == null) {
				throw new IllegalStateException();
			}
			// current is still needed after the removal to find the slot of the next larger key.
			BTreeMapByteArrayImpl.this.remove(current);
			if (leaf.keyCount == 0) {
				leaf = leaf.next;
			}
			index = leaf != null? -leaf.binarySearch(current) - 1 : 0;
			current = null;
		}
	}
	
	
	/**
	 * A view over the whole tree limited to keys from begin inclusive up to end exclusive, where a
	 * null bound is open. Reads and writes go straight to the backing map, so changes show both
	 * ways.
	 */
	private class SortedMapImpl extends AbstractMap<K, V> implements SortedMap<K, V> {
		private final K begin, end;
		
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
					// No count per range is kept, so size walks every key in the range, in time
					// linear in its length.
					int n = 0;
					Iterator<K> i = new KeyIterator(begin, end);
					while (i.hasNext()) {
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
					while (i.hasNext()) {
						++n;
						i.next();
					}
					return n;
				}
			};
		}
		
		@Override
		public V put(K key, V value) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			// Keys outside [begin, end) are refused with IllegalArgumentException before the
			// backing map is touched.
			if (begin != null && comparator.compare(begin, key) > 0) {
				throw new IllegalArgumentException();
			}
			if (end != null && comparator.compare(key, end) >= 0) {
				throw new IllegalArgumentException();
			}
			return BTreeMapByteArrayImpl.this.put(key, value);
		}

		@SuppressWarnings("unchecked")
		@Override
		public V remove(Object key) {
			if (key == null) {
				throw new IllegalArgumentException();
			}
			K k = (K) key;
			// The same range rule as put applies to removal, so a key outside the view cannot be
			// removed through it.
			if (begin != null && comparator.compare(begin, k) > 0) {
				throw new IllegalArgumentException();
			}
			if (end != null && comparator.compare(k, end) >= 0) {
				throw new IllegalArgumentException();
			}
			return BTreeMapByteArrayImpl.this.remove(key);
		}
		
		@Override
		public SortedMap<K, V> headMap(K toKey) {
			// Keeps this view's lower bound, so the result cannot reach below it.
			return subMap(begin, toKey);
		}
		
		@Override
		public SortedMap<K, V> tailMap(K fromKey) {
			return subMap(fromKey, end);
		}
		
		@Override
		public SortedMap<K, V> subMap(K fromKey, K toKey) {
			// Each new bound must lie within this view's bounds. A bound equal to end is accepted,
			// since end itself only marks where the range stops.
			if (fromKey != null && (begin != null && comparator.compare(begin, fromKey) > 0 ||
									end != null && comparator.compare(fromKey, end) > 0)) {
				throw new IllegalArgumentException();
			}
			if (toKey != null && (begin != null && comparator.compare(begin, toKey) > 0 ||
								  end != null && comparator.compare(toKey, end) > 0)) {
				throw new IllegalArgumentException();
			}
			if (fromKey != null && toKey != null && comparator.compare(fromKey, toKey) > 0) {
				throw new IllegalArgumentException();
			}
			return new SortedMapImpl(fromKey, toKey);
		}
		
		@Override
		public K firstKey() {
			// The iterator moves on to the next leaf and stops at end.
			return new KeyIterator(begin, end).next();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public K lastKey() {
			// With no upper bound, the search is the same as the whole map's lastKey.
			if (end == null) {
				return BTreeMapByteArrayImpl.this.lastKey();
			}

			// left remembers the subtree left of the deepest step that did not take child 0. It is
			// needed to step left when end sits at the start of its leaf.
			Node<K> left = null;
			Node<K> node = root;
			int i = 0;
			while (!node.leaf) {
				InternalNode<K> inode = (InternalNode<K>) node;
				// Descends as a lookup of end would, so node ends up as the leaf where end is or
				// would be stored.
				i = node.binarySearch(end);
				if (i < 0) {
					i = -i - 1;
				}
				else {
					++i;
				}
				if (i > 0) {
					left = inode.getChild(i - 1);
				}
				node = inode.getChild(i);
			}
			int index = node.binarySearch(end);
			// the element before end's slot or insertion point is the last one below end
			index = (index < 0 ? -index - 1 : index) - 1;
			if (index < 0 && left != null) {
				// When end is the first key of its leaf, the left subtree holds the smaller keys.
				// Its last key is used.
				for (node = left; !node.leaf; node = ((InternalNode<K>) node).getChild(node.keyCount));
				index = node.keyCount - 1;
			}
			// The candidate must also be at or above begin; otherwise the view is empty. Example:
			// with separators [20,40], end 40 reaches the leaf starting with 40, index becomes -1,
			// and the last key of child 1, say 35, is returned.
			if (index < 0 || begin != null && comparator.compare(node.getKey(index), begin) < 0) {
				throw new NoSuchElementException();
			}
			return node.getKey(index);
		}
		
		@Override
		public Comparator<? super K> comparator() {
			return BTreeMapByteArrayImpl.this.comparator();
		}
	}

	/**
	 * Builds nodes that share the map's order, comparator and serializers, so every node's arrays
	 * use the same slot sizes.
	 */
	private class NodeFactory {
		LeafNode<K, V> createLeafNode() {
			return new LeafNode<>(d, comparator, keySerializer, valueSerializer);
		}
		
		InternalNode<K> createRootNode(Node<K> left, K median, Node<K> right) {
			return new InternalNode<>(d, comparator, keySerializer, left, median, right);
		}
	}
	
	@Override
	public String toString() {
		// Lists the entries of every leaf in key order along the chain, leaving out the separators
		// held in internal nodes.
		StringBuilder b = new StringBuilder();
		for (LeafNode<K, V> leaf = firstLeaf; leaf != null; leaf = leaf.next) {
			leaf.toString(b);
		}
		return b.toString();
	}
}
