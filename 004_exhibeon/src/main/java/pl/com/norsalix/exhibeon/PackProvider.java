package pl.com.norsalix.exhibeon;

import java.net.URL;
import java.util.Vector;

import pl.com.norsalix.med.pacsData.Pack;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/** Gives the studies matching a pattern, and the URLs they come from. */
public interface PackProvider {
	Pack getPack(PatternPatient pattern);

	Vector<URL> getUrls();
}
