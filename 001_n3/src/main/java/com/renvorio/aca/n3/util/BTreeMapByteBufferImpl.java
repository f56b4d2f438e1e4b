/*
 * Keeps a sorted map in a B+ tree whose keys and values are stored as fixed-size serialized
 * records in direct little-endian ByteBuffers: one key buffer per node and one value buffer per
 * leaf, each buffer's position marking how many records are filled. Key lookups, inserts and
 * removals descend from the root by binary search over separator keys. An insert that overfills a
 * node to 2*d+1 keys splits it on the way back up and hands a key to the parent through a shared
 * SplitResult, growing a new root when the old root splits. Removals refill an underflowing child
 * from a sibling holding more than d keys, or else merge it with a neighbour and drop the
 * separator, replacing an internal root left with no keys. Leaves are chained through next in key
 * order, which the key and entry iterators and the SortedMap views walk between an optional start
 * key and an exclusive end key.
 */
package com.renvorio.aca.n3.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

/**
 * The BTreeMap<K,V> class is an implementation of B+ tree data structure.
 * BTreeMap<K,V> implement the java.util.Map<K,V> interface.
 * 
 * This class is parametrised by the order parameter d, the granularity of the
 * tree. A node in this B+ tree (except for root node) will keep at least d
 * entries and at most 2*d entries. B+ trees are
 * particularly useful as tree-based indexing for relational and other
 * databases.
 */
