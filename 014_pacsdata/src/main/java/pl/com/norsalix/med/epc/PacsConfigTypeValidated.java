/*
 * Adds a validity flag and the text of the last connection test to the PACS configuration type.
 * The constructors either set default levels and access mode, or copy a source configuration field
 * by field through reflection. toJaxbPacsConfig copies the same fields back into a plain
 * PacsConfigType, so valid and test are left out.
 */
package pl.com.norsalix.med.epc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;

/**
 * A PACS configuration row with the result of its last connection test.
 */
public class PacsConfigTypeValidated extends PacsConfigType implements Cloneable {
	private boolean valid;
	/**
	 * Starts as "" so getTest gives no null until setTest(null) is called.
	 */
	private String test = "";

	public PacsConfigTypeValidated() {
		accessMode = AccessModeType.ON;
		stuIdLocation = StuIdLocationType.STUDY_ID;
		searchLevel = PatientDataLevelType.STUDY;
		retrieveResolution = PatientDataLevelType.IMAGE;
	}

	/** a copy of src */
	public PacsConfigTypeValidated(PacsConfigType src) {
		// this() is not called here, so a null src leaves accessMode and the levels null instead
		// of defaulted.
		copy(src, this);
	}

	/** timeouts in ms (values under 1000 in s) */
	public PacsConfigTypeValidated(String calledAET, String calledHost, String id, int port, AccessModeType accessMode,
			int rqTimeout, int acTimeout, int dimseTimeout) {
		// Sets the defaults first; only searchLevel, stuIdLocation and retrieveResolution keep
		// them.
		this();
		this.calledAET = calledAET;
		this.calledHost = calledHost;
		this.id = id;
		this.calledPort = port;
		this.accessMode = accessMode;
		// Stored as given; Scu.ms later reads values under 1000 as seconds, e.g. 5 becomes 5000
		// ms.
		this.rqTimeout = rqTimeout;
		this.acTimeout = acTimeout;
		this.dimseTimeout = dimseTimeout;
	}

	private static void copy(PacsConfigType from, PacsConfigType to) {
		if (from == null) {
			return;
		}
		try {
			// Only fields declared in PacsConfigType itself are copied, not those of its
			// superclasses or of this class.
			for (Field f : PacsConfigType.class.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					// References are shared, not deep-copied.
					f.set(to, f.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** text of the last connection test */
	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	/** a plain copy for the configuration file */
	public PacsConfigType toJaxbPacsConfig() {
		PacsConfigType p = new PacsConfigType();
		copy(this, p);
		return p;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
