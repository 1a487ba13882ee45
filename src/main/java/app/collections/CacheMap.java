/*
 * Keeps a HashMap from each key to its list node alongside the inherited linked chain, so
 * findNode, contains and put avoid walking the list. Insertion order and iteration still come from
 * LinkedMap.
 */
package app.collections;

import java.util.HashMap;
import java.util.Map;

public class CacheMap<K, V> extends LinkedMap<K, V> {

    private HashMap<K, Node2<K, V>> nodes = new HashMap<>();

    @Override
    protected Node2<K, V> findNode(K k) {
        return nodes.get(k);
    }

    public boolean contains(K k) {
        return nodes.containsKey(k);
    }

    @Override
    public V put(K k, V v) {
        Node2<K, V> node = findNode(k);
        if (node != null) {
            return node.value;
        }
        node = addNode(k, v);
        nodes.put(k, node);
        return null;
    }


    @Override
    public V remove(K k) {
        // super.remove finds the node through the overridden findNode, so the index entry may be
        // dropped only afterwards.
        V ret = super.remove(k);
        nodes.remove(k);
        return ret;
    }

    public Map.Entry<K, V> getPreviousEntry(K key) {
        if (!contains(key)) {
            return null;
        }

        Node2<K, V> entry = nodes.get(key);
        return entry.prev;
    }
}
