/*
 * Keeps a sorted set of keys in a B+ tree whose nodes store their keys serialized back to back in
 * fixed-size direct little-endian buffers, each key taking the serializer's size. Leaves hold
 * every key and are chained left to right from firstLeaf, while internal nodes hold separators and
 * child references. Insertion descends to a leaf and passes splits back up through one shared
 * SplitResult, adding a new root when the old one splits. Removal descends likewise and rebalances
 * each child on the way back by borrowing or merging, shrinking the root when it empties.
 * Iterators and range views walk the leaf chain between an inclusive lower and exclusive upper
 * bound.
 */
package com.renvorio.aca.n3.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;

/**
 * An implementation of a B-Tree using nio ByteBuffers for the storage of the keys
 * @param <K> the key type
 */
public class BTreeSetByteBufferImpl<K> extends AbstractSet<K> implements BTreeSet<K> {

    /**
     * Carries a split from a child to its parent: key is the separator to insert and node the new
     * right sibling; a null key means the child did not split.
     */
    protected static class SplitResult<K> {
        K key;
        Node<K> node;

        public SplitResult(K key, Node<K> node) {
            this.key = key;
            this.node = node;
        }
    }

    protected abstract static class Node<K> {
        /**
         * Holds keyCount keys from offset 0, and its position is kept at keyCount times the key
         * size, so position marks where the next appended key goes and the remaining space tells
         * isFull.
         */
        protected final ByteBuffer keys;

        protected int keyCount = 0;
        
        protected final boolean leaf;
        
        protected final Comparator<? super K> comparator;
        protected final Serializer<K> keySerializer;

        protected Node(boolean leaf, int d, Comparator<? super K> comparator, Serializer<K> keySerializer) {
            this.leaf = leaf;
            this.comparator = comparator;
            this.keySerializer = keySerializer;
            // Room for 2d + 1 keys, one more than a node keeps between operations: a node may
            // overflow by one key and is split right after; with d = 2 and 8-byte keys that is 40
            // bytes.
            keys = ByteBuffer.allocateDirect(((2 * d + 1) * keySerializer.getSize())).order(ByteOrder.LITTLE_ENDIAN);
        }

        K getKey(int i) {
        	return keySerializer.deserialize(keys, i * keySerializer.getSize());
        }

        void setKey(int i, K key) {
            // Writes through a duplicate so the main buffer's position, which tracks the key
            // count, is not moved; a duplicate starts in big-endian order, so the order is copied
            // across first.
            ByteBuffer dup = keys.duplicate();
            dup.order(keys.order());
            dup.position(i * keySerializer.getSize());
            keySerializer.serialize(key, dup);
        }

        /**
         * Full means the position has reached capacity, i.e. 2d + 1 keys are stored, the overflow
         * state that triggers a split.
         */
        boolean isFull() {
            if (keys.remaining() == 0) return true;
            return false;
        }

        /**
         * Called on a node holding 2d + 1 keys; this node keeps the lower keys and the result
         * carries the separator for the parent and the new right node.
         */
        abstract SplitResult<K> split(int d);

        /**
         * Takes one key from the sibling; separator is the parent's key between the two nodes.
         * Returns the key that replaces it in the parent.
         */
        abstract K borrowFromLeft(Node<K> node, K separator);

        /**
         * Mirror of borrowFromLeft for the right sibling; the returned key replaces the separator
         * in the parent.
         */
        abstract K borrowFromRight(Node<K> node, K separator);

        /**
         * Absorbs the whole right sibling into this node; the caller removes the sibling and the
         * separator from the parent.
         */
        abstract void merge(Node<K> node, K separator);

