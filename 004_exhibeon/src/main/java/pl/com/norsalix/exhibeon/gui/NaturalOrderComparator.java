/*
 * Compares by the first object's natural ordering. A non-Comparable first argument throws
 * ClassCastException.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator {

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object o1, Object o2) {
		return ((Comparable) o1).compareTo(o2);
	}

}
