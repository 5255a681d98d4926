/*
 * Acts as the single root node of the DicomData tree. Sources and packs are added as children
 * through putChild, and a separately, lazily created RecentStudies store holds studies kept beside
 * the children. Most inherited operations throw UnsupportedOperationException on this node.
 * Clearing and frame collection span both the children and the store, and both the instance and
 * the store are created only while FrameImage.counter is zero.
 */
package pl.com.norsalix.exhibeon;

import com.torreria.MultiTreeMap;

import java.io.File;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Pack;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

public class RootDicomData extends DicomData {
	public static Logger logger = Logger.getLogger(RootDicomData.class.getName());

	/**
	 * descrambled runtime strings
	 */
	private static final String[] strings;

	static {
		// Fills six slots, one per outer pass, each character XORed with a key chosen by its
		// position modulo 5; step 4 publishes the array and ends the loop.
		String[] decoded = new String[6];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 18;
								break;
							case 1:
								key = 54;
								break;
							case 2:
								key = 36;
								break;
							case 3:
								key = 78;
								break;
							default:
								key = 122;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
						case 4:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Created lazily by getInstance.
	 */
	private static RootDicomData instance = null;
	/**
	* Getter of the property <tt>instance</tt>
	* @return  Returns the instance.
	*/
	public static RootDicomData getInstance() {
		// An instance is created only while FrameImage.counter is zero; once created it is
		// returned whatever the counter, and before that a non-zero counter makes this return
		// null.
		if (instance == null && FrameImage.counter == 0) {
			instance = new RootDicomData();
		}
		return instance;
	}

	private RootDicomData() {
		// The cast selects the Source-typed superclass constructor for a null source; annotation
		// settings are read now, so MachineConfigHolder must already hold a machine config when
		// getInstance first creates the root.
		super( (Source)null );
		setAnnotationSettings(MachineConfigHolder.getMachineConfig().getAnnotationSettings());
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getSearchPatternDefault()
	 */
	protected Hashtable<Integer,String> getSearchPatternDefault() {
		// An empty table, so the root contributes no default search criteria.
		return new Hashtable<Integer,String>();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getQueryLevel()
	 */
	public PatientDataLevelType getQueryLevel() {
		// The root is queried at ROOT level, but getRetrieveLevel below reports PATIENT.
		return PatientDataLevelType.ROOT;
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getRetrieveLevel()
	 */
	public PatientDataLevelType getRetrieveLevel() {
		return PatientDataLevelType.PATIENT;
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getModalityString()
	 */
	public String getModalityString() {
		// This and the other overrides that throw mark operations the root node does not support;
		// calling them on it fails immediately.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#isValid()
	 */
	public boolean isValid() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#createPatternPatient(int)
	 */
	public PatternPatient createPatternPatient(int mask) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getParentSource()
	 */
	public Source getParentSource() {
		throw new UnsupportedOperationException();
	}

	public int addSource(DicomStudy dicomStudy) {
		// The cast is needed: without it, overload resolution would pick this same method again
		// and recurse until the stack overflows.
		return addSource( (Source)dicomStudy );
	}

	public int addSource(DicomDirFileSource source) {
		return addSource( (Source)source );
	}

	protected int addSource(Source source) {
		try {
			// Returns 0 when putChild returns a non-null value, 1 when it returns null, and 0
			// after logging if putChild throws.
			if(putChild(source)!=null) return 0; 
			return 1;
		} catch (Exception e) {
			logger .error(strings[4]+e.toString()+"");
		}

		return 0;
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#addChild(pl.com.norsalix.med.dicomReader.DatasetReader, pl.com.norsalix.med.pacsData.pattern.PatternPatient)
	 */
	public void addChild(DatasetReader reader, PatternPatient patternPatient) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#toString(java.lang.String)
	 */
	public String toString(String filenameFilter) {
		// Gives an empty string whatever the filter.
		return "";
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getToStringPrefix()
	 */
	public String getToStringPrefix() {
		return strings[3];
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getParent()
	 */
	public DicomData getParent() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getScrollableObject()
	 */
	public DicomData getScrollableObject() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getRelatedStudy()
	 */
	public Study getRelatedStudy() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getParentStudy()
	 */
	public Study getParentStudy() {
		// Returns null instead of throwing, unlike getRelatedStudy above.
		return null;
	}

	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#getPopupMenuString(java.lang.String)
	 */
	public String getPopupMenuString(String prefix)
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#addDicomDirDataElements(pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet, java.io.File)
	 */
	protected void addDicomDirDataElements( DicomDataSet dds, File root ) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The root keeps no information derived from other data, so nothing is updated.
	 */
	protected void updateInfo(DicomData dicomData) {
		//nop
	}

	protected String createThumbDescription() {
		return strings[5];
	}


	/**
	 * Created lazily by getStore under the same FrameImage.counter gate as the instance.
	 */
	private RecentStudies store = null;
	/**
	* Getter of the property <tt>store</tt>
	* @return  Returns the store.
	*/
	public RecentStudies getStore() {
		if( store == null && FrameImage.counter == 0) {
			store = new RecentStudies();
		}
		return store;
	}


	public void addPack(Pack pack) {
		// Ignores putChild's result and lets its exceptions propagate, unlike addSource.
		putChild(pack);
	}


	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#clearChilds()
	 */
	public void clearChilds() {
		// Children are cleared first, then the store; if the store was never created and
		// FrameImage.counter is non-zero, getStore returns null and this call throws
		// NullPointerException.
		super.clearChilds();
		getStore().clear();
	}


	/**
	 * @see pl.com.norsalix.med.pacsData.DicomData#fillFramesSortedByAccessTime(com.torreria.MultiTreeMap)
	 */
	public int fillFramesSortedByAccessTime(MultiTreeMap<Long, DicomData> framesSortedByAccessTime) {
		int sum = 0;
		// Example: if the children add 3 frames and two stored studies add 2 and 4, the method
		// returns 9, while the map's size counts its own entries.
		sum = super.fillFramesSortedByAccessTime(framesSortedByAccessTime);
		int sumStore = 0;
		for( Study deb : getStore() ) {
			sumStore += deb.fillFramesSortedByAccessTime(framesSortedByAccessTime);
		}
		// The guard skips building the message string when debug logging is off.
		if( logger.isDebugEnabled() ) {
			logger.debug(strings[0]+sum+strings[1]+sumStore+strings[2]+framesSortedByAccessTime.size());
		}
		return sum+sumStore;
	}


}
