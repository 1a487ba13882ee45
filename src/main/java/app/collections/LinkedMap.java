/*
 * An insertion-ordered map built on a doubly linked chain of immutable Node2 entries, with head,
 * tail and count kept in step by addNode and remove. Lookup walks the chain from head, so put and
 * remove are linear unless a subclass overrides findNode. Every iterator the map hands out is
 * registered as a RemovalListener, and remove notifies these before unlinking a node, so they can
 * step past it and stay usable. Ascending and descending iterators stop at the end node present
 * when they were created, while ForwardIterator follows live links.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Entry<K, V>> {

    /**
     * Weak keys let an iterator that is no longer referenced elsewhere be garbage-collected, which
     * drops it from removal notifications.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<RemovalListener<K, V>, Boolean>();
    Node2<K, V> head;
    private Node2<K, V> tail;
    /**
     * Incremented only in addNode and decremented only in remove after a successful lookup, so it
     * matches the number of linked nodes.
     */
    private int count = 0;


    public Entry<K, V> first() {
        return head;
    }

    /**
     * Linear scan from head using each stored key's equals; returns null when the key is absent or
     * the list is empty.
     */
    protected Node2<K, V> findNode(K k) {
        Node2<K, V> current = head;
        while (current != null && !current.key.equals(k)) {
            current = current.next;
        }
        return current;
    }


    /**
     * Unlike the other iterators, this one reads head and next links at each step, so entries
     * appended after it is created are still visited.
     */
    public ForwardIterator forwardIterator() {
        ForwardIterator iter = new ForwardIterator();
        iterators.put(iter, false);
        return iter;
    }

    public Entry<K, V> last() {
        return tail;
    }


    public Iterator<Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Appends at the tail without a duplicate check; put and the CacheMap override look the key up
     * first.
     */
    protected Node2<K, V> addNode(K k, V v) {
        Node2<K, V> entry = new Node2<K, V>(k, v);
        count++;
        Node2<K, V> nextNode = tail;

        if (nextNode == null) {
            head = entry;
            tail = entry;
        } else {
            nextNode.next = entry;
            entry.prev = nextNode;
            tail = entry;
        }

        return entry;
    }

    /**
     * Order matters, so maps with the same entries in different insertion orders are unequal.
     * Entries compare through Node2.equals, which requires both key and value to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof LinkedMap)) {
            return false;
        }

        LinkedMap<K, V> another = (LinkedMap<K, V>) o;
        if (this.size() != another.size()) {
            return false;
        }

        Iterator<Entry<K, V>> thisIter = this.iterator();
        Iterator<Entry<K, V>> anotherIter = another.iterator();

        while (thisIter.hasNext() && anotherIter.hasNext()) {
            Entry<K, V> thisValue = thisIter.next();
            Object anotherValue = anotherIter.next();

            if ((thisValue == null && anotherValue != null)
                    || (thisValue != null && !thisValue.equals(anotherValue))) {
                return false;
            }
        }

        return (!thisIter.hasNext() && !anotherIter.hasNext());
    }


    /**
     * An existing key keeps its old value, because Node2 values are final: that value is returned
     * and nothing changes. A new entry is appended and null is returned.
     */
    public V put(K key, V value) {
        Node2<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        addNode(key, value);
        return null;
    }

    public V remove(K key) {
        Node2<K, V> val = findNode(key);
        if (val == null) {
            return null;
        }

        count--;
        // Listeners run while the node is still linked, because both onRemove implementations read
        // its prev or next to step past it; unlinking first would leave them holding null links.
        if (!iterators.isEmpty()) {
            for (RemovalListener<K, V> iter : iterators.keySet()) {
                iter.onRemove(val);
            }
        }

        Node2<K, V> prev = val.prev;
        if (prev != null) {
            prev.next = val.next;
        } else {
            head = val.next;
        }

        Node2<K, V> next = val.next;
        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }

        val.next = null;
        val.prev = null;
        return val.value;
    }

    /**
     * A sum of entry hashes, so it ignores order; maps that are equal under equals hold equal
     * entries and therefore get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 0;
        Iterator<Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        AscendingIterator<K, V> iter = new AscendingIterator<>(head, tail);
        iterators.put(iter, false);
        return iter;
    }

    /**
     * Returns size of map
     */
    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Entry<K, V>> iterator = iterator();

        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * An immutable entry: key and value are final and setValue throws, so no stored value can
     * change. hashCode uses key hash XOR value hash, and both it and equals need a non-null key
     * and value.
     */
    static class Node2<K, V> implements Entry<K, V> {

        final K key;
        final V value;
        Node2<K, V> next;
        Node2<K, V> prev;

        Node2(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Node2)) {
                return false;
            }

            Node2<?, ?> other = (Node2<?, ?>) obj;
            return (key.equals(other.key) && value.equals(other.value));
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }


        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(
                    "An entry modification is not supported");
        }


        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    interface RemovalListener<K, V> {
        void onRemove(Node2<K, V> node);
    }

    /**
     * Walks from start to a fixed end node in the direction given by advance, with retreat as its
     * reverse; subclasses supply the two.
     */
    private abstract static class BaseIterator<K, V> implements
            Iterator<Entry<K, V>>, RemovalListener<K, V> {
        Node2<K, V> current;
        Node2<K, V> end;

        BaseIterator(Node2<K, V> start, Node2<K, V> end) {
            this.end = end;
            this.current = start;
        }

        abstract Node2<K, V> retreat(Node2<K, V> node);

        abstract Node2<K, V> advance(Node2<K, V> node);

        /**
         * Returns null once current has reached end, or when end is null, as for an empty list or
         * after removals have used up the whole range.
         */
        private Node2<K, V> nextNode() {
            if ((current == end) || (end == null)) {
                return null;
            }
            return advance(current);
        }

        // Keeps the iterator valid when the map removes a node it points at
        @Override
        public void onRemove(Node2<K, V> entry) {
            if (end == entry && entry == current) {
                current = null;
                end = null;
            }
            // Example: ascending over A,B,C with current at B; removing C moves end back to B, so
            // B is the last entry yielded.
            if (end == entry) {
                end = retreat(end);
            }

            // Still linked here, so advance reads the removed node's old neighbour; ascending over
            // A,B,C at B, removing B moves current to C.
            if (current == entry) {
                current = nextNode();
            }
        }

        @Override
        public Entry<K, V> next() {
            Node2<K, V> result = current;
            current = nextNode();
            return result;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }
    }

    private class ForwardIterator implements Iterator<Entry<K, V>>,
            RemovalListener<K, V> {
        private Node2<K, V> current;
        private boolean started = true;

        /**
         * Stepping back to prev lets the next call move through prev.next, which remove has
         * relinked to the removed node's successor. Example: at B in A,B,C, removing B sets
         * current to A, and next then returns C. With no prev, started becomes true and next
         * returns the new head.
         */
        public void onRemove(Node2<K, V> entry) {
            if (entry == current) {
                current = current.prev;
                started = current == null;
            }
        }

        @Override
        public Entry<K, V> next() {
            if (started) {
                started = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }

            return current;
        }

        @Override
        public boolean hasNext() {
            if (started) {
                return head != null;
            } else {
                return current != null && current.next != null;
            }
        }
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node2<K, V> start, Node2<K, V> end) {
            super(start, end);
        }

        @Override
        Node2<K, V> advance(Node2<K, V> node) {
            return node.next;
        }

        @Override
        Node2<K, V> retreat(Node2<K, V> node) {
            return node.prev;
        }
    }

    /**
     * advance and retreat are swapped relative to AscendingIterator, so descendingIterator walks
     * from the tail to the head present at creation.
     */
    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node2<K, V> start, Node2<K, V> end) {
            super(start, end);
        }

        @Override
        Node2<K, V> advance(Node2<K, V> node) {
            return node.prev;
        }

        @Override
        Node2<K, V> retreat(Node2<K, V> node) {
            return node.next;
        }
    }
}
