/*
 * Checks Utils.copyMissingElementsFromNewToOld on a class shaped like a configuration, and
 * Utils.anonymize on strings.
 */
package pl.com.norsalix.med.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilsTest {
	/** Shaped like a JAXB configuration class. */
	static class Cfg {
		protected String name;
		protected Integer port;
		protected List<String> items;
		protected Cfg nested;
	}

	static Cfg cfg(String name, Integer port, List<String> items, Cfg nested) {
		Cfg c = new Cfg();
		c.name = name;
		c.port = port;
		c.items = items;
		c.nested = nested;
		return c;
	}

	@Test
	public void missingElementsOfNewConfigurationAreAddedToUsersCopy() {
		Cfg user = cfg("mine", null, null, cfg(null, 1, null, null));
		Cfg shipped = cfg("default", 4006, new ArrayList<String>(Arrays.asList("a", "b")), cfg("n", 2, null, null));
		// Counted as port 4006 (1), the two list items (2) and nested name "n" (1), so 4; the name
		// "mine" and nested port 1 are kept, and a second call finds nothing missing.
		assertEquals(4, Utils.copyMissingElementsFromNewToOld(user, shipped, true));
		assertEquals("mine", user.name);
		assertEquals(Integer.valueOf(4006), user.port);
		assertEquals(Arrays.asList("a", "b"), user.items);
		assertEquals("n", user.nested.name);
		assertEquals(Integer.valueOf(1), user.nested.port);
		assertEquals(0, Utils.copyMissingElementsFromNewToOld(user, shipped, true));

		Cfg flat = cfg("mine", 1, null, cfg(null, 1, null, null));
		// Without recursion the nested object is not entered, so its name stays null and only the
		// list items count.
		assertEquals(2, Utils.copyMissingElementsFromNewToOld(flat, shipped, false)); // the two list items
		assertEquals(null, flat.nested.name);
	}

	@Test
	public void anonymizeKeepsLengthAndAlphabet() throws Exception {
		// The result keeps the input length of 44, uses only the 26 letters from 'a', is the same
		// for the same input and differs for a changed one; with 10 from '0' it gives digits.
		String a = Utils.anonymize("Kowalski Jan, a long name over sixteen chars", 26, 'a');
		assertEquals(44, a.length());
		assertTrue(a, a.matches("[a-z]+"));
		assertEquals(a, Utils.anonymize("Kowalski Jan, a long name over sixteen chars", 26, 'a'));
		assertNotEquals(a, Utils.anonymize("Kowalski Joe, a long name over sixteen chars", 26, 'a'));
		assertTrue(Utils.anonymize("12345", 10, '0').matches("[0-9]{5}"));
	}
}
