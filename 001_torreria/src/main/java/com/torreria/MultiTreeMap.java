/*
 * Sorted multimap backed by a TreeMap from keys to value sets, so keys iterate in comparator or
 * natural order while each key's values follow the order of the sets createSet makes. Constructors
 * choose the ordering first and then copy pairs through putAll.
 */
package com.torreria;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class MultiTreeMap<K, V> extends AbstractSortedMultiMap<K, V>
        implements MultiMap<K, V>, SortedMap<K, V>, Cloneable, Serializable {

    private static final long serialVersionUID = 7289533180700748097L;

    private TreeMap<K, Set<V>> map;

    @Override
    protected SortedMap<K, Set<V>> getMapImpl() {
        return map;
    }

    public MultiTreeMap() {
        map = new TreeMap<K, Set<V>>();
    }

    public MultiTreeMap(Map<? extends K, ? extends V> map) {
        this();
        putAll(map);
    }

    public MultiTreeMap(SortedMap<K, ? extends V> map) {
        // Takes the source's comparator, which may be null for natural order, so copied keys sort
        // as they did in the source.
        this(map.comparator());
    	putAll(map);
    }

    public MultiTreeMap(Comparator<? super K> comparator) {
        this.map = new TreeMap<K, Set<V>>(comparator);
    }

    @SuppressWarnings("unchecked")
    public MultiTreeMap<K, V> clone() {
        try {
            return (MultiTreeMap<K, V>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void cloneMapImpl() {
        // A shallow TreeMap copy that keeps the comparator; the shared clone logic then replaces
        // each value set.
        map = (TreeMap<K, Set<V>>) map.clone();
    }
}
