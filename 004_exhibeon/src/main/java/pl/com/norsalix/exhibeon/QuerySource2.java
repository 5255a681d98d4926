/*
 * Implementations answer a patient pattern with a QueryPack and list their URLs.
 */
package pl.com.norsalix.exhibeon;

import java.net.URL;
import java.util.Vector;

import pl.com.norsalix.med.pacsData.Query.QueryPack;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/** A source that answers patient queries. */
public interface QuerySource2 {
	QueryPack query(PatternPatient pattern);

	Vector<URL> urls();
}
