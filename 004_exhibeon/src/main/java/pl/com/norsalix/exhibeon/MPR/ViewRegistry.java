/*
 * Keeps MprVolume instances in insertion order. getViews returns the live list itself, so callers
 * change it directly.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.LinkedList;

public class ViewRegistry {

	private LinkedList<MprVolume> views = new LinkedList<>();

	public boolean addView(MprVolume view) {
		return views.add(view);
	}
	
	public String toString() {
		return text + hashCode();
	}

	public LinkedList<MprVolume> getViews() {
		return views;
	}

	private static final String text = "".intern();
}
