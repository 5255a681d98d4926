/*
 * Stores several values per key by keeping a backing map from each key to a set of values, which
 * subclasses supply through getMapImpl, and presents it through the Map interface as one entry per
 * key-value pair. Reads, writes and views go back to that backing map on each call, so valueSet,
 * values and entrySet stay live. Writers create sets on demand through createValuesForKey, and
 * each removal path in this class drops a key once its set becomes empty, which keeps stored sets
 * non-empty. size, iteration and equality therefore count pairs, not keys.
 */
package com.torreria;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class AbstractMultiMap<K, V> extends AbstractMap<K, V>
		implements MultiMap<K, V> {
	/**
	 * Built on first call to values or entrySet; they hold no data of their own, only a link to
	 * this map.
	 */
	private transient volatile Collection<V> values;
	private transient volatile Set<Entry<K, V>> entries;

	/**
	 * Walks every key-value pair, one set after another; next must call advance so the set
	 * iterator is positioned.
	 */
	abstract class MultiMapIterator<T> implements Iterator<T> {
		Iterator<Entry<K, Set<V>>> mapIter = getMapImpl().entrySet().iterator();

		Iterator<V> setIter;
		Set<V> currentSet;
		K currentKey;

		/**
		 * Does not move to the next key's set, so remove still acts on the last returned pair; a
		 * stored empty set would make this report true wrongly.
		 */
		public boolean hasNext() {
			return (setIter != null && setIter.hasNext()) || mapIter.hasNext();
		}

		private void advance() {
			// Moves to the next key only once the current set is exhausted; mapIter.next throws
			// NoSuchElementException if no key is left, which the next methods guard against by
			// checking hasNext first.
			if (setIter == null || !setIter.hasNext()) {
				Entry<K, Set<V>> entry = mapIter.next();
				currentKey = entry.getKey();
				currentSet = entry.getValue();
				setIter = currentSet.iterator();
			}
		}

		/**
		 * Removes the last returned pair, then drops the key when its set is now empty, so later
		 * hasNext calls meet no empty set.
		 */
		public void remove() {
			setIter.remove();
			if (currentSet.isEmpty())
				mapIter.remove();
		}
	}

	class ValueCollection extends AbstractCollection<V> {
		public boolean contains(Object value) {
			// containsValue scans every key's set, so the cost grows with the number of keys.
			return containsValue(value);
		}

		public Iterator<V> iterator() {
			return new MultiMapIterator<V>() {
				public V next() {
					if (!hasNext())
						throw new NoSuchElementException();
					super.advance();
					return setIter.next();
				}
			};
		}

		public int size() {
			return AbstractMultiMap.this.size();
		}

	}

	class ValueSet extends AbstractSet<V> {
		final Map<K, Set<V>> map;
		final K key;

		/**
		 * Holds only the key, not the set, so each call looks the set up again and the view keeps
		 * working after the key is removed and added back.
		 */
		ValueSet(K key) {
			map = getMapImpl();
			this.key = key;
		}

		public int size() {
			Set<V> set = map.get(key);
			return set == null ? 0 : set.size();
		}

		public Iterator<V> iterator() {
			final Set<V> set = map.get(key);
			if (set == null)
				return Collections.<V> emptySet().iterator();
			return new Iterator<V>() {
				final Iterator<V> iter = set.iterator();

				public void remove() {
					iter.remove();
					if (set.isEmpty())
						map.remove(key);
				}

				public boolean hasNext() {
					return iter.hasNext();
				}

				public V next() {
					return iter.next();
				}
			};
		}

		public boolean remove(Object value) {
			Set<V> set = map.get(key);
			if (set == null)
				return false;
			boolean removed = set.remove(value);
			if (set.isEmpty())
				map.remove(key);
			return removed;
		}

		/**
		 * Creates the key's set if absent, so adding through a view of a missing key inserts that
		 * key.
		 */
		public boolean add(V value) {
			return createValuesForKey(key).add(value);
		}

		public void clear() {
			map.remove(key);
		}

		public boolean removeAll(Collection<?> collection) {
			Set<V> set = map.get(key);
			if (set == null)
				return false;
			boolean removed = set.removeAll(collection);
			if (set.isEmpty())
				map.remove(key);
			return removed;
		}

		public boolean addAll(Collection<? extends V> collection) {
			// Returns early on an empty collection so that no empty set is stored for an absent
			// key.
			if (collection.isEmpty())
				return false;
			return createValuesForKey(key).addAll(collection);
		}

		public boolean contains(Object value) {
			Set<V> set = map.get(key);
			if (set == null)
				return false;
			return set.contains(value);
		}

		public boolean retainAll(Collection<?> collection) {
			Set<V> set = map.get(key);
			if (set == null)
				return false;
			boolean removed = set.retainAll(collection);
			if (set.isEmpty())
				map.remove(key);
			return removed;
		}

		public boolean containsAll(Collection<?> collection) {
			Set<V> set = map.get(key);
			if (set == null)
				return false;
			return set.containsAll(collection);
		}
	}

	public void clear() {
		getMapImpl().clear();
	}

	public boolean containsKey(Object key) {
		return getMapImpl().containsKey(key);
	}

	public boolean containsValue(Object val) {
		for (Set<V> set : getMapImpl().values())
			if (set.contains(val))
				return true;
		return false;
	}

	// returns the first value stored for the key
	public V get(Object key) {
		Set<V> vals = getMapImpl().get(key);
		if (vals == null)
			return null;
		// With the default LinkedHashSet, the first value is the earliest added one still present.
		return vals.iterator().next();
	}

	public boolean isEmpty() {
		return getMapImpl().isEmpty();
	}

	public Set<K> keySet() {
		return getMapImpl().keySet();
	}

	/**
	 * Adds rather than replaces: if a holds {1}, put(a, 2) reads prev = 1, leaves {1, 2} and
	 * returns 1; for a new key the fresh set is empty and null is returned.
	 */
	public V put(K key, V val) {
		Set<V> vals = createValuesForKey(key);
		Iterator<V> iter = vals.iterator();
		V prev = null;
		if (iter.hasNext())
			prev = iter.next();
		vals.add(val);
		return prev;
	}

	private Set<V> createValuesForKey(K key) {
		Map<K, Set<V>> m = getMapImpl();
		Set<V> vals = m.get(key);
		if (vals == null)
			m.put(key, vals = createSet());
		return vals;
	}

	/**
	 * Drops the key with all its values and returns only the first of them, or null when the key
	 * is absent.
	 */
	public V remove(Object key) {
		Set<V> vals = getMapImpl().remove(key);
		if (vals == null)
			return null;
		return vals.iterator().next();
	}

	class EntrySet extends AbstractSet<Entry<K, V>> {
		public int size() {
			return AbstractMultiMap.this.size();
		}

		public Iterator<Entry<K, V>> iterator() {
			return new MultiMapIterator<Entry<K,V>>() {
				public Entry<K, V> next() {
					if (!hasNext())
						throw new NoSuchElementException();
					super.advance();
					// The initializer captures currentKey and the next value after advance has
					// positioned setIter, so each entry is a fixed snapshot and setValue is
					// rejected.
					return new Entry<K, V>() {
						final K key;
						final V value;
						{
							key = currentKey;
							value = setIter.next();
						}

						public K getKey() {
							return key;
						}

						public V getValue() {
							return value;
						}

						public V setValue(V value) {
							throw new UnsupportedOperationException("setValue");
						}

						public boolean equals(Object obj) {
							if (!(obj instanceof Entry))
								return false;
							@SuppressWarnings("unchecked")
							Entry<K, V> e = (Entry<K, V>) obj;
							return (key == null ? e.getKey() == null : key
									.equals(e.getKey()))
									&& (value == null ? e.getValue() == null
											: value.equals(e.getValue()));
						}

						// XOR of key and value hash codes, as Map.Entry specifies, so
						// AbstractMap.hashCode summed over these entries matches another map
						// holding the same pairs.
						public int hashCode() {
							int hash = 0;
							if (key != null)
								hash = key.hashCode();
							if (value != null)
								hash ^= value.hashCode();
							return hash;
						}

						public String toString() {
							return key + " = " + value;
						}
					};
				}
			};
		}

		public boolean contains(Object obj) {
			if (!(obj instanceof Entry))
				return false;
			@SuppressWarnings("unchecked")
			Entry<K, V> e = (Entry<K, V>) obj;
			// Looks up the key's set directly instead of iterating over all pairs.
			Set<V> vals = getMapImpl().get(e.getKey());
			if (vals == null)
				return false;
			return vals.contains(e.getValue());
		}
	}

	public Set<Entry<K, V>> entrySet() {
		if (entries == null)
			entries = new EntrySet();
		return entries;
	}

	public Set<V> valueSet(K key) {
		return new ValueSet(key);
	}

	public Collection<V> values() {
		if (values == null)
			values = new ValueCollection();
		return values;
	}

	/**
	 * Counts pairs: a -> {1, 2} and b -> {3} give 3; each call walks every set.
	 */
	public int size() {
		int n = 0;
		for (Set<V> set : getMapImpl().values())
			n += set.size();
		return n;
	}

	public String toString() {
		return getMapImpl().toString();
	}

	/**
	 * Compares pair by pair through the entry sets, so a plain Map can equal a multimap whose keys
	 * each hold exactly one matching value.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Map))
			return false;
		@SuppressWarnings("unchecked")
		Map<K, V> m2 = (Map<K, V>) obj;
		return entrySet().equals(m2.entrySet());
	}

	/**
	 * Both createValuesForKey and clone use this, so overriding it changes the set type
	 * everywhere.
	 */
	protected Set<V> createSet() {
		return new LinkedHashSet<V>();
	}

	protected abstract Map<K, Set<V>> getMapImpl();

	/**
	 * Subclasses must replace the backing map with a copy; the default refuses cloning.
	 */
	protected void cloneMapImpl() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(getClass().getName());
	}

	@SuppressWarnings("unchecked")
	protected Object clone() throws CloneNotSupportedException {
		// super.clone shares the backing map until cloneMapImpl copies it, and the loop then gives
		// each key a new set so adding values to the copy leaves the original unchanged.
		AbstractMultiMap<K, V> obj = (AbstractMultiMap<K, V>) super.clone();
		obj.cloneMapImpl();
		for (Entry<K, Set<V>> e : obj.getMapImpl().entrySet()) {
			Set<V> vals = obj.createSet();
			Set<V> vals2 = e.getValue();
			vals.addAll(vals2);
			e.setValue(vals);
		}
		// cached views are bound to the original map
		obj.values = null;
		obj.entries = null;
		return obj;
	}

	private static final long serialVersionUID = -4601313130224921306L;

	@SuppressWarnings("unchecked")
	public void putAll(Map<? extends K, ? extends V> map) {
		if (map instanceof MultiMap) {
			MultiMap<K, V> mmap = (MultiMap<K, V>) map;
			Set<V> s = null;
			K last = null;
			// entries of one key come in a row, so the value set is looked up once per key
			for (Entry<K, V> e : mmap.entrySet()) {
				// Keys are compared by identity, so equal but distinct key objects only cost an
				// extra lookup, not a different result.
				if (s == null || e.getKey() != last) {
					last = e.getKey();
					s = createValuesForKey(last);
				}
				s.add(e.getValue());
			}
		} else
			super.putAll(map);
	}
}
