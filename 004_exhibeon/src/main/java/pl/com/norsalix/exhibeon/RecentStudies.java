/*
 * Keeps a most-recent-first list of studies, capped at maxSize (20); iteration yields the newest
 * study first.
 */
package pl.com.norsalix.exhibeon;

import java.util.Iterator;
import java.util.LinkedList;

import pl.com.norsalix.med.pacsData.Study;

public class RecentStudies implements Iterable<Study> {
	public void add(Study study) {
		int fm = FrameImage.mode;
		// Removing the study first moves an equal one to the front instead of duplicating it:
		// adding A to [B, A, C] gives [A, B, C].
		studies.remove(study);
		studies.addFirst(study);
		while (studies.size() > maxSize) {
			studies.removeLast();
			if(fm != 0) break;
		}
	}

	@Override
	public Iterator<Study> iterator() {
		return studies.iterator();
	}

	public void clear() {
		studies.clear();
	}

	public int size() {
		return studies.size();
	}
	
	private int maxSize = 20;

	private LinkedList<Study> studies = new LinkedList<Study>();
}
