/*
 * Builds one modality worklist field from its JAXB configuration. It parses the DICOM tag, takes
 * its value representation from the tag dictionary, and then either attaches a nested
 * MwlElementList for a subdataset or fills in the field's binding, separator, default, length and
 * conversion settings. Any failure during construction is logged and surfaces as a SAXException
 * that carries the element's description. isValid2 reports whether the nested list holds anything.
 */
package pl.com.norsalix.exhibeon;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.dict.TagDictionary;
import org.dcm4che2.data.VR;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlDatasetType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;
import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType.BindedDbField;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.TypeCodes;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;

public class MwlElement extends DicomTagElement {

	private static Logger logger;

	@Override
	public DicomTagElement createCopy() throws OperationNotSupportedException {
		return null;
	}
	
	/**
	 * Creates an element without a condition field handler.
	 * @throws SAXException 
	 */
	public MwlElement(MwlElementType e, String id) throws SAXException {
		this(e, id, null);
	}
	
	/**
	 * The handler's state is copied in first, so any setting that e provides below overrides it.
	 */
	public MwlElement(MwlElementType e, String id, ConditionFieldHandler fieldHandler) throws SAXException {
		super();
		if (fieldHandler != null) {
			copyFrom(fieldHandler);
		}
		Node node = null;
		String tagStr = null;
		try {
			// initialize entity (dicom tag)
			tagStr = e.getTag();	
			try {
				tag = DicomUtils.parseTagString(tagStr);
			} catch (Exception ex) {
				// This SAXException is itself caught by the outer handler, which logs it and
				// rethrows it wrapped with the element's description.
				throw new SAXException(strings[5] + ex.toString());
			}
	
			try {
				TagDictionary.Entry dictionaryEntry = AppUtilities.tagDictionary.lookup(tag);
				if (dictionaryEntry != null) {
					this.vr = VR.valueOf(AppUtilities.stringToInt(dictionaryEntry.vr));
				} else {
					throw new InvalidParameterException(strings[8] + tag + strings[4] +
							tagStr + strings[3]);
				}
			} catch (Exception ex) {
				// An unknown tag or any lookup failure falls back to LO with a warning, so
				// construction continues.
				vr = VR.LO;
				logger.warn(ex.getMessage());
			}
			// The VR's size becomes the default length limit, which maxLen replaces later when it
			// is configured.
			this.maximum = TypeCodes.sizeOf(this.vr.code());
			// initialize nested items
			this.nested = createSubDataset(e, id, fieldHandler);
			// An element with a subdataset returns here, so no condition, separator, default,
			// length or conversion settings are read for it.
			if (this.nested != null) return;
			// initialize condition field
			this.condition = createBindedField(e.getBindedDbField(), id, fieldHandler);
			// initialize result values separator
			if (e.getResultValuesSeparator() != null) {
				// Configuration values map onto inherited fields as follows: the result values
				// separator goes to prefix, the default value to suffix, prefix to unit, postfix
				// to comment, the conversion names to title and subtitle, the conversion
				// parameters to allowedValues and defaultValues, forceDefault to required and
				// forceSend to optional.
				this.prefix = e.getResultValuesSeparator();
			}
			// initialize default value
			if (e.getDefaultValue() != null) {
				this.suffix = e.getDefaultValue();
			}		
			
			// maximum field length
			if (e.getMaxLen() != null) {
				this.maximum = e.getMaxLen();
			}
			// A limit of zero or below means unlimited; for example, maxLen 0 becomes
			// Integer.MAX_VALUE.
			if (this.maximum <= 0) {
				this.maximum = Integer.MAX_VALUE;
			}
			
			if (e.getPrefix() != null) {
				this.unit = e.getPrefix(); 
			}
			if (e.getPostfix() != null) {
				this.comment = e.getPostfix(); 
			}
			if (e.getDicToDbConvName() != null) {
				this.title = e.getDicToDbConvName().trim(); 
			}
			if (e.getDicToDbConvParam() != null && e.getDicToDbConvParam().size() > 0) {
				// The list is created only when at least one parameter exists, and each value is
				// trimmed. Otherwise the field keeps whatever super() or the handler gave it.
				this.allowedValues = new ArrayList<String>();
				for (String val : e.getDicToDbConvParam()) {
					this.allowedValues.add(val.trim());
				}
			}
			if (e.getDbToDicConvName() != null) {
				this.subtitle = e.getDbToDicConvName().trim();
			}
			if (e.getDbToDicConvParam() != null && e.getDbToDicConvParam().size() > 0) {
				this.defaultValues = new ArrayList<String>();
				for (String val : e.getDbToDicConvParam()) {
					this.defaultValues.add(val.trim());
				}
			}
			if (e.isForceDefault() != null) {
				this.required = e.isForceDefault();
			}
			if (e.isForceSend() != null) {
				this.optional = e.isForceSend();
			}
		} catch (Exception e2) {
			String errMsg = strings[6] + toString() + strings[2];
			if (node != null) {
				errMsg += "" + node.getNodeName() + strings[7] + node.getTextContent() + strings[1]; 
			} else {
				errMsg += strings[9];
			}
			errMsg += e2.toString();
			logger.warn(errMsg);			
			throw new SAXException(errMsg);
		}
	}

