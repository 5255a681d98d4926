/*
 * Map whose keys each hold a set of values, exposed through valueSet.
 */
package com.torreria;

import java.util.Map;
import java.util.Set;

public interface MultiMap<K, V> extends Map<K, V> {
	Set<V> valueSet(K key);

    V put(K key, V value);

    V get(Object key);

    V remove(Object key);
}
