/*
 * Empties the recent-studies list given to the constructor when its menu item fires, then asks the
 * root data store to free memory and requests a garbage collection.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.RecentStudies;
import pl.com.norsalix.exhibeon.RootDicomData;

// listener do czyszczenia listy
class StudiesClearListener implements ActionListener {
	// wewnetrzna struktura
	private RecentStudies studies;

	// konstruktor
	StudiesClearListener(final RecentStudies studies) {
		this.studies = studies;		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Catching Throwable keeps any failure, even an Error, from leaving the event handler; it
		// is only printed to standard error.
		try {
			// czyscimy
			studies.clear();
			// zwalniamy pamiec
			RootDicomData.getInstance().freeMemory(true);
			// sygnal do GC
			System.gc();
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}
}
