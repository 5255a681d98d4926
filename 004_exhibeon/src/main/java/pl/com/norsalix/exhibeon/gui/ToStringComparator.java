/*
 * Orders objects lexicographically by toString, so "10" sorts before "9".
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Comparator;

final class ToStringComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
