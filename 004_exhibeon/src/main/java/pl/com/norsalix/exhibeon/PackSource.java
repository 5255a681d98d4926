/*
 * Supplies patient packs by passing each query to EpcController.queryAllConfigured, and offers no
 * URLs.
 */
package pl.com.norsalix.exhibeon;

import java.net.URL;
import java.util.Vector;

import pl.com.norsalix.med.pacsData.Pack;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class PackSource implements PackProvider {

	@Override
	public Pack getPack(PatternPatient pp) {
		return EpcController.queryAllConfigured(pp);
	}

	@Override
	public Vector<URL> getUrls() {
		return null;
	}

}
