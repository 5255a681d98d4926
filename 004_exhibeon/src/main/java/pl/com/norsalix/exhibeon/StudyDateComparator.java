package pl.com.norsalix.exhibeon;

import java.util.Comparator;
import java.util.Date;

import pl.com.norsalix.med.pacsData.Study;

/**
 * Orders the studies of a mammography comparison by date, the latest first (studies without a date last).
 */
class StudyDateComparator implements Comparator<Study> {

	StudyDateComparator(MammographyLayoutTask task) {
	}

	@Override
	public int compare(Study a, Study b) {
		Date da = a.getDate(), db = b.getDate();
		return da == null ? (db == null ? 0 : 1) : db == null ? -1 : db.compareTo(da);
	}
}
