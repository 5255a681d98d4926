package com.torreria;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.junit.Test;

/**
 * Several values per key: pairs are counted and iterated one by one, a key goes with its last
 * value, and sorted views write through.
 */
public class MultiMapTest {

	@Test
	public void hashMapCountsPairsAndDropsEmptyKey() {
		MultiMap<String, Integer> m = new MultiHashMap<String, Integer>(true);
		assertNull(m.put("a", 1));
		assertEquals(Integer.valueOf(1), m.put("a", 2));
		m.put("b", 3);
		assertEquals(3, m.size());
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : m.entrySet())
			pairs.add(e.getKey() + e.getValue());
		assertEquals(Arrays.asList("a1", "a2", "b3"), pairs);
		assertTrue(m.valueSet("a").remove(1));
		assertTrue(m.containsKey("a"));
		assertTrue(m.valueSet("a").remove(2));
		assertFalse(m.containsKey("a"));
		Iterator<Integer> it = m.values().iterator();
		assertEquals(Integer.valueOf(3), it.next());
		it.remove();
		assertTrue(m.isEmpty());
	}

	@Test
	public void treeMapViewsWriteThrough() {
		MultiTreeMap<Integer, String> m = new MultiTreeMap<Integer, String>();
		m.put(5, "e");
		m.put(1, "a");
		m.put(1, "b");
		m.put(3, "c");
		SortedMap<Integer, String> head = m.headMap(4);
		assertEquals(3, head.size());
		assertEquals(Integer.valueOf(3), head.lastKey());
		head.put(2, "x");
		assertEquals("x", m.get(2));
		m.subMap(1, 3).remove(1);
		assertFalse(m.containsKey(1));
		assertEquals(Arrays.asList(2, 3, 5), new ArrayList<Integer>(m.keySet()));
		assertEquals(Arrays.asList("x", "c", "e"), new ArrayList<String>(m.values()));
	}
}
