// Stands in for dcm4che 1.x org.dcm4che.dict.UIDs: the UIDs of PS3.6 annex A that the codec and the upper layer use.
package org.dcm4che.dict;

public final class UIDs {
	public static final String Verification = "1.2.840.10008.1.1";
	public static final String ImplicitVRLittleEndian = "1.2.840.10008.1.2";
	public static final String ExplicitVRLittleEndian = "1.2.840.10008.1.2.1";
	public static final String DeflatedExplicitVRLittleEndian = "1.2.840.10008.1.2.1.99";
	public static final String ExplicitVRBigEndian = "1.2.840.10008.1.2.2";
	public static final String DICOMApplicationContextName = "1.2.840.10008.3.1.1.1";

	private UIDs() {
	}
}
