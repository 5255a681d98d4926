/*
 * Multimap backed by a HashMap of key sets, or by a LinkedHashMap that keeps the order keys were
 * first added when the order flag is true. Cloning copies the backing map and, through the shared
 * clone logic, each key's set.
 */
package com.torreria;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiHashMap<K, V> extends AbstractMultiMap<K, V> implements
		Cloneable, Serializable {
	private static final long serialVersionUID = -1543647060650596893L;
	private HashMap<K, Set<V>> map;

	public MultiHashMap(boolean order) {
		if (order)
			map = new LinkedHashMap<K, Set<V>>();
		else
			map = new HashMap<K, Set<V>>();
	}

	public MultiHashMap(Map<? extends K, ? extends V> map) {
		// Sized to the source's entry count and unordered, whatever order the source has.
		this.map = new HashMap<K, Set<V>>(map.size());
		putAll(map);
	}

	public MultiHashMap() {
		this(false);
	}

	@SuppressWarnings("unchecked")
	public MultiHashMap<K, V> clone() {
		try {
			return (MultiHashMap<K, V>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	protected Map<K, Set<V>> getMapImpl() {
		return map;
	}

	@SuppressWarnings("unchecked")
	protected void cloneMapImpl() {
		map = (HashMap<K, Set<V>>) map.clone();
	}
}