public class BTreeMapByteBufferImpl<K, V> extends AbstractMap<K, V> implements
        BTreeMap<K, V> {
    /*
     * Implementation note: This class uses ByteBuffers to hold the keys and
     * values of this B-Tree. The ByteBuffers are allocated as
     * direct buffers, i.e. "off-heap".
     */

    protected abstract static class Node<K> {
        /**
         * Holds serialized keys back to back, key i at byte offset i * getSize(). Its position is
         * the fill mark and must stay at keyCount * getSize(), because append, shift, split and
         * merge code reads the end of the data from position(). Capacity is one key more than the
         * 2*d a node keeps after rebalancing, so an insert can overfill a node before it is split.
         */
        protected final ByteBuffer keys;
        /**
         * Number of keys stored in this node.
         */
        protected int keyCount = 0;
        /**
         * Fixed at construction; descent code tests it before casting a node to InternalNode or
         * LeafNode.
         */
        protected final boolean leaf;
        protected final Comparator<? super K> comparator;
        protected final Serializer<K> keySerializer;

        /**
         * Allocates room for 2*d + 1 keys; for example d = 2 with 8-byte keys gives a 40-byte
         * buffer. getSize() must return one fixed record size, or the offset arithmetic throughout
         * the class breaks.
         */
        protected Node(boolean leaf, int d,
                Comparator<? super K> comparator,
                Serializer<K> keySerializer) {
            this.leaf = leaf;
            this.comparator = comparator;
            this.keySerializer = keySerializer;

            this.keys = ByteBuffer
                    .allocateDirect(
                            (2 * d + 1) * keySerializer.getSize())
                    .order(ByteOrder.LITTLE_ENDIAN);
        }

        // Methods exposed to the outer class

        K getKey(int i) {
            // Reads key i at the offset passed explicitly, i * getSize(), rather than at the fill
            // mark.
            return keySerializer.deserialize(keys, i
                    * keySerializer.getSize());
        }

        /**
         * Overwrites slot i in place through a duplicate, so the fill mark and keyCount stay
         * unchanged. The duplicate's order is set again because a duplicate starts out big-endian,
         * while the stored keys are little-endian.
         */
        void setKey(int i, K key) {
            ByteBuffer dup = keys.duplicate();
            dup.order(keys.order());
            dup.position(i * keySerializer.getSize());

            keySerializer.serialize(key, dup);
        }

        /**
         * Depends on the fill mark: the limit stays at capacity, so position reaches it only after
         * 2*d + 1 keys have been written.
         */
        boolean isFull() {
            // The key buffer has 2 * d + 1 entries (with spare space for
            // splitting).
            // Hence the node is full when the key buffer is full

            if (keys.remaining() == 0)
                return true;
            else
                return false;
        }

        /**
         * Called only on a full node; moves the upper part into a new node and returns the key the
         * parent must insert together with it.
         */
        abstract SplitResult<K> split(int d);

        /**
         * Takes one key from the sibling; separator is the parent's key between the two nodes.
         * Returns the key that replaces it in the parent.
         */
        abstract K borrowFromLeft(Node<K> node, K separator);

        /**
         * Moves the right sibling's first entry to the end of this node and returns the key that
         * becomes the parent's separator between the two; the sibling must hold more than d keys.
         */
        abstract K borrowFromRight(Node<K> node, K separator);

        /**
         * Appends every entry of node, the right-hand neighbour, to this node; separator is the
         * parent key between them, which only internal nodes bring down.
         */
        abstract void merge(Node<K> node, K separator);

        /**
         * @see java.util.Arrays#binarySearch(Object[] a, Object key)
         */
        int binarySearch(K key) {
            int keySize = keySerializer.getSize();
            int lo = 0;
            int hi = keyCount;
            // Half-open search over the filled slots [lo, hi). Example with keys 10, 20, 30 and
            // key 25: m = 1 moves lo to 2, m = 2 moves hi to 2, and the loop ends with lo = 2.
            while (lo != hi) {
                int m = (hi + lo) / 2;
                K k = keySerializer.deserialize(keys, m
                        * keySize);

                int cmp = comparator.compare(key, k);
                if (cmp < 0)
                    hi = m;
                else if (cmp > 0)
                    lo = m + 1;
                else
                    return m;
            }
            // An absent key yields -(insertion point) - 1, always negative, so a result of 0 means
            // found at slot 0; the 25 example returns -3, whose insertion point is 2.
            return -lo - 1;
        }
    }

    /**
     * The LeafNode<K,V> class is a B+ Tree node that contains all the keys and
     * values in the B+ tree in its key and value buffers. In addition we use a
     * next reference to link the entries for range scans.
     */
    private static class LeafNode<K, V> extends Node<K> {
        /**
         * Values parallel the keys: value i sits at i * valueSize, and this buffer's position is
         * the value fill mark, which every insert, delete, split and merge moves together with the
         * key fill mark.
         */
        private final ByteBuffer values;
        private final Serializer<V> valueSerializer;
        /**
         * Reference the next leaf node. This makes scanning the tree very
         * easy.
         */
        private LeafNode<K, V> next;

        LeafNode(int d, Comparator<? super K> comparator,
                Serializer<K> keySerializer,
                Serializer<V> valueSerializer) {
            super(true, d, comparator, keySerializer);

            this.values = ByteBuffer
                    .allocateDirect(
                            (2 * d + 1) * valueSerializer.getSize())
                    .order(ByteOrder.LITTLE_ENDIAN);
            this.valueSerializer = valueSerializer;

            // A new leaf ends the chain until a split or merge links it.
            this.next = null;
        }

        // This method is only invoked by the outer class in order to perform a
        // put/insert operation.
        V put(K key, V value, boolean ifAbsent, boolean replace, V oldValue) {
            // Search for the offset of the key

            V previous = null;
            // Three modes share this path: plain put inserts or overwrites; ifAbsent never
            // overwrites; replace never inserts and, when oldValue is given, overwrites only if
            // the stored value equals it. The returned previous value is null exactly when the key
            // was absent, which the outer put uses to count entries.
            int p = binarySearch(key);
            if (p < 0) {
                p = -p - 1;

                if (!replace)
                    insertAt(p, key, value);
            } else {
                previous = this.getValue(p);
                if (!ifAbsent) {
                    // With oldValue null, replace and plain put both overwrite unconditionally;
                    // the outer code passes a non-null oldValue only together with replace.
                    if (oldValue == null
                            || (replace && previous.equals(oldValue))) {
                        setValue(p, value);
                    }
                }
            }

            return previous;
        }

        /**
         * Removes only when no expected value is given or the stored value equals it; null means
         * nothing was removed, which the callers' size bookkeeping relies on.
         */
        V delete(K key, V expectedValue) {
            int p = binarySearch(key);
            if (p >= 0) {
                if (expectedValue == null
                        || getValue(p).equals(expectedValue)) {
                    return deleteAt(p);
                } else {
                    return null;
                }
            } else
                return null;
        }

        /**
         * Closes the gap at pos by moving the later records one slot left. Example with 8-byte
         * keys, three keys and pos 1: bytes 16 to 24 are copied to offset 8, and the fill mark
         * ends at 16. The value is read first, before its slot is overwritten.
         */
        V deleteAt(int pos) {
            V value = getValue(pos);

            int keySize = keySerializer.getSize();
            int begin = pos * keySize;
            int end = keys.position();
            keys.position(begin);
            // begin equals end only if pos is at the fill mark; for the last key the copied tail
            // is empty and the fill mark simply drops back to begin.
            if (begin != end) {
                begin += keySize;

                ByteBuffer dup = keys.duplicate();
                dup.position(begin);
                dup.limit(end);
                // Staging the tail in a separate heap buffer means the shift never reads bytes it
                // has already overwritten.
                ByteBuffer tmp = ByteBuffer.allocate(end - begin);
                tmp.put(dup);
                tmp.flip();

                keys.put(tmp);
            }

            int valueSize = valueSerializer.getSize();
            begin = pos * valueSize;
            end = values.position();
            values.position(begin);
            if (begin != end) {
                begin += valueSize;

                ByteBuffer dup = values.duplicate();
                dup.position(begin);
                dup.limit(end);
                ByteBuffer tmp = ByteBuffer.allocate(end - begin);
                tmp.put(dup);
                tmp.flip();

                values.put(tmp);
            }

            keyCount--;

            return value;
        }

        /**
         * Opens a slot at pos by saving the records from pos to the fill mark, writing the new
         * record at pos and then writing the saved records after it, which leaves the fill mark
         * one record further on. The buffers must have room, which the spare slot for 2*d + 1
         * records provides before a split.
         */
        private void insertAt(int pos, K key, V value) {
            int keySize = keySerializer.getSize();
            int begin = pos * keySize;
            int end = keys.position();
            if (begin == end) {
                // Appending at the fill mark needs no shift. Both branches depend on serialize
                // writing at the buffer's position and advancing it by getSize(), which keeps the
                // fill mark in step with keyCount.
                keySerializer.serialize(key, keys);
            } else {
                // The duplicate copies position begin, and its limit is cut to the old fill mark,
                // so only the tail is saved.
                keys.position(begin);
                ByteBuffer dup = keys.duplicate();
                dup.limit(end);
                ByteBuffer tmp = ByteBuffer.allocate(end - begin);
                tmp.put(dup);
                tmp.flip();

                keySerializer.serialize(key, keys);
                keys.put(tmp);
            }

            int valueSize = valueSerializer.getSize();
            begin = pos * valueSize;
            end = values.position();
            if (begin == end) {
                valueSerializer.serialize(value, values);
            } else {
                values.position(begin);
                ByteBuffer dup = values.duplicate();
                dup.limit(end);
                ByteBuffer tmp = ByteBuffer.allocate(end - begin);
                tmp.put(dup);
                tmp.flip();

                valueSerializer.serialize(value, values);
                values.put(tmp);
            }

            keyCount++;
        }

        V getValue(int i) {
            return valueSerializer.deserialize(values, i
                    * valueSerializer.getSize());
        }

        /**
         * Same in-place overwrite as setKey, used when an existing key gets a new value, so the
         * value fill mark does not move.
         */
        void setValue(int i, V value) {
            ByteBuffer dup = values.duplicate();
            dup.order(values.order());
            dup.position(i * valueSerializer.getSize());

            valueSerializer.serialize(value, dup);
        }

        // This method is only invoked by the outer class in order to perform a
        // get/search operation
        V get(K key) {
            // Search for the offset of the key
            int p = binarySearch(key);
            // Null signals an absent key; stored values are never null because the outer put
            // rejects them.
            if (p >= 0) {
                return getValue(p);
            } else
                return null;
        }

        /**
         * Appends each entry as [key -> value] followed by a space, in key order; the outer
         * toString calls this for each leaf in chain order.
         */
        void toString(StringBuilder s) {
            for (int i = 0; i < keyCount; i++) {
                K k = getKey(i);
                V v = getValue(i);
                s
                        .append('[')
                        .append(k.toString())
                        .append(" -> ")
                        .append(v.toString())
                        .append("] ");
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            this.toString(builder);

            return builder.toString();
        }

        @Override
        void setKey(int i, K key) {
            ByteBuffer dup = keys.duplicate();
            dup.order(keys.order());
            dup.position(i * keySerializer.getSize());

            keySerializer.serialize(key, dup);
        }

        /**
         * Moves the right sibling's first entry to the end of this leaf. The new separator is the
         * sibling's new first key, so every key at or above the separator stays in the right leaf;
         * separator is ignored because in a leaf it only repeats a stored key. Example: this [1]
         * and sibling [3, 4, 5] become [1, 3] and [4, 5], with separator 4.
         */
        @Override
        K borrowFromRight(Node<K> node, K separator) {
            LeafNode<K, V> sibling = toLeaf(node);
            this.insertAt(this.keyCount, sibling.getKey(0), sibling.getValue(0));
            sibling.deleteAt(0);
            return sibling.getKey(0);
        }

        /**
         * Moves the left sibling's last entry to the front of this leaf and returns it, now this
         * leaf's first key, as the new separator. Example: sibling [1, 2, 3] and this [5] become
         * [1, 2] and [3, 5], with separator 3.
         */
        @Override
        K borrowFromLeft(Node<K> node, K separator) {
            LeafNode<K, V> sibling = toLeaf(node);
            int p = sibling.keyCount - 1;
            this.insertAt(0, sibling.getKey(p), sibling.getValue(p));
            sibling.deleteAt(p);
            return this.getKey(0);
        }

        /**
         * Appends the right sibling's records after this leaf's own. Flipping a duplicate limits
         * it to the sibling's filled bytes, from 0 to its fill mark. The parent key is not copied,
         * since for leaves it repeats a stored key.
         */
        @Override
        void merge(Node<K> node, K separator) {
            LeafNode<K, V> sibling = toLeaf(node);

            ByteBuffer dup = sibling.keys.duplicate();
            dup.flip();
            this.keys.put(dup);

            dup = sibling.values.duplicate();
            dup.flip();
            this.values.put(dup);

            this.keyCount += sibling.keyCount;

            // Unlinks the emptied sibling from the chain. Its keyCount of zero and its next
            // pointing back at this leaf let an iterator standing on it step to the leaf that now
            // holds its entries.
            this.next = sibling.next;
            sibling.keyCount = 0;
            sibling.next = this;
        }

        boolean containsValue(V value) {
            for (int i = 0; i < this.keyCount; i++)
                if (value.equals(getValue(i)))
                    return true;
            return false;
        }

        /**
         * Keeps the first d keys and moves the rest, d + 1 of them from a full leaf, to a new leaf
         * linked right after this one. The new leaf's first key is copied up as the separator and
         * also stays in the leaf. Example with d = 2: [1, 2, 3, 4, 5] becomes [1, 2] and [3, 4,
         * 5], with separator 3.
         */
        @Override
        protected SplitResult<K> split(int d) {
            LeafNode<K, V> n = new LeafNode<K, V>(d, comparator,
                    keySerializer, valueSerializer);

            int keySize = keySerializer.getSize();
            int valueSize = valueSerializer.getSize();

            int m = d;

            int begin = m * keySize;
            int end = keys.position();
            // Truncates the fill mark to d records; the bytes above it are not cleared but are
            // treated as free space.
            keys.position(begin);
            ByteBuffer dup = keys.duplicate();
            dup.position(begin);
            dup.limit(end);

            n.keys.put(dup);
            n.keyCount = this.keyCount - m;

            begin = m * valueSize;
            end = values.position();
            values.position(begin);
            dup = values.duplicate();
            dup.position(begin);
            dup.limit(end);

            n.values.put(dup);

            this.keyCount -= n.keyCount;

            // Inserting n between this leaf and its old successor keeps the chain in key order.
            n.next = this.next;
            this.next = n;

            return new SplitResult<K>(n.getKey(0), n);

        }

        /**
         * The cast checks the runtime class, so passing an internal node throws
         * ClassCastException; callers test leaf first.
         */
        static <K, V> LeafNode<K, V> toLeaf(Node<K> node) {
            return (LeafNode<K, V>) node;
        }
    }

    /**
     * The InternalNode<K> class is a B+ Tree node that contains only keys in
     * its key buffer. Keys in this buffer are for the sake of direction only.
     */
    private static class InternalNode<K> extends Node<K> {
        /**
         * Array to hold references of the child nodes.
         */
        private final Node<K>[] children;

        /**
         * Child slots number 2*d + 2, one more than the key capacity, since a node with k keys has
         * k + 1 children, including a full node just before its split.
         */
        @SuppressWarnings("unchecked")
        InternalNode(int d, Comparator<? super K> comparator,
                Serializer<K> keySerializer) {
            super(false, d, comparator, keySerializer);

            children = new Node[2 * d + 2];
        }

        /**
         * Builds a new root over two nodes after the old root split; left holds the keys below
         * median and right the rest.
         */
        InternalNode(int d, Comparator<? super K> comparator,
                Serializer<K> keySerializer,
                Node<K> left, K median, Node<K> right) {
            this(d, comparator, keySerializer);

            children[0] = left;
            children[1] = right;
            setKey(0, median);
            // setKey writes through a duplicate, so the fill mark must be moved past the first key
            // by hand to match keyCount 1.
            keys.position(keySerializer.getSize());
            keyCount++;
        }

        /**
         * Inserts key at slot pos and its right-hand child n at pos + 1, shifting later keys and
         * children one place right. Example with keys [10, 30], children c0 to c2 and insertAt(1,
         * 20, n): keys become [10, 20, 30] and children c0, c1, n, c2. This is the shape a split
         * of child pos needs, with its new right half n.
         */
        void insertAt(int pos, K key, Node<K> n) {
            int size = keySerializer.getSize();
            int begin = pos * size;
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

            // Walks from the last child downward, so each reference is moved before its slot is
            // overwritten.
            for (int i = keyCount; i >= (pos + 1); i--) {
                children[i + 1] = children[i];
            }
            children[pos + 1] = n;

            keyCount++;
        }

        void deleteChild(int pos) {
            // Removes child pos together with the separator to its left, slot pos - 1. Child 0 has
            // no such key, so it takes slot 0 with it.
            if (pos < 0)
                throw new IllegalArgumentException();

            // Example with keys [10, 20, 30] and children c0 to c3: deleteChild(2) leaves children
            // c0, c1, c3 and keys [10, 30]; deleteChild(0) leaves c1, c2, c3 and keys [20, 30].
            for (int i = pos + 1; i < keyCount + 1; i++)
                children[i - 1] = children[i];
            // Clears the old last slot, children[keyCount] before the count drops, so the array
            // keeps no reference past the end.
            children[keyCount] = null;

            int keySize = keySerializer.getSize();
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
            this.keyCount--;
        }

        // Methods exposed to outer class
        Node<K> getChild(int i) {
            return children[i];
        }

        /**
         * From a full node with 2*d + 1 keys, keeps keys 0 to d - 1, moves keys d + 1 to 2*d and
         * the last d + 1 children to a new node, and sends key d up. Unlike a leaf split, the
         * median leaves both halves. Example with d = 2: keys k0 to k4 and children c0 to c5 give
         * k0, k1 with c0 to c2, median k2, and k3, k4 with c3 to c5.
         */
        @Override
        protected SplitResult<K> split(int d) {
            int keySize = keySerializer.getSize();
            InternalNode<K> n = new InternalNode<K>(d, comparator,
                    keySerializer);

            int m = d + 1;

            int begin = m * keySize;
            int end = keys.position();
            // The median at slot d goes up, so the fill mark ends there.
            keys.position(begin - keySize);
            ByteBuffer dup = keys.duplicate();
            dup.position(begin);
            dup.limit(end);

            n.keys.put(dup);
            n.keyCount = this.keyCount - m;

            for (int i = m, j = 0; i < (this.keyCount + 1); i++, j++) {
                n.children[j] = this.children[i];
                this.children[i] = null;
            }

            // The median's bytes are still in the buffer after the fill mark dropped below them,
            // so it can be read here.
            K median = this.getKey(d);

            // Subtracts the d moved keys and the median, leaving d.
            this.keyCount -= n.keyCount + 1;

            return new SplitResult<K>(median, n);

        }

        /**
         * The separator comes down as key 0, the sibling's last child becomes child 0 and its
         * last key goes up.
         */
        @Override
        K borrowFromLeft(Node<K> node, K separator) {
            // insertAt(0, ...) puts the separator at slot 0 and a second reference to the current
            // child 0 at slot 1. Overwriting slot 0 with the sibling's last child therefore leaves
            // the old first child in second place. deleteChild(p) removes the sibling's last child
            // together with its last key, which was already saved as up.
            InternalNode<K> sibling = (InternalNode<K>) node;
            int p = sibling.keyCount;
            K up = sibling.getKey(p - 1);
            this.insertAt(0, separator, this.children[0]);
            this.children[0] = sibling.getChild(p);
            sibling.deleteChild(p);
            return up;
        }

        /**
         * The separator comes down as this node's last key, with the sibling's first child after
         * it, and the sibling's first key goes up; deleteChild(0) then drops that child and key
         * slot 0 from the sibling.
         */
        @Override
        K borrowFromRight(Node<K> node, K separator) {
            InternalNode<K> sibling = (InternalNode<K>) node;
            K up = sibling.getKey(0);
            this.insertAt(this.keyCount, separator, sibling.getChild(0));
            sibling.deleteChild(0);
            return up;
        }

        /**
         * Appends the separator, then the right sibling's keys, then its children from slot
         * keyCount + 1 onward. Merges happen only when the sibling holds at most d keys and this
         * node fewer than d, so the result has at most 2*d keys and fits the 2*d + 1 slots.
         */
        @Override
        void merge(Node<K> node, K separator) {
            InternalNode<K> sibling = (InternalNode<K>) node;
            // Taken before keyCount grows: the first free child slot.
            int j = this.keyCount + 1;

            // The separator comes down between the two key runs.
            keySerializer.serialize(separator, this.keys);
            // Flipping limits the duplicate to the sibling's filled key bytes.
            ByteBuffer dup = node.keys.duplicate();
            dup.flip();
            this.keys.put(dup);
            this.keyCount += sibling.keyCount + 1;

            for (int i = 0; i < (sibling.keyCount + 1); i++)
                this.children[j++] = sibling.children[i];
        }

        /**
         * Lists only separator keys, each as [key] followed by a space.
         */
        void toString(StringBuilder s) {
            for (int i = 0; i < keyCount; i++) {
                K k = this.getKey(i);
                s.append('[').append(k.toString()).append("] ");
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            this.toString(builder);

            return builder.toString();
        }
    }

    /**
     * The SplitResult<K> class is simple wrapper class used by the BTreeMap<K,V>
     * tree to represent the result of a split.
     */
    protected static class SplitResult<K> {
        /**
         * Key copied from the child node on split.
         */
        K key;

        /**
         * Reference to the new node created after a node split.
         */
        Node<K> node;

        /**
         * Constructor
         */
        public SplitResult(K key, Node<K> node) {
            // A null key means no split happened. putRecursive sets or clears both fields at every
            // level, and put reads key after the recursion returns.
            super();

            this.key = key;
            this.node = node;
        }
    }

    /**
     * Walks the leaf chain from a start position to an exclusive end key, returning immutable
     * snapshot entries. leaf and index mark the next entry to return. An index at or past a leaf's
     * keyCount is resolved lazily by hasNext, which also skips leaves emptied by merges.
     */
    protected class EntryIterator implements Iterator<Entry<K, V>> {
        /**
         * Exclusive upper bound; null means the scan runs to the last leaf.
         */
        private final K end;
        private LeafNode<K, V> leaf;
        private int index;
        private Entry<K, V> current;

        EntryIterator() {
            this(null, null);
        }

        EntryIterator(K begin, K end) {
            this.leaf = firstLeaf;
            this.index = 0;
            this.current = null;

            // begin above end is rejected; equal bounds give an empty scan.
            if (begin != null && end != null && comparator.compare(begin, end) > 0)
                throw new IllegalArgumentException();

            // Starts at the leaf that would hold begin, at begin's slot or insertion point; the
            // insertion point may equal keyCount, which hasNext then carries over to the next
            // leaf.
            if (begin != null) {
                leaf = findLeaf(begin);
                index = leaf.binarySearch(begin);
                if (index < 0)
                    index = -index - 1;
            } else {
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

            // The end check is made on the entry about to be returned, so end itself and every key
            // above it is never returned.
            if (leaf == null) {
                return false;
            } else if (end != null && comparator.compare(leaf.getKey(index), end) >= 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Entry<K, V> next() {
            if (!hasNext())
                throw new NoSuchElementException();

            // Key and value are copied out of the buffers, so later changes to the map do not show
            // in the entry, and setValue on it throws UnsupportedOperationException.
            current = new SimpleImmutableEntry<K, V>(leaf.getKey(index), leaf.getValue(index));
            index++;

            return current;
        }

        @Override
        public void remove() {
            if (current == null)
                throw new IllegalStateException();

            // Removal can shift, borrow or merge entries in the current leaf, so the position is
            // rebuilt from the removed key instead of being kept. If a merge emptied the leaf, its
            // next points to the leaf that received its entries.
            K key = current.getKey();
            BTreeMapByteBufferImpl.this.remove(key);

            if (leaf.keyCount == 0)
                leaf = leaf.next;

            // The removed key is now absent, so binarySearch returns -(insertion point) - 1, and
            // negating it and subtracting one gives the insertion point, the slot of the next
            // larger key. Example: after 20 is removed from [10, 20, 30], the search gives -2 and
            // index becomes 1, pointing at 30.
            index = leaf != null ? -(leaf.binarySearch(key)) - 1 : 0;
            // Clearing current makes a second remove without a call to next throw
            // IllegalStateException.
            current = null;
        }

    }

    /**
     * Same walk as EntryIterator but returning keys only; SortedMapImpl also uses it to count the
     * entries in a range.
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
            this.leaf = firstLeaf;
            this.index = 0;
            this.current = null;

            if (begin != null && end != null && comparator.compare(begin, end) > 0)
                throw new IllegalArgumentException();

            if (begin != null) {
                leaf = findLeaf(begin);
                index = leaf.binarySearch(begin);
                if (index < 0)
                    index = -index - 1;
            } else {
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
            } else if (end != null && comparator.compare(leaf.getKey(index), end) >= 0) {
                return false;
            } else {
                return true;
            }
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

            BTreeMapByteBufferImpl.this.remove(current);

            if (leaf.keyCount == 0)
                leaf = leaf.next;

            // Same repositioning as EntryIterator.remove, using the removed key held in current.
            index = leaf != null ? -(leaf.binarySearch(current)) - 1 : 0;
            current = null;
        }

    }

    /**
     * A live view of the keys from begin inclusive to end exclusive, where null leaves that side
     * unbounded. It stores only the bounds and reads the outer tree on every call, so changes to
     * the map show in it. put and remove reject keys outside the range.
     */
    private class SortedMapImpl extends AbstractMap<K, V> implements SortedMap<K, V> {
        private final K begin;
        private final K end;

        SortedMapImpl(K begin, K end) {
            this.begin = begin;
            this.end = end;
        }

        @Override
        public Set<Entry<K, V>> entrySet() {
            return new AbstractSet<Map.Entry<K, V>>() {

                @Override
                public Iterator<Entry<K, V>> iterator() {
                    return new EntryIterator(begin, end);
                }

                @Override
                public int size() {
                    // Counts by walking the range, so size takes time linear in the number of
                    // entries it covers.
                    int n = 0;
                    for (Iterator<K> i = new KeyIterator(begin, end); i.hasNext(); i.next())
                        n++;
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
                    for (Iterator<K> i = new KeyIterator(begin, end); i.hasNext(); i.next())
                        n++;
                    return n;
                }
            };
        }

        @Override
        public V put(K key, V value) {
            if (key == null)
                throw new IllegalArgumentException();
            // Example with begin 10 and end 20: key 10 is accepted and key 20 is rejected.
            if (begin != null && comparator.compare(begin, key) > 0)
                throw new IllegalArgumentException();
            if (end != null && comparator.compare(key, end) >= 0)
                throw new IllegalArgumentException();
            return BTreeMapByteBufferImpl.this.put(key, value);
        }

        @Override
        public V remove(Object key) {
            if (key == null)
                throw new IllegalArgumentException();
            K k = (K) key;
            if (begin != null && comparator.compare(begin, k) > 0)
                throw new IllegalArgumentException();
            if (end != null && comparator.compare(k, end) >= 0)
                throw new IllegalArgumentException();
            return BTreeMapByteBufferImpl.this.remove(key);
        }

        @Override
        public SortedMap<K, V> headMap(K toKey) {
            // Keeps this view's lower bound and narrows the upper one through subMap's checks.
            return this.subMap(begin, toKey);
        }

        @Override
        public SortedMap<K, V> tailMap(K fromKey) {
            return this.subMap(fromKey, end);
        }

        @Override
        public SortedMap<K, V> subMap(K fromKey, K toKey) {
            // Each non-null new bound must lie within this view's range, where a bound equal to
            // end is allowed; a null bound is not checked and leaves that side of the new view
            // unbounded.
            if (fromKey != null
                    && ((begin != null && comparator.compare(begin, fromKey) > 0)
                            || (end != null && comparator.compare(fromKey, end) > 0)))
                throw new IllegalArgumentException();
            if (toKey != null
                    && ((begin != null && comparator.compare(begin, toKey) > 0)
                            || (end != null && comparator.compare(toKey, end) > 0)))
                throw new IllegalArgumentException();
            if (fromKey != null && toKey != null && comparator.compare(fromKey, toKey) > 0)
                throw new IllegalArgumentException();

            return new SortedMapImpl(fromKey, toKey);
        }

        /**
         * An empty range makes next throw NoSuchElementException, which matches the SortedMap
         * contract for firstKey.
         */
        @Override
        public K firstKey() {
            // The iterator moves on to the next leaf and stops at end.
            return new KeyIterator(begin, end).next();
        }

        @Override
        public K lastKey() {
            if (end == null) {
                return BTreeMapByteBufferImpl.this.lastKey();
            } else {
                // Descends toward end with the same child choice as a lookup, so the leaf reached
                // is the one where end would be stored.
                Node<K> node = root;
                // left records the subtree left of the deepest step that did not take child 0.
                // When no key of the leaf lies below end, its last key is used.
                Node<K> left = null;
                int i = 0;
                while (!node.leaf) {
                    InternalNode<K> inode = (InternalNode<K>) node;

                    // Look for the key or the first subtree to its right
                    i = node.binarySearch(end);

                    if (i < 0) {
                        i = -i - 1;
                    } else {
                        i++;
                    }
                    if (i > 0)
                        left = inode.getChild(i - 1);
                    node = inode.getChild(i);
                }

                // The key just before the slot or insertion point of end in the leaf node
                int index = node.binarySearch(end);
                // Example with leaf [20, 30]: end 25 gives insertion point 1 and index 0, key 20;
                // end 20 gives slot 0 and index -1, so the search turns to the left subtree.
                index = (index < 0 ? -index - 1 : index) - 1;
                if (index < 0 && left != null) { // Search the last key of the left subtree
                    // Follows each node's last child, at slot keyCount, down to a leaf.
                    for (node = left; !node.leaf; node = ((InternalNode<K>) node).getChild(node.keyCount));
                    index = node.keyCount - 1;
                }

                // A result below begin means the range holds no key.
                if (index < 0 || (begin != null && comparator.compare(node.getKey(index), begin) < 0)) {
                    throw new NoSuchElementException();
                } else {
                    return node.getKey(index);
                }
            }
        }

        @Override
        public Comparator<? super K> comparator() {
            return BTreeMapByteBufferImpl.this.comparator();
        }

    }

    /**
     * The order d of this tree.
     */
    private final int d;

    /**
     * Entry count kept by put and the two remove methods; node code never updates it, so size()
     * runs in constant time.
     */
    private int size;
    private final NodeFactory factory;
    /**
     * Root node with which the tree is initiated and progresses to grow.
     */
    private Node<K> root;
    /**
     * Head of the leaf chain. Splits keep the original node as the left half, and merges always
     * empty the right node into the left one, so this leaf stays the leftmost one until clear
     * replaces it.
     */
    private LeafNode<K, V> firstLeaf;

    /**
     * Sole source of key order; the tree code never calls equals on keys.
     */
    private final Comparator<? super K> comparator;

    private final Serializer<K> keySerializer;

    private final Serializer<V> valueSerializer;

    /**
     * order is d: nodes other than the root keep between d and 2*d keys, so it must be at least 1.
     */
    public BTreeMapByteBufferImpl(int order, Comparator<? super K> comparator, Serializer<K> keySerializer,
            Serializer<V> valueSerializer) {
        // Build the factory before doing anything else
        this.size = 0;
        this.factory = new NodeFactory();

        if (order < 1 || comparator == null)
            throw new IllegalArgumentException();
        if (keySerializer == null || valueSerializer == null)
            throw new IllegalArgumentException();

        this.d = order;
        this.comparator = comparator;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;

        // The tree starts as one empty leaf that is both the root and the head of the chain.
        this.firstLeaf = factory.createLeafNode();
        this.root = this.firstLeaf;
    }

    public BTreeMapByteBufferImpl(int order, Comparator<? super K> comparator, Serializer<K> keySerializer,
            Serializer<V> valueSerializer,
            Map<? extends K, ? extends V> map) {
        this(order, comparator, keySerializer, valueSerializer);

        // AbstractMap.putAll goes through put, so the same null checks apply to each entry.
        this.putAll(map);
    }

    /**
     * Inserts or overwrites, returning the previous value or null.
     */
    @Override
    public V put(K key, V value) {
        return this.put(key, value, false, false, null);
    }

    /**
     * Inserts only when the key is absent; an existing value is returned and left unchanged.
     */
    @Override
    public V putIfAbsent(K key, V value) {
        return this.put(key, value, true, false, null);
    }

    /**
     * Overwrites only an existing key; when the key is absent, null is returned and nothing is
     * inserted.
     */
    @Override
    public V replace(K key, V value) {
        return this.put(key, value, false, true, null);
    }

    /**
     * The leaf overwrites only when the stored value equals oldValue and returns the stored value
     * either way, so equality of the result tells whether the swap took place; an absent key gives
     * null and false.
     */
    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        if (oldValue == null)
            throw new IllegalArgumentException();

        return oldValue.equals(this.put(key, newValue, false, true, oldValue));
    }

    @Override
    public boolean remove(Object key, Object value) {
        if (value == null)
            throw new IllegalArgumentException();

        K k = (K) key;
        V v = (V) value;

        // The leaf returns null on a value mismatch, so size drops only on an actual removal; the
        // underflow pass still runs but finds nothing changed.
        V removed = this.removeRecursive(k, this.root, v);
        if (root.keyCount == 0 && !root.leaf) {
            // As in remove(key), an internal root left with no key gives way to its only child.
            this.root = ((InternalNode<K>) this.root).getChild(0);
        }
        if (removed != null) {
            size--;
        }
        return value.equals(removed);
    }

    /**
     * Nulls are rejected because a null result means absent and a null split key means no split.
     */
    private V put(K key, V value, boolean ifAbsent, boolean replace, V oldValue) {
        if (key == null || value == null)
            throw new IllegalArgumentException();

        // One SplitResult is reused at every level; each level sets it to its own split or clears
        // it before returning.
        SplitResult<K> split = new SplitResult<K>(null, null);
        V previous = putRecursive(key, value, this.root, split, ifAbsent, replace, oldValue);
        if (split.key != null) {
            // The old root becomes the left child; this is the only place where the tree grows in
            // height.
            this.root = this.factory.createRootNode(this.root, split.key, split.node);
        }
        // A replace never inserts a new entry.
        if (previous == null && !replace) {
            this.size++;
        }

        return previous;
    }

    @Override
    public V get(Object key) {
        if (key == null)
            throw new IllegalArgumentException();

        K k = (K) key;

        // Follows separators to the single leaf that can hold key; null means absent, since stored
        // values are never null.
        return this.getRecursive(k, this.root);
    }

    @Override
    public boolean containsKey(Object key) {
        if (key == null)
            throw new IllegalArgumentException();

        K k = (K) key;

        return this.containsRecursive(k, this.root);
    }

    @Override
    public boolean containsValue(Object value) {
        // Null can never be stored, so it is reported absent without a scan.
        if (value == null)
            return false;

        V v = (V) value;

        // Linear walk of the leaf chain, comparing values with equals.
        for (LeafNode<K, V> leaf = firstLeaf; leaf != null; leaf = leaf.next)
            if (leaf.containsValue(v))
                return true;

        return false;
    }

    @Override
    public V remove(Object key) {
        if (key == null)
            throw new IllegalArgumentException();

        K k = (K) key;

        // removeRecursive rebalances every node below the root; the root alone may fall below d
        // keys.
        V value = removeRecursive(k, this.root, null);

        // If the root node is empty, replace with its only child
        if (root.keyCount == 0 && !root.leaf) {
            InternalNode<K> n = (InternalNode<K>) this.root;
            this.root = n.getChild(0);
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
        // Drops every node and starts again from one empty leaf, as the constructor does.
        this.firstLeaf = factory.createLeafNode();
        this.root = this.firstLeaf;

        this.size = 0;
    }

    @Override
    public Set<K> keySet() {
        // A view over the whole map: iterator removal goes through the outer remove, and size
        // reads the counter instead of counting.
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new KeyIterator();
            }

            @Override
            public boolean contains(Object obj) {
                // containsKey throws IllegalArgumentException on null instead of returning false.
                return containsKey(obj);
            }

            @Override
            public void clear() {
                BTreeMapByteBufferImpl.this.clear();
            }

            @Override
            public int size() {
                return BTreeMapByteBufferImpl.this.size();
            }

        };
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {

            @Override
            public Iterator<Entry<K, V>> iterator() {
                return new EntryIterator();
            }

            @Override
            public int size() {
                return BTreeMapByteBufferImpl.this.size();
            }

        };
    }

    @Override
    public K firstKey() {
        // When the map is empty, the leftmost leaf is the root with no keys; every other leaf
        // keeps at least d keys after rebalancing.
        if (firstLeaf.keyCount == 0)
            throw new NoSuchElementException();
        else
            return firstLeaf.getKey(0);
    }

    @Override
    public K lastKey() {
        // Follows the last child of each internal node down to the rightmost leaf.
        Node<K> node = root;
        while (!node.leaf)
            node = ((InternalNode<K>) node).getChild(node.keyCount);
        if (node.keyCount == 0)
            throw new NoSuchElementException();
        else
            return node.getKey(node.keyCount - 1);
    }

    @Override
    public SortedMap<K, V> headMap(K toKey) {
        return new SortedMapImpl(null, toKey);
    }

    @Override
    public SortedMap<K, V> tailMap(K fromKey) {
        return new SortedMapImpl(fromKey, null);
    }

    @Override
    public SortedMap<K, V> subMap(K fromKey, K toKey) {
        // The bounds are not compared here; building an iterator over the view throws
        // IllegalArgumentException when fromKey is above toKey.
        return new SortedMapImpl(fromKey, toKey);
    }

    @Override
    public Comparator<? super K> comparator() {
        return comparator;
    }

    LeafNode<K, V> findLeaf(K key) {
        // Used by the iterators to find their starting leaf.
        return findLeafRecursive(key, root);
    }

    /**
     * As an inner class it reads d, the comparator and the serializers from the map each time a
     * node is built, so the constructor assigns them before its first createLeafNode call.
     */
    private class NodeFactory {

        LeafNode<K, V> createLeafNode() {
            return new LeafNode<K, V>(d, comparator, keySerializer,
                    valueSerializer);
        }

        /**
         * Creates a new root InternalNode<K> holding the median key between
         * the two given children.
         */
        InternalNode<K> createRootNode(Node<K> left, K median, Node<K> right) {
            return new InternalNode<K>(d, comparator, keySerializer,
                    left, median, right);
        }
    }

    /**
     * A key equal to separator s goes right, to child s + 1, because a leaf split copies the right
     * leaf's first key up. Example with separators [10, 20]: key 5 goes to child 0, 15 to child 1,
     * and 20 to child 2.
     */
    private LeafNode<K, V> findLeafRecursive(K key, Node<K> node) {
        if (node.leaf) {
            return LeafNode.<K, V> toLeaf(node);
        }
        int i = node.binarySearch(key);
        if (i < 0) {
            i = -i - 1;
        } else {
            i++;
        }

        return findLeafRecursive(key, ((InternalNode<K>) node).getChild(i));
    }

    private boolean containsRecursive(K key, Node<K> node) {
        // Only a leaf counts, since a separator may outlive its key.
        int i = node.binarySearch(key);
        if (node.leaf) {
            return i >= 0;
        } else {
            return containsRecursive(key, ((InternalNode<K>) node).getChild(i < 0 ? -i - 1 : i + 1));
        }
    }

    private V getRecursive(K key, Node<K> node) {
        if (node.leaf) {
            LeafNode<K, V> leaf = LeafNode.<K, V> toLeaf(node);
            return leaf.get(key);
        } else {
            // Same child choice as findLeafRecursive.
            int i = node.binarySearch(key);
            if (i < 0) {
                i = -i - 1;
            } else {
                i++;
            }

            return getRecursive(key, ((InternalNode<K>) node).getChild(i));
        }
    }

    /**
     * Perform a recursive insertion of the (key, value) pair. If a node gets
     * full it is split and the result is passed back to the parent in split.
     */
    private V putRecursive(K key, V value, Node<K> node, SplitResult<K> split, boolean ifAbsent, boolean replace, V oldValue) {
        // The leaf insert happens first, so a leaf can briefly hold 2*d + 1 keys; each level then
        // checks its own fill and splits on the way back up. A parent gains at most one key per
        // child split, so no node ever needs more than its spare slot.
        V previous = null;
        if (node.leaf) {
            LeafNode<K, V> leaf = LeafNode.<K, V> toLeaf(node);
            previous = leaf.put(key, value, ifAbsent, replace, oldValue);
        } else {
            int i = node.binarySearch(key);
            if (i < 0)
                i = -i - 1;
            else
                i++;

            // Descend into the i'th child of this node.
            InternalNode<K> inode = (InternalNode<K>) node;
            previous = putRecursive(key, value, inode.getChild(i), split, ifAbsent, replace, oldValue);
            // split holds the child's result here; its key goes in at slot i, with the new node
            // right of child i.
            if (split.key != null) {
                // If the node has had a split insert the result, i.e. median
                // key
                inode.insertAt(i, split.key, split.node);
            }
        }

        // If the node is full split and pass in the result to the parent node.
        if (node.isFull()) {
            SplitResult<K> split2 = node.split(d);
            split.key = split2.key;
            split.node = split2.node;
        } else {
            // Clearing is required, or the parent would insert this child's old separator a second
            // time.
            split.key = null;
            split.node = null;
        }

        return previous;
    }

    /**
     * Removes from the leaf and repairs underflow bottom-up: each internal node on the path checks
     * the child it descended into after the recursive call returns, so deeper repairs finish
     * before a parent's own key count is judged.
     */
    private V removeRecursive(K key, Node<K> node, V expectedValue) {
        V value = null;
        if (node.leaf) {
            // Finds and removes the given key in this leaf
            LeafNode<K, V> leaf = LeafNode.<K, V> toLeaf(node);
            value = leaf.delete(key, expectedValue);
        } else {
            // Find the child subtree that holds the key
            int i = node.binarySearch(key);
            if (i < 0) {
                i = -i - 1;
            } else {
                i++;
            }

            InternalNode<K> inode = (InternalNode<K>) node;
            value = removeRecursive(key, inode.getChild(i), expectedValue);

            // The child node recursively processed might need underflow
            // processing
            checkUnderFlow(inode, i);
        }
        return value;
    }

    /**
     * A child with at least d keys is left alone. Otherwise it borrows one entry from an adjacent
     * sibling holding more than d keys, or merges with a sibling, which removes one key and one
     * child from the parent and may in turn leave the parent short. A sibling size of -1 marks a
     * missing neighbour at either end.
     */
    private void checkUnderFlow(InternalNode<K> parent, int i) {
        Node<K> node = parent.getChild(i);
        if (node.keyCount >= d) {
            return;
        }
        int left = -1, right = -1;
        if (i > 0) {
            left = parent.getChild(i - 1).keyCount;
        }

        if (i < parent.keyCount) {
            right = parent.getChild(i + 1).keyCount;
        }

        int j = selectSibling(i, left, right, d);
        if (j >= 0) {// If a sibling have a spare key
            Node<K> sibling = parent.getChild(j);
            if (j > i) {
                // Borrowing moves one boundary entry. The separator between the two nodes, slot i
                // or i - 1, is then reset to the key that the borrow hands up.
                parent.setKey(i, node.borrowFromRight(sibling, parent.getKey(i)));
            } else {
                // Update the corresponding separator key in the parent
                parent.setKey(i - 1, node.borrowFromLeft(sibling, parent.getKey(i - 1)));
            }
        } else {// No sibling with a spare key, merge
            // The parent here holds at least one key, so child i has at least one neighbour, and
            // with threshold 0 any neighbour holding a key is chosen.
            j = selectSibling(i, left, right);

            Node<K> sibling = parent.getChild(j);
            if (j > i) {
                // The right sibling is emptied into node; deleteChild(j) drops that sibling
                // together with separator slot i.
                node.merge(sibling, parent.getKey(i));
                parent.deleteChild(j);
            } else {
                // node is emptied into its left sibling, so the left-hand node always survives;
                // deleteChild(i) drops node together with separator slot i - 1.
                sibling.merge(node, parent.getKey(i - 1));
                parent.deleteChild(i);
            }
        }
    }

    /**
     * Check for neighbours only.
     */
    private static int selectSibling(int i, int left, int right) {
        return selectSibling(i, left, right, 0);
    }

    /**
     * Returns the index of a neighbour holding more than d keys, or -1. When both qualify, the
     * left one is chosen only if it holds fewer keys than the right; ties go right. Example with i
     * = 1, d = 2, left 3 and right 4: j = 0. A missing neighbour passes -1 and never qualifies.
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
        // Lists every entry in key order by walking the leaf chain rather than the tree.
        StringBuilder b = new StringBuilder();
        for (LeafNode<K, V> leaf = firstLeaf; leaf != null; leaf = leaf.next)
            leaf.toString(b);

        return b.toString();
    }

}
