package pl.com.norsalix.exhibeon.gui;

import java.util.Comparator;

/**
 * Orders strings holding integers by their value.
 */
class NumericStringComparator implements Comparator<Object> {
	@Override
	public int compare(Object a, Object b) {
		return Long.compare(Long.parseLong(a.toString().trim()), Long.parseLong(b.toString().trim()));
	}
}
