/*
 * Builds a tag element from a dcm4che element using the rule stored for that tag, or the default
 * rule, then rewrites its value according to the rule's title. fixValue dispatches on the title to
 * one of four rewrites: splitting a combined date-time into a date plus a new time element,
 * reformatting a date, reformatting a time-like value, or replacing the value with the current
 * date shifted by a number of days. Each rewrite changes this element in place and returns either
 * null or one extra element, which createCopy hands back to the caller.
 */
package pl.com.norsalix.exhibeon;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che2.data.VR;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class DicomTagFixer extends DicomTagElement {
	private static Logger logger = Logger.getLogger(DicomTagFixer.class.getName());

	private MwlElement defaultElement;
	private MwlElementList tagRules;

	public DicomTagFixer(MwlElement element) {
		copyFrom(element);
	}

	/**
	 * The rule's settings are copied first, then tag and VR are overwritten from the source
	 * element, so the rule never changes them.
	 */
	public DicomTagFixer(DcmElement e, MwlElementList tagRules,
			MwlElement defaultElement) throws OperationNotSupportedException {
		this.defaultElement = defaultElement;
		this.tagRules = tagRules;
		MwlElement el = null;
		if (tagRules != null)
			el = tagRules.getElement(e.tag());
		if (el == null)
			el = this.defaultElement;
		copyFrom(el);

		tag = e.tag();
		vr = VR.valueOf(e.vr());
		// For a sequence, only the item returned by getItem is wrapped, using the rule's nested
		// rules; nested stays unset when there is no item, and no plain value is read.
		if (vr == VR.SQ) { // warunek z org.dcm4che2
			Dataset dss = e.getItem();
			if (dss != null)
				nested = new DicomSequence(dss, el.getNested(),
						this.defaultElement);
			return;
		}

		// Decodes the whole backing array of the buffer with the platform default charset.
		String value = new String(e.getByteBuffer().array());

		if (value.length() == 0)
			setValue("");
		else
			setValue(value);

	}

	public DicomSequence getNested() {
		return (DicomSequence) nested;
	}

	/**
	 * Copying means applying the title rule, so the result is null or the single extra element
	 * produced by fixValue.
	 */
	@Override
	public DicomTagFixer createCopy() throws OperationNotSupportedException {

		return fixValue();
	}

	/**
	 * A null or empty title gives null without any change. An unknown title is logged and also
	 * gives null. Titles are compared ignoring case, in a fixed order.
	 */
	public DicomTagFixer fixValue() throws OperationNotSupportedException {
		if (title == null)
			return null;
		int len = title.length();
		if (len == 0)
			return null;

		boolean match = title.equalsIgnoreCase(strings[8]);
		if (match)
			return splitDateTime();

		match = title.equalsIgnoreCase(strings[6]);
		if (match)
			return normalizeDate();

		match = title.equalsIgnoreCase(strings[5]);
		if (match)
			return isActive();

		match = this.title.equalsIgnoreCase(strings[9]);
		if (match)
			return offsetDate();
		logger.warn(strings[7] + title);
		return null;
	}

	/**
	 * The first allowed value is read as a signed day count; for example, -3 sets the value to
	 * three days before now in longDateFormat. If there is no allowed value, or it is not an
	 * integer, the method falls back to splitDateTime.
	 */
	private DicomTagFixer offsetDate() throws OperationNotSupportedException {
		if ((allowedValues == null) || (allowedValues.size() <= 0)) {
			logger.warn(strings[4]);
			return splitDateTime();
		}

		String tmp = allowedValues.iterator().next();
		int days = 0;
		try {
			days = Integer.parseInt(tmp);
		} catch (Exception e) {
			logger.warn(strings[3] + tmp);
			return splitDateTime();
		}

		Calendar calendar = new GregorianCalendar();

		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.add(Calendar.DAY_OF_MONTH, days);

		setValue(AppUtilities.longDateFormat.format(calendar.getTime()));

		// only the start date tag gets a companion element
		int id = tag;
		// Tag 0x00400002 yields a new empty 0x00400004 element with the same VR, built through the
		// same rules; any other tag yields null.
		if (id == 0x00400002)
			id = 0x00400004;
		else
			return null;
		Dataset dataset = EpcController.objectFactory.newDataset();
		dataset.putXX(id, vr.code());
		return new DicomTagFixer(dataset.get(id), tagRules, defaultElement);
	}

	/**
	 * Always returns null and edits only this value. It first tries dateTimeFormat, then
	 * shortTimeFormat, and it rewrites the value in shortTimeFormat only if one of the two parses
	 * succeeds.
	 */
	private DicomTagFixer isActive() throws OperationNotSupportedException {
		if (getValue() == null)
			return null;

		if (getValue().length() <= 0) {
			return null;
		}
		// Values of 1 to 5 characters are logged and left unchanged.
		if (getValue().length() < 6) {
			logger.warn(strings[10]
					+ getValue());
			return null;
		}

		Date date = null;
		try {
			date = AppUtilities.dateTimeFormat.parse(getValue());
		} catch (ParseException e) {
			logger.warn(strings[11]);
			try {
				date = AppUtilities.shortTimeFormat.parse(getValue());
			} catch (ParseException e2) {
				logger.warn(strings[1]);
			}
		}
		if (date != null)
			setValue(AppUtilities.shortTimeFormat.format(date));

		return null;
	}

	/**
	 * Values shorter than 8 characters are left as they are. Otherwise it parses with
	 * dateOnlyFormat, falling back to longDateFormat, and rewrites a successful parse in
	 * longDateFormat. It always returns null.
	 */
	private DicomTagFixer normalizeDate()
			throws OperationNotSupportedException {

		if (getValue() == null)
			return null;

		if (getValue().length() < 8)
			return null;

		Date date = null;
		try {
			date = AppUtilities.dateOnlyFormat.parse(getValue());
		} catch (ParseException e) {
			logger.warn(strings[2]);
			try {
				date = AppUtilities.longDateFormat.parse(getValue());
			} catch (ParseException e2) {
				logger.warn(strings[1]);
			}
		}
		if (date != null)
			setValue(AppUtilities.longDateFormat.format(date));
		return null;
	}

	// z dicom tagu wyciąga date i czas
	private DicomTagFixer splitDateTime() {
		// Any exception, including one from normalizeDate, is logged, and the method returns null.
		try {
			if (getValue() == null)
				return null;

			setValue(getValue().replace("", ""));
			// A shorter value is handled as a date alone, so no time element is produced.
			if (getValue().length() < 16)
				return normalizeDate();

			// For a value of 16 or more characters, characters 0 to 7 become this element's date
			// and characters 8 to 15 go into a new 0x00400003 element; anything after position 16
			// is dropped.
			String date = getValue().substring(0, 8);
			String time = getValue().substring(8, 16);

			setValue(date);
			normalizeDate();

			Dataset dataset = EpcController.objectFactory.newDataset();
			int id = 0x00400003;
			dataset.putXX(id, vr.code(), time);
			return new DicomTagFixer(dataset.get(id), tagRules, defaultElement);
		} catch (Exception e) {
			logger.warn(strings[0]);
		}
		return null;
	}

	/**
	 * A null or empty attribute list counts 0. Otherwise an empty sequence is created if needed,
	 * so the count is always delegated to DicomSequence.
	 */
	public int countMatches(MwlElementList attributes) {
		if (attributes == null)
			return 0;
		if (!attributes.isNotEmpty())
			return 0;
		if (nested == null) {
			nested = new DicomSequence();
		}
		return getNested().countMatches(attributes);
	}

	// removes the XOR mask from an encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };
}
