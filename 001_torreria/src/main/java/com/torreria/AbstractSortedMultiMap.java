/*
 * Adds SortedMap operations to the multimap by delegating them to a sorted backing map of key
 * sets. Range views wrap the backing map's own range view in an anonymous subclass, so they share
 * storage with this map and writes through them land in it.
 */
package com.torreria;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedMap;

abstract class AbstractSortedMultiMap<K, V> extends AbstractMultiMap<K, V>
        implements SortedMap<K, V> {

    protected abstract SortedMap<K, Set<V>> getMapImpl();

    @Override
    public Comparator<? super K> comparator() {
        return getMapImpl().comparator();
    }

    @Override
    public SortedMap<K, V> subMap(K fromKey, K toKey) {
        return getSubMap(getMapImpl().subMap(fromKey, toKey));
    }

    @Override
    public SortedMap<K, V> headMap(K toKey) {
        return getSubMap(getMapImpl().headMap(toKey));
    }

    @Override
    public SortedMap<K, V> tailMap(K fromKey) {
        return getSubMap(getMapImpl().tailMap(fromKey));
    }

    @Override
    public K firstKey() {
        return getMapImpl().firstKey();
    }

    @Override
    public K lastKey() {
        return getMapImpl().lastKey();
    }

    /**
     * The view keeps no state besides the captured subMap and leaves range checks to that map.
     */
    private AbstractSortedMultiMap<K, V> getSubMap(final SortedMap<K, Set<V>> subMap) {
        return new AbstractSortedMultiMap<K, V>() {

            @Override
            protected SortedMap<K, Set<V>> getMapImpl() {
                return subMap;
            }
        };
    }

}
