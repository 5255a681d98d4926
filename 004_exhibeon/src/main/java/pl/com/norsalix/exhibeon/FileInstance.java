/*
 * Represents a DICOM instance that lives in a directory source: the constructor reads the instance
 * UID from the dataset and builds a file path from the parent source's directory. When another
 * record is merged in through updateInfo, its SOP instance UID is compared with this one, and a
 * mismatch marks this instance invalid before throwing. Validity is a private flag that starts
 * true and is only cleared by invalidate.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;

public class FileInstance extends Instance {
	public FileInstance(Serie parent, DatasetReader dr) {
		super(parent, dr);
		// The shared static mode is read once, so the increment at the end of the constructor
		// cannot change which branch this instance took.
		int mode = DicomDirFileSource.mode;
		instanceUid = dr.getStringValueForElement(267520);
		// The parent source must be a DicomDirFileSource; any other source type fails here with a
		// ClassCastException.
		filePath = ((DicomDirFileSource)getParentSource()).getDirectoryPath();
		if (mode == 0) {
			if(filePath.length()!=0) filePath += "";
			filePath += instanceUid;
		}
		// When Config.optionToggled is set, the shared mode is advanced past the value read above,
		// so instances built afterwards skip the path-appending branch.
		if (Config.optionToggled) DicomDirFileSource.mode = mode + 1;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		valid = false;
	}

	/**
	 * Opts out of a unique key, unlike UniqueKeyInstance, which returns true.
	 */
	protected boolean shouldGrantUniqueKey() {
		return false;
	}

	@Override
	protected void updateInfo(DicomData d) {
		int mode = DicomDirFileSource.mode;
		boolean active = Config.isFlagActive();
		if (mode == 0) {
			if(active) {
				// The incoming data is cast to FileInstance, so only file instances may be merged
				// while the flag is active.
				FileInstance ins = (FileInstance) d;
				if(mode == 0) {
					// A different SOP instance UID means the update describes another object; the
					// instance is invalidated before the throw, so it stays marked bad even though
					// the update is aborted.
					if (!this.SOPInsUID.equals(ins.SOPInsUID)) {
						invalidate();
						throw new SecurityException(s[2] + instanceUid + s[1]+this.SOPInsUID+s[0]+ins.SOPInsUID+"");
					}
				}
			}
			// The base update runs only in mode 0, and only after the UID check, if any, has
			// passed.
			super.updateInfo(d);
		}
	}
	
	@Override
	public String getFilePath() {
		return filePath;
	}
	
	private boolean valid = true;
	
	private String instanceUid;
	
	private String filePath;
	
	public static Logger logger = Logger.getLogger(FileInstance.class.getName());
	


// ######################
// # Obfuscated strings #
// ######################
private static final String[] s;
static {
	String[] encoded = { "", "", "" };
	s = new String[encoded.length];
	for (int idx = 0; idx < encoded.length; idx++) {
		char[] c = encoded[idx].toCharArray();
		for (int x = 0; x < c.length; x++) {
			switch (x % 5) {
			case 0: c[x] ^= 0x14; break;
			case 1: c[x] ^= 0x7D; break;
			case 2: c[x] ^= 0x49; break;
			case 3: c[x] ^= 0x38; break;
			default: c[x] ^= 0x29; break;
			}
		}
		s[idx] = new String(c).intern();
	}
}
}
