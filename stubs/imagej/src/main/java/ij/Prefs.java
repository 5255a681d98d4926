// Stands in for ImageJ's ij.Prefs: numeric settings kept in the user's preferences.
package ij;

import java.util.prefs.Preferences;

public class Prefs {
	/** The stored value of key, or def when there is none. */
	public static double getDouble(String key, double def) {
		return Preferences.userNodeForPackage(Prefs.class).getDouble(key, def);
	}
}