	/**
	 * @return instance of binded db field or null, if not defined in configuration
	 */
	protected DbFieldBinding createBindedField(List<BindedDbField> bindedDbFields, String id, ConditionFieldHandler fieldHandler) throws SAXException {
		// In flow mode 0 a missing list is treated like an empty one, and either case yields no
		// binding.
		if (DicomTagElement.flowMode == 0) {
			if (bindedDbFields == null) {
				return null;
			}
		}
		if (bindedDbFields.size() == 0) {
			return null;
		} else {
			return new DbFieldBinding(bindedDbFields, id, fieldHandler);
		}
	}
	
	/**
	 * @return instance of binded subdataset or null, if not defined in configuration or if it cannot be created
	 * @throws SAXException 
	 */
	private MwlElementList createSubDataset(MwlElementType e, String id, ConditionFieldHandler fieldHandler) throws SAXException {
		MwlDatasetType dbSubDatasetType = e.getSubDataset();
		if (dbSubDatasetType == null) {		
			return null;
		}
		// Failures while building the subdataset are logged and swallowed, so the constructor goes
		// on to treat the element as a plain field.
		try {
			return createDataset(dbSubDatasetType, id, fieldHandler);
		} catch (Exception ex) {
			logger.warn(strings[0] + ex.toString());
			return null;
		}		
	}

	/**
	 * @return new instance of binded dataset
	 */
	protected MwlElementList createDataset(MwlDatasetType dbData, String id, ConditionFieldHandler fieldHandler) throws SAXException {
		// This method is protected so that a subclass can return its own MwlElementList for the
		// same configuration.
		return new MwlElementList(dbData, id, fieldHandler);
	}
		
	@Override
	public MwlElementList getNested() {
		return (MwlElementList) this.nested;
	}

	/**
	 * Only a nested list that reports isNotEmpty makes the element valid. In flow mode 0, an
	 * element without a nested list is invalid.
	 */
	public boolean isValid2() {
		if (DicomTagElement.flowMode == 0) {
			if (this.nested == null) {
				return false;
			}
		}
		return this.getNested().isNotEmpty();
	}
	
	private static final String[] strings;
	static {
		// message table, each entry XOR-encoded with a five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] ca = encoded[idx].toCharArray();
			for (int i = 0; i < ca.length; i++) {
				int mask;
				switch (i % 5) {
				case 0: mask = 115; break;
				case 1: mask = 103; break;
				case 2: mask = 23; break;
				case 3: mask = 22; break;
				default: mask = 30; break;
				}
				ca[i] = (char) (ca[i] ^ mask);
			}
			decoded[idx] = new String(ca).intern();
		}
		strings = decoded;
		logger = Logger.getLogger(MwlElement.class.getName());
	}


}