        /**
         * Returns the slot of an equal key, or -(insertion point) - 1 when absent; e.g. keys [10,
         * 20, 30] and 25 move lo to 2, then hi to 2, and return -3.
         */
        int binarySearch(K key) {
        	int keySize = keySerializer.getSize();
            int lo = 0;
            int hi = keyCount;
            while (lo != hi) {
                int m = (hi + lo) / 2;
                K k = keySerializer.deserialize(keys, m * keySize);
                int cmp = comparator.compare(key, k);
                if (cmp < 0)
                    hi = m;
                else if (cmp > 0)
                    lo = m + 1;
                else
                    return m;
            }
            return -lo - 1;
        }
    }

    private static class InternalNode<K> extends Node<K> {

        /**
         * Child i holds keys below key i and child i + 1 keys at or above it; one slot more than
         * the 2d + 1 keys allowed at overflow.
         */
        private final Node<K>[] children;

        InternalNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer) {
            super(false, d, comparator, keySerializer);
            children = new Node[2 * d + 2];
        }

        InternalNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer, Node<K> left, K median, Node<K> right) {
            this(d, comparator, keySerializer);
            children[0] = left;
            children[1] = right;
            setKey(0, median);
            // setKey writes through a duplicate, so the position is advanced by hand to keep it at
            // keyCount times the key size.
            keys.position(keySerializer.getSize());
            keyCount++;
        }

        /**
         * Inserts key at slot pos and n as child pos + 1, right of that key; e.g. keys [10, 20]
         * with children c0 c1 c2 and insertAt(1, 15, n) give [10, 15, 20] with c0 c1 n c2.
         */
        void insertAt(int pos, K key, Node<K> n) {
        	int size = keySerializer.getSize();
        	
        	// copy remaining key buffers
        	int begin = pos * size;
        	int end = keys.position();
        	if (begin == end) {
        		keySerializer.serialize(key, keys);
        	} else {
        		// The tail from slot pos is copied to a heap buffer first because it moves one key
        		// to the right within the same buffer; the new key is then written at pos and the
        		// tail after it, leaving the position one key further on.
        		keys.position(begin);
        		ByteBuffer dup = keys.duplicate();
        		dup.limit(end);
        		ByteBuffer tmp = ByteBuffer.allocate(end - begin);
        		tmp.put(dup);
        		tmp.flip();
        		keySerializer.serialize(key, keys);
        		keys.put(tmp);
        	}
        	
            // shift remaining child nodes
            int i = keyCount;
            // Children right of the new key move up one slot, starting from the last so none is
            // overwritten before it is moved.
            while (i >= pos + 1) {
                children[i + 1] = children[i];
                i--;
            }
            children[pos + 1] = n;
            keyCount++;
        }

        /**
         * Removes child pos together with the key to its left, key pos - 1; child 0 takes key 0
         * with it.
         */
        void deleteChild(int pos) {
            if (pos < 0)
                throw new IllegalArgumentException();
            for (int i = pos + 1; i < keyCount + 1; i++) {
                children[i - 1] = children[i];
            }
            children[keyCount] = null;
            
            int keySize = keySerializer.getSize();
        	// The removed key is max(pos, 1) - 1 and the tail after it is copied down one slot;
        	// e.g. keys [10, 20, 30] with pos 2 drop 20, while removing the last key only lowers
        	// the position.
        	int begin = Math.max(pos, 1) * keySize;
        	int end = keys.position();
        	keys.position(begin - keySize);
        	if (begin != end) {
        		ByteBuffer dup = keys.duplicate();
        		dup.position(begin);
        		dup.limit(end);
        		ByteBuffer tmp = ByteBuffer.allocate(end - begin);
        		tmp.put(dup);
        		tmp.flip();
        		keys.put(tmp);
        	}
        	keyCount--;
        }

        Node<K> getChild(int i) {
            return children[i];
        }
        
    	@Override
        protected SplitResult<K> split(int d) {
    		int keySize = keySerializer.getSize();
            InternalNode<K> n = new InternalNode<K>(d, comparator, keySerializer);
            // Keys 0..d - 1 stay, key d is the median and keys d + 1..2d move; e.g. d = 2 and [a,
            // b, c, d, e] keep [a, b], lift c and move [d, e], with children 3 to 5 following
            // them.
            int m = d + 1;
            
            int begin = m * keySize;
        	int end = keys.position();
    		// The median at slot d goes up, so this node's keys end there.
    		keys.position(begin - keySize);
    		ByteBuffer dup = keys.duplicate();
    		dup.position(begin);
    		dup.limit(end);
    		n.keys.put(dup);

            n.keyCount = keyCount - m;
            int i = m;
            int j = 0;
            while (i < keyCount + 1) {
            	n.children[j] = children[i];
            	children[i] = null;
            	i++; j++;
            }
            // The split does not overwrite slot d, so the median is still stored there to be read.
            K median = getKey(d);
            // Leaves d keys here: 2d + 1 minus the d moved and the median.
            keyCount -= (n.keyCount + 1);
            return new SplitResult<>(median, n);
        }

        /**
         * The separator comes down as key 0, the sibling's last child becomes child 0 and its
         * last key goes up.
         */
        @Override
        K borrowFromLeft(Node<K> node, K separator) {
            InternalNode<K> sibling = (InternalNode<K>) node;
            int p = sibling.keyCount;
            // The sibling's last key and last child must be read before deleteChild(p), which
            // drops key p - 1 and nulls child p.
            K up = sibling.getKey(p - 1);
            // insertAt moves the old child 0 to slot 1, so slot 0 is refilled from the sibling on
            // the next line.
            insertAt(0, separator, children[0]);
            children[0] = sibling.getChild(p);
            sibling.deleteChild(p);
            return up;
        }

        @Override
        K borrowFromRight(Node<K> node, K separator) {
            InternalNode<K> sibling = (InternalNode<K>) node;
            K up = sibling.getKey(0);
            // Appends the separator with the sibling's first child; deleteChild(0) then drops that
            // child and key 0, whose value goes up.
            insertAt(keyCount, separator, sibling.getChild(0));
            sibling.deleteChild(0);
            return up;
        }

        /**
         * Appends the separator, the sibling's keys and all of its children after this node's own.
         */
        @Override
        void merge(Node<K> node, K separator) {
            InternalNode<K> sibling = (InternalNode<K>) node;
            // j is the first free child slot. A flipped duplicate copies exactly the sibling's
            // keyCount keys after the separator. Room suffices: checkUnderFlow merges a node below
            // d keys with a sibling of at most d, so at most 2d keys result.
            int j = keyCount + 1;
            keySerializer.serialize(separator, keys);
            ByteBuffer dup = node.keys.duplicate();
            dup.flip();
            keys.put(dup);
            keyCount += sibling.keyCount + 1;
            for (int i = 0; i < sibling.keyCount+1; i++) {
                children[j++] = sibling.children[i];
            }
        }

        void toString(StringBuilder s) {
        	for (int i = 0; i < keyCount; i++) {
        		K k = getKey(i);
    			s.append('[').append(k.toString()).append("] ");
        	}
        }
        
        @Override
        public String toString() {
        	StringBuilder b = new StringBuilder();
        	toString(b);
        	return b.toString();
        }
    }

    private static class LeafNode<K> extends Node<K> {

        /**
         * Links leaves in key order from firstLeaf; splits add the new leaf right after this one
         * and merges unlink the absorbed one.
         */
        private LeafNode<K> next = null;

        LeafNode(int d, Comparator<? super K> comparator, Serializer<K> keySerializer) {
            super(true, d, comparator, keySerializer);
        }

        /**
         * Returns true only when the key was absent and inserted at its insertion point;
         * duplicates leave the leaf unchanged.
         */
        boolean put(K key) {
            int p = binarySearch(key);
            boolean added = false;
            if (p < 0) {
                p = -p - 1;
                insertAt(p, key);
                added = true;
            } 
            return added;
        }

        boolean delete(K key) {
            int p = binarySearch(key);
            boolean removed = false;
            if (p >= 0) {
            	deleteAt(p);
                removed = true;
            }
            return removed;
        }

        /**
         * Copies the keys after pos down one slot over it; for the last slot the copy is empty and
         * only the position drops.
         */
        void deleteAt(int pos) {
            // move remaining elements
        	int keySize = keySerializer.getSize();
        	int begin = pos * keySize;
        	int end = keys.position();
        	keys.position(begin);
        	if (begin != end) {
        		begin += keySize;
        		ByteBuffer dup = keys.duplicate();
        		dup.position(begin);
        		dup.limit(end);
        		ByteBuffer tmp = ByteBuffer.allocate(end - begin);
        		tmp.put(dup);
        		tmp.flip();
        		keys.put(tmp);
        	}

            keyCount--;
        }
        
        private void insertAt(int pos, K key) {
        	int keySize = keySerializer.getSize();
        	
        	// copy remaining key buffers
        	int begin = pos * keySize;
        	int end = keys.position();
        	if (begin == end) {
        		keySerializer.serialize(key, keys);
        	} else {
        		keys.position(begin);
        		ByteBuffer dup = keys.duplicate();
        		dup.limit(end);
        		ByteBuffer tmp = ByteBuffer.allocate(end - begin);
        		tmp.put(dup);
        		tmp.flip();
        		keySerializer.serialize(key, keys);
        		keys.put(tmp);
        	}
            keyCount++;
        }

        @Override
        void setKey(int i, K key) {
            ByteBuffer dup = keys.duplicate();
            dup.order(keys.order());
            dup.position(i * keySerializer.getSize());
            keySerializer.serialize(key, dup);
        }
        
        @Override
        K borrowFromRight(Node<K> node, K separator) {
            LeafNode<K> sibling = LeafNode.toLeaf(node);
            insertAt(keyCount, sibling.getKey(0));
            sibling.deleteAt(0);
            return sibling.getKey(0);
        }

        @Override
        K borrowFromLeft(Node<K> node, K separator) {
        	LeafNode<K> sibling = LeafNode.toLeaf(node);
            int p = sibling.keyCount - 1;
            insertAt(0, sibling.getKey(p));
            sibling.deleteAt(p);
            return getKey(0);
        }

        @Override
        void merge(Node<K> node, K separator) {
        	LeafNode<K> sibling = LeafNode.toLeaf(node);
            ByteBuffer dup = sibling.keys.duplicate();
            dup.flip();
            keys.put(dup);
            keyCount += sibling.keyCount;
            next = sibling.next;
            sibling.keyCount = 0;
            sibling.next = this;
        }

        @Override
        protected SplitResult<K> split(int d) {
            LeafNode<K> n = new LeafNode<>(d, comparator, keySerializer);
            
            // copy last m buffers
            int keySize = keySerializer.getSize();
            int m = d;
        	int begin = m * keySize;
        	int end = keys.position();
    		keys.position(begin);
    		ByteBuffer dup = keys.duplicate();
    		dup.position(begin);
    		dup.limit(end);
    		n.keys.put(dup);

            n.keyCount = keyCount - m;

            keyCount -= n.keyCount;
            n.next = next;
            next = n;
            return new SplitResult<K>(n.getKey(0), n);
        }

        static <K> LeafNode<K> toLeaf(Node<K> node) {
            return (LeafNode<K>) node;
        }
        
        void toString(StringBuilder s) {
        	for (int i = 0; i < keyCount; i++) {
        		K k = getKey(i);
    			s.append('[').append(k.toString()).append("] ");
        	}
        }
        
        @Override
        public String toString() {
        	StringBuilder b = new StringBuilder();
        	toString(b);
        	return b.toString();
        }
    }
    
    /**
     * An iterator that iterates over all keys of a key range.
     */
    protected class KeyIterator implements Iterator<K> {

        /**
         * Exclusive upper bound, or null for none.
         */
        private final K end;
        
        private LeafNode<K> leaf;
        
        /**
         * Slot of the next key in leaf; it may point past the leaf's end until hasNext moves on.
         */
        private int index;
        
        /**
         * Last key returned by next, null before the first call and after remove.
         */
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

            // Starts at the insertion point of begin, so an absent begin starts at the next larger
            // key, which may lie in a later leaf that hasNext reaches through next.
            if (begin != null) {
                leaf = findLeaf(begin);
                index = leaf.binarySearch(begin);
                if (index < 0) {
                    index = -index - 1;
                }
            } else {
                leaf = firstLeaf;
                index = 0;
            }
                
            this.end = end;
        }
        
        @Override
        public boolean hasNext() {
            // Skips exhausted and emptied leaves along the chain before checking the next key
            // against the exclusive end.
            while (leaf != null && index >= leaf.keyCount) {
                leaf = leaf.next;
                index = 0;
            }
            if (leaf == null)
                return false;
            if (end != null && comparator.compare(leaf.getKey(index), end) >= 0)
                return false;
            return true;
        }

        @Override
        public K next() {
            if (!hasNext())
                throw new NoSuchElementException();
            current = leaf.getKey(index++);
            return current;
        }

        @Override
        public void remove() {
            if (current == null)
                throw new IllegalStateException();
            // Removal may have shifted this leaf's keys by borrowing, or emptied it into its left
            // neighbour, whose back link is followed; so the index is recomputed rather than
            // decremented.
            BTreeSetByteBufferImpl.this.remove(current);
            if (leaf.keyCount == 0)
                leaf = leaf.next;
            // current is gone, so -binarySearch - 1 is the slot of the first remaining key above
            // it.
            index = leaf != null ? -leaf.binarySearch(current) - 1 : 0;
            current = null;
        }
    }

    private class NodeFactory {

        LeafNode<K> createLeafNode() {
            return new LeafNode<K>(d, comparator, keySerializer);
        }

        InternalNode<K> createRootNode(Node<K> left, K median, Node<K> right) {
            return new InternalNode<K>(d, comparator, keySerializer, left, median, right);
        }
    }

    private class SortedSetImpl extends AbstractSet<K> implements SortedSet<K> {
        
        /**
         * Inclusive lower bound; end is the exclusive upper bound; null means unbounded.
         */
        private final K begin;
        
        private final K end;
        
        SortedSetImpl(K begin, K end) {
            this.begin = begin;
            this.end = end;
        }
        
        @Override
        public boolean add(K key) {
            if (key == null)
                throw new IllegalArgumentException();
            if (begin != null && comparator.compare(begin, key) > 0)
                throw new IllegalArgumentException();
            if (end != null && comparator.compare(key, end) >= 0)
                throw new IllegalArgumentException();
            return BTreeSetByteBufferImpl.this.add(key);
        }

        @Override
        public boolean remove(Object key) {
            if (key == null)
                throw new IllegalArgumentException();
            K k = (K) key;
            if (begin != null && comparator.compare(begin, k) > 0)
                throw new IllegalArgumentException();
            if (end != null && comparator.compare(k, end) >= 0)
                throw new IllegalArgumentException();
            return BTreeSetByteBufferImpl.this.remove(key);
        }

        @Override
        public SortedSet<K> headSet(K toKey) {
            return subSet(begin, toKey);
        }

        @Override
        public SortedSet<K> tailSet(K fromKey) {
            return subSet(fromKey, end);
        }

        /**
         * Bounds must lie within this view, with toKey allowed to equal end; the new view reads
         * the whole tree directly, so it reflects later changes.
         */
        @Override
        public SortedSet<K> subSet(K fromKey, K toKey) {
            if (fromKey != null && (begin != null && comparator.compare(begin, fromKey) > 0 || end != null && comparator.compare(fromKey, end) > 0))
                throw new IllegalArgumentException();
            if (toKey != null && (begin != null && comparator.compare(begin, toKey) > 0 || end != null && comparator.compare(toKey, end) > 0))
                throw new IllegalArgumentException();
            if (fromKey != null && toKey != null && comparator.compare(fromKey, toKey) > 0)
                throw new IllegalArgumentException();
            return new SortedSetImpl(fromKey, toKey);
        }

        /**
         * Smallest key at or above begin and below end; the iterator moves on to the next leaf.
         */
        @Override
        public K first() {
            return new KeyIterator(begin, end).next();
        }

        @Override
        public K last() {
            if (end == null)
                return BTreeSetByteBufferImpl.this.last();
            Node<K> node = root;
            int i = 0;
            // The subtree left of the deepest step that did not take child 0 holds the keys just
            // below this path.
            Node<K> left = null;
            while (!node.leaf) {
            	InternalNode<K> inode = (InternalNode<K>) node;
                // An equal separator sends the search right, as in findLeafRecursive, so the path
                // ends in the leaf where end belongs.
                i = node.binarySearch(end);
                if (i < 0) {
                	i = -i - 1;
                } else {
                	i = i + 1;
                }
                if (i > 0)
                	left = inode.getChild(i - 1);
                node = inode.getChild(i);
            }

            // The greatest key below end, in this leaf or else the last one of the left subtree.
            int index = node.binarySearch(end);
            // E.g. leaf [10, 20] with end 20 gives slot 1 and index 0, key 10; end 5 gives
            // insertion point 0 and index -1, so the left subtree is used.
            index = (index < 0 ? -index - 1 : index) - 1;
            if (index < 0 && left != null) {
            	// Descends through the last child at each level to the left subtree's rightmost
            	// leaf.
            	for (node = left; !node.leaf; node = ((InternalNode<K>) node).getChild(node.keyCount));
            	index = node.keyCount - 1;
            }
            if (index < 0 || begin != null && comparator.compare(node.getKey(index), begin) < 0)
            	throw new NoSuchElementException();
            return node.getKey(index);
        }

        @Override
        public Comparator<? super K> comparator() {
            return BTreeSetByteBufferImpl.this.comparator();
        }

        @Override
        public Iterator<K> iterator() {
            return new KeyIterator(begin, end);
        }

        @Override
        public int size() {
            // Counts by walking the range, so it takes time linear in the keys visited, unlike the
            // outer size().
            int n = 0;
            KeyIterator i = new KeyIterator(begin, end);
            while (i.hasNext()) {
                n++;
                i.next();
            }
            return n;
        }

        @Override
        public boolean isEmpty() {
            KeyIterator i = new KeyIterator(begin, end);
            return !i.hasNext();
        }
    }
    
    /**
     * Order: non-root nodes are kept at d to 2d keys between operations, and a node is split at 2d
     * + 1.
     */
    private final int d;
    /**
     * Changed only when add or remove actually changes the set.
     */
    private int size = 0;
    private Node<K> root;
    /**
     * Leftmost leaf: splits add leaves to its right and merges always keep the left node, so it
     * stays first until clear replaces it.
     */
    private LeafNode<K> firstLeaf; 
    private final NodeFactory factory = new NodeFactory();
    private final Comparator<? super K> comparator;
    private final Serializer<K> keySerializer;
    
    public BTreeSetByteBufferImpl(int order, Comparator<? super K> comparator, Serializer<K> keySerializer) {
        if (order < 1 || comparator == null) 
            throw new IllegalArgumentException();
        if (keySerializer == null)
        	throw new IllegalArgumentException();
        d = order;
        this.comparator = comparator;
        this.keySerializer = keySerializer;
        firstLeaf = factory.createLeafNode();
        root = firstLeaf;
    }

    public BTreeSetByteBufferImpl(int order, Comparator<? super K> comparator, Serializer<K> keySerializer, Set<? extends K> set) {
        this(order, comparator, keySerializer);
        addAll(set);
    }

    @Override
    public boolean add(K key) {
        if (key == null)
			throw new IllegalArgumentException();
        // One holder is shared down the recursion; a non-null key on return means the root itself
        // split, and a new root is built over both halves.
        SplitResult<K> split = new SplitResult<K>(null, null);
        boolean added = putRecursive(key, root, split);
        if (split.key != null) {
            root = factory.createRootNode(root, split.key, split.node);
        }
        if (added) size++;
        return added;
    }

    @Override
    public boolean contains(Object key) {
        if (key == null)
			throw new IllegalArgumentException();
		K k = (K)key;
		return containsRecursive(k, root);
    }

    @Override
    public boolean remove(Object key) {
        if (key == null)
			throw new IllegalArgumentException();
        K k = (K)key;
        boolean removed = removeRecursive(k, root);
        // Merging the root's last two children leaves it with no keys and one child, which becomes
        // the root, lowering the height by one.
        if (root.keyCount == 0 && !root.leaf) {
			InternalNode<K> n = (InternalNode<K>)root;
			root = n.getChild(0);
		}

        if (removed) size--;
        return removed;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void clear() {
        // Starts over with a single empty leaf as root, dropping every old node.
        firstLeaf = factory.createLeafNode();
        root = firstLeaf;
        size = 0;
    }

    @Override
    public K first() {
        // Non-root leaves keep at least d keys, so an empty first leaf means an empty set.
        if (firstLeaf.keyCount == 0)
            throw new NoSuchElementException();
        return firstLeaf.getKey(0);
    }

    @Override
    public K last() {
        Node<K> node = root;
        while (!node.leaf) {
            InternalNode<K> inode = (InternalNode<K>) node;
            node = inode.getChild(node.keyCount);
        }
        if (node.keyCount == 0)
            throw new NoSuchElementException();
        return node.getKey(node.keyCount - 1);
    }

    @Override
    public SortedSet<K> headSet(K toKey) {
        // Views are built without checks here; their bounds are enforced by SortedSetImpl.
        return new SortedSetImpl(null, toKey);
    }

    @Override
    public SortedSet<K> tailSet(K fromKey) {
        return new SortedSetImpl(fromKey, null);
    }

    @Override
    public SortedSet<K> subSet(K fromKey, K toKey) {
        return new SortedSetImpl(fromKey, toKey);
    }

    @Override
    public Comparator<? super K> comparator() {
        return comparator;
    }

    LeafNode<K> findLeaf(K key) {
        return findLeafRecursive(key, root);
    }

    /**
     * An equal key goes to child i + 1 because a leaf split copies the right leaf's first key up
     * as separator, so that key lives to the right.
     */
    private LeafNode<K> findLeafRecursive(K key, Node<K> node) {
        if (node.leaf) {
			return LeafNode.<K>toLeaf(node);
		}
        int i = node.binarySearch(key);
        if (i < 0) {
			i = -i - 1;
		} else {
			i = i + 1;
		}
        return findLeafRecursive(key, ((InternalNode<K>) node).getChild(i));
    }
    
    /**
     * Only a hit in the leaf counts, since a separator may outlive its key.
     */
    private boolean containsRecursive(K key, Node<K> node) {
        int i = node.binarySearch(key);
        if (node.leaf) {
			return i >= 0;
		}
        return containsRecursive(key, ((InternalNode<K>) node).getChild(i < 0 ? -i - 1 : i + 1));
    }
    
    /**
     * Returns whether the key was new. A split reported by the child is inserted here at slot i;
     * then this node reports its own split at 2d + 1 keys, or clears the shared holder so the
     * parent does not insert the child's split again.
     */
    private boolean putRecursive(K key, Node<K> node, SplitResult<K> split) {
        boolean previous = false;
        if (node.leaf) {
            LeafNode<K> leaf = LeafNode.<K>toLeaf(node);
            previous = leaf.put(key);
        } else {
            int i = node.binarySearch(key);
            if (i < 0) {
				i = -i - 1;
			} else {
				i = i + 1;
			}
            InternalNode<K> inode = (InternalNode<K>) node;
            previous = putRecursive(key, inode.getChild(i), split);
            if (split.key != null) {
				inode.insertAt(i, split.key, split.node);
			}
        }
        // E.g. d = 1: leaf [1, 2] plus 3 is full, keeps [1], moves [2, 3] and reports separator 2.
        if (node.isFull()) {
            SplitResult<K> split2 = node.split(d);
            split.key = split2.key;
            split.node = split2.node;
        } else {
            split.key = null;
            split.node = null;
        }
        return previous;
    }
    
    /**
     * Rebalances the child on the way back even when the key was not found; separators are left as
     * they are.
     */
    private boolean removeRecursive(K key, Node<K> node) {
        boolean value = false;
        if (node.leaf) {
            LeafNode<K> leaf = LeafNode.<K>toLeaf(node);
            value = leaf.delete(key);
        } else {
            int i = node.binarySearch(key);
            if (i < 0) {
				i = -i - 1;
			} else {
				i = i + 1;
			}
            InternalNode<K> inode = (InternalNode<K>) node;
            value = removeRecursive(key, inode.getChild(i));
            checkUnderFlow(inode, i);
        }
        return value;
    }

    /**
     * A child below d keys borrows if a sibling has more than d; an absent sibling counts as -1
     * keys. The parent separator is replaced by the key the borrow returns.
     */
    private void checkUnderFlow(InternalNode<K> parent, int i) {
        Node<K> node = parent.getChild(i);
        if (node.keyCount >= d)
            return;
        int left = -1;
        int right = -1;
        if (i > 0) {
			left = parent.getChild(i - 1).keyCount;
		}
        if (i < parent.keyCount) {
			right = parent.getChild(i + 1).keyCount;
		}
        int j = selectSibling(i, left, right, d);
        if (j >= 0) {
            Node<K> sibling = parent.getChild(j);
            if (j > i) {
                parent.setKey(i, node.borrowFromRight(sibling, parent.getKey(i)));
            } else {
                parent.setKey(i - 1, node.borrowFromLeft(sibling, parent.getKey(i - 1)));
            }
        } else {
            // No sibling can lend, so the left node of the pair absorbs the right and deleteChild
            // drops the right child with the separator between them; any present sibling has over
            // 0 keys, so j is found.
            j = selectSibling(i, left, right);
            Node<K> sibling = parent.getChild(j);
            if (j > i) {
                node.merge(sibling, parent.getKey(i));
                parent.deleteChild(j);
            } else {
                sibling.merge(node, parent.getKey(i - 1));
                parent.deleteChild(i);
            }
        }
    }
    
	private static int selectSibling(int i, int left, int right) {
		return selectSibling(i, left, right, 0);
	}

    /**
     * Returns a sibling with more than d keys, or -1; when both qualify the left is taken if it
     * has fewer keys, else the right, e.g. left 3 and right 4 give i - 1.
     */
    private static int selectSibling(int i, int left, int right, int d) {
        int j = -1;
        if (left > d && right > d) {
            if (left < right) {
				j = i - 1;
			} else {
				j = i + 1;
			} 
        } else if (left > d) {
			j = i - 1;
		} else if (right > d) {
			j = i + 1;
		} 
        return j;
    }
    
    @Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		LeafNode<K> leaf = firstLeaf;
		while (leaf != null) {
			leaf.toString(b);
			leaf = leaf.next;
		}
		return b.toString();
	}

	@Override
	public Iterator<K> iterator() {
		// Iterates over the whole set with no bounds.
		return new KeyIterator();
	}
}
