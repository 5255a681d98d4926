/*
 * Sets an element's value from a generator chosen by matching subtitle, ignoring case, against a
 * built-in string table. createCopy seeds the value from suffix when it is empty, runs generate,
 * then prepends unit, appends comment and cuts the result to maximum characters, wrapping any
 * exception in OperationNotSupportedException. Every generator writes its result with setValue and
 * returns null; three of them also overwrite suffix, and the file-based ones need setFile first
 * and leave the value alone without a file. The string table and logger are filled by the static
 * initializer before any instance exists, which the constructor relies on for entry 19.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.dict.Tags;
import org.xml.sax.SAXException;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlElementType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.Delocalizer;

// element whose value is generated according to the configured generator name
public class DynamicTagValue extends MwlElement {
	private static Logger LOG;

	/**
	 * File whose path, name, name parts or modification time the file-based generators read; null
	 * until setFile is called.
	 */
	private File file;

	public static boolean skipChecks;

	public void setFile(final File file) {
		this.file = file;
	}

	public DynamicTagValue(final MwlElementType type) throws SAXException {
		super(type, strings[19]);
	}

	@Override
	public DicomTagElement createCopy() throws OperationNotSupportedException {
		try {
			DicomTagElement r = null;

			// Only a missing value is seeded from suffix; an existing value is kept and handed to
			// generate as its input.
			if (!hasValue() && suffix != null && suffix.length() > 0)
				setValue(suffix);

			// The returned element is null in every generator branch shown; the real output is the
			// value set through setValue.
			r = generate();

			if (unit != null)
				setValue(unit + getValue());

			if (comment != null)
				setValue(getValue() + comment);

			// Truncation runs last, so unit and comment count toward maximum; e.g. with maximum 8,
			// a value of 10 characters keeps its first 8.
			if (getValue().length() > maximum)
				setValue(getValue().substring(0, maximum));
			return r;
		} catch (final Exception e) {
			// Any failure, including a null value reaching length() or a generator's runtime
			// exception, is reported as one checked exception whose message includes this element
			// and the cause.
			throw new OperationNotSupportedException(strings[2]
					+ toString() + strings[1] + e.toString());
		}
	}

	// selects the value generator named by subtitle
	public DicomTagElement generate() throws OperationNotSupportedException,
			NoSuchAlgorithmException {

		// A null or empty subtitle means no generator, and the value is left as it is.
		if (subtitle == null)
			return null;

		if (subtitle.length() == 0)
			return null;

		// Tests run in fixed order and the first match wins, so two equal table entries would
		// leave the later branch unreachable.
		if (subtitle.equalsIgnoreCase(strings[7]))

			return isActive();

		if (subtitle.equalsIgnoreCase(strings[8]))

			return currentDateValue();

		if (subtitle.equalsIgnoreCase(strings[5]))

			return timestampWithRandomValue();

		if (subtitle.equalsIgnoreCase(strings[17]))

			return currentTimestampValue();

		if (subtitle.equalsIgnoreCase(strings[12]))

			return currentDateTimeValue();

		if (subtitle.equalsIgnoreCase(strings[10]))

			return currentTimeValue();

		if (subtitle.equalsIgnoreCase(strings[15]))

			return normalizeDateValue();

		if (subtitle.equalsIgnoreCase(strings[18]))

			return (absoluteFilePathValue());

		if (subtitle.equalsIgnoreCase(strings[6]))

			return (fileNameValue());

		if (subtitle.equalsIgnoreCase(strings[13]))

			return (tagPartsValue());

		if (subtitle.equalsIgnoreCase(strings[3]))

			return (toUpperCaseValue());

		if (subtitle.equalsIgnoreCase(strings[14]))

			return (delocalizeValue());

		if (subtitle.equalsIgnoreCase(strings[9]))

			return (fileModifiedDateValue());

		if (subtitle.equalsIgnoreCase(strings[4]))

			return (fileModifiedDateTimeValue());

		// Anything that matches no entry, not even entry 11, is logged as a warning and the value
		// stays unchanged.
		if (!subtitle.equalsIgnoreCase(strings[11])) {
			LOG.warn(strings[16] + subtitle);
			return null;
		}

		return (systemPropertyValue());

	}

	private DicomTagElement delocalizeValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		setValue(Delocalizer.delocalize(getValue()));

		return r;
	}

	private DicomTagElement toUpperCaseValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;
		setValue(getValue().toUpperCase());
		setValue(getValue().replace("", ""));

		return r;
	}

	private DicomTagElement normalizeDateValue()
			throws OperationNotSupportedException {

		// Values shorter than 6 characters are left untouched without trying to parse them.
		if (getValue().length() < 6)

			return null;

		Date date = null;

		try {
			// The longer format is tried first; only when it fails is the date-only format tried,
			// and the debug message records which path was taken.
			date = AppUtilities.longDateFormat.parse(getValue());
		} catch (final ParseException e) {
			String message = strings[23] + getValue()
					+ strings[22];

			try {
				date = AppUtilities.dateOnlyFormat.parse(getValue());
				message += strings[20];
			} catch (final ParseException ex) {
				message += strings[21];
			}

			LOG.debug(message);
		}
		// A value that neither format can parse stays as it was; a parsed one is rewritten in the
		// date-only format.
		if (date != null)
			setValue(AppUtilities.dateOnlyFormat.format(date));

		return null;
	}

	private DicomTagElement isActive()
			throws OperationNotSupportedException {

		DicomTagElement r = null;
		// Math.random() lies in [0, 1), so the cast gives a non-negative long below
		// Long.MAX_VALUE, with low digits limited by double precision.
		setValue(String.valueOf((long) (Math.random() * Long.MAX_VALUE)));

		return r;
	}

	private DicomTagElement timestampWithRandomValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		// Today's date in date-only form followed directly by a random non-negative long, with no
		// separator between them.
		setValue(AppUtilities.dateOnlyFormat.format(new Date()) + ""
				+ String.valueOf((long) (Math.random() * Long.MAX_VALUE)));

		return r;
	}

	private DicomTagElement currentDateValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;
		setValue(AppUtilities.dateOnlyFormat.format(new Date()));

		return r;
	}

	private DicomTagElement currentTimestampValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		GregorianCalendar calendar = new GregorianCalendar();

		calendar.setTimeInMillis(System.currentTimeMillis());

		String declaration = AppUtilities.dateTimeFormat.format(calendar
				.getTime());

		// Storing the timestamp in suffix as well means a later createCopy on an empty value seeds
		// from this time rather than the old suffix.
		suffix = declaration;

		setValue(suffix);

		return r;
	}

	private DicomTagElement currentDateTimeValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		// As with the timestamp generator, suffix is overwritten with the new text before it
		// becomes the value.
		suffix = AppUtilities.dateTimeCompactFormat.format(new Date());
		setValue(suffix);

		return r;
	}

	private DicomTagElement currentTimeValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		suffix = AppUtilities.timeOnlyFormat.format(new Date());
		setValue(suffix);

		return r;
	}

	private DicomTagElement absoluteFilePathValue()
			throws OperationNotSupportedException {

		if (file == null)
			return null;

		setValue(file.getAbsolutePath());

		return null;
	}

	private DicomTagElement fileNameValue()
			throws OperationNotSupportedException {

		if (file == null)
			return null;

		setValue(file.getName());

		return null;
	}

	private DicomTagElement tagPartsValue()
			throws OperationNotSupportedException {

		// Without a file the value is left unchanged.
		if (file == null)
			return (null);

		try {
			/*
			 * split the file name and join the parts selected by the numeric
			 * indexes that follow the separator
			 */

			String s = file.getName();

			// Entry 0 of defaultValues is the split pattern, passed to String.split and so read as
			// a regular expression; the rest are part indexes kept in list order.
			Object[] args = defaultValues.toArray();

			String[] parts = s.split("" + (String) args[0] + "" + "");

			StringBuilder result = new StringBuilder();

			// Example: pattern "_" and indexes "2", "0" on name "a_b_c" give parts a, b, c and the
			// value "c" + prefix + "a"; an index of 3 or more would be skipped.
			for (int i = 1; i < args.length; i++) {
				Object d = args[i];

				final int rank = Integer.parseInt((String) d);
				if (rank < parts.length) {

					int k = result.length();

					// prefix goes only between parts, never before the first one written.
					if (k > 0)

						result.append(prefix);

					result.append(parts[rank]);
				}
			}
			setValue(result.toString());

		} catch (final Exception e) {

			// A non-numeric or negative index, or an empty defaultValues, ends here; the value is
			// not changed because setValue runs only after the loop completes.
			AppUtilities.tagDictionary.lookup(tag);

			String n = Tags.toString(tag);
			LOG.error(strings[24] + n + strings[1]
					+ e.toString());
		}

		return null;
	}

	private DicomTagElement fileModifiedDateValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;
		if (file == null)
			return null;

		// File.lastModified returns 0 when the file does not exist or cannot be read, which gives
		// the epoch date.
		Date date = new Date(file.lastModified());

		setValue(AppUtilities.dateOnlyFormat.format(date));

		return r;
	}

	private DicomTagElement fileModifiedDateTimeValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;
		if (file == null)
			return null;

		Date date = new Date(file.lastModified());

		setValue(AppUtilities.dateTimeFormat.format(date));

		return r;
	}

	private DicomTagElement systemPropertyValue()
			throws OperationNotSupportedException {

		DicomTagElement r = null;

		// Reads the system property named by table entry 0, falling back to an empty string when
		// it is not set.
		setValue(System.getProperty(strings[0], ""));

		return r;
	}

	/**
	 * Table of 25 strings used for generator names, log text and messages, filled once in the
	 * static initializer below.
	 */
	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[25];
		int stringIndex = 0;
		String decodedString = "";
		// Starting at -1 sends the first pass through the default branch, which fills slot 0 and
		// moves to slot 1.
		int i = -1;
		mainLoop: while (true) {
			final char[] encodedCharArray = decodedString.toCharArray();
			final int max = encodedCharArray.length;
			int j = 0;
			// Each character is XORed with one of five keys, chosen by its position modulo 5, so
			// key 0 serves positions 0, 5, 10 and so on.
			if (max > 0) do {
				switch (j % 5) {
				case 0:
					encodedCharArray[j] = (char) (encodedCharArray[j] ^ '\\');
					break;
				case 1:
					encodedCharArray[j] = (char) (encodedCharArray[j] ^ 'D');
					break;
				case 2:
					encodedCharArray[j] = (char) (encodedCharArray[j] ^ '/');
					break;
				case 3:
					encodedCharArray[j] = (char) (encodedCharArray[j] ^ ';');
					break;
				default:
					encodedCharArray[j] = (char) (encodedCharArray[j] ^ 'g');
					break;
				}
				j++;
			} while (j < max);

			final String newString = new String(encodedCharArray).intern();

			// Each case stores the current string, advances the slot and state by one, and clears
			// the input; case 23 fills slot 24 and ends the loop, so all 25 slots get a value.
			switch (i) {
			case 0:
				decoded[stringIndex] = newString;
				stringIndex = 2;
				decodedString = "";
				i = 1;
				continue mainLoop;
			case 1:
				decoded[stringIndex] = newString;
				stringIndex = 3;
				decodedString = "";
				i = 2;
				continue mainLoop;
			case 2:
				decoded[stringIndex] = newString;
				stringIndex = 4;
				decodedString = "";
				i = 3;
				continue mainLoop;
			case 3:
				decoded[stringIndex] = newString;
				stringIndex = 5;
				decodedString = "";
				i = 4;
				continue mainLoop;
			case 4:
				decoded[stringIndex] = newString;
				stringIndex = 6;
				decodedString = "";
				i = 5;
				continue mainLoop;
			case 5:
				decoded[stringIndex] = newString;
				stringIndex = 7;
				decodedString = "";
				i = 6;
				continue mainLoop;
			case 6:
				decoded[stringIndex] = newString;
				stringIndex = 8;
				decodedString = "";
				i = 7;
				continue mainLoop;
			case 7:
				decoded[stringIndex] = newString;
				stringIndex = 9;
				decodedString = "";
				i = 8;
				continue mainLoop;
			case 8:
				decoded[stringIndex] = newString;
				stringIndex = 10;
				decodedString = "";
				i = 9;
				continue mainLoop;
			case 9:
				decoded[stringIndex] = newString;
				stringIndex = 11;
				decodedString = "";
				i = 10;
				continue mainLoop;
			case 10:
				decoded[stringIndex] = newString;
				stringIndex = 12;
				decodedString = "";
				i = 11;
				continue mainLoop;
			case 11:
				decoded[stringIndex] = newString;
				stringIndex = 13;
				decodedString = "";
				i = 12;
				continue mainLoop;
			case 12:
				decoded[stringIndex] = newString;
				stringIndex = 14;
				decodedString = "";
				i = 13;
				continue mainLoop;
			case 13:
				decoded[stringIndex] = newString;
				stringIndex = 15;
				decodedString = "";
				i = 14;
				continue mainLoop;
			case 14:
				decoded[stringIndex] = newString;
				stringIndex = 16;
				decodedString = "";
				i = 15;
				continue mainLoop;
			case 15:
				decoded[stringIndex] = newString;
				stringIndex = 17;
				decodedString = "";
				i = 16;
				continue mainLoop;
			case 16:
				decoded[stringIndex] = newString;
				stringIndex = 18;
				decodedString = "";
				i = 17;
				continue mainLoop;
			case 17:
				decoded[stringIndex] = newString;
				stringIndex = 19;
				decodedString = "";
				i = 18;
				continue mainLoop;
			case 18:
				decoded[stringIndex] = newString;
				stringIndex = 20;
				decodedString = "";
				i = 19;
				continue mainLoop;
			case 19:
				decoded[stringIndex] = newString;
				stringIndex = 21;
				decodedString = "";
				i = 20;
				continue mainLoop;
			case 20:
				decoded[stringIndex] = newString;
				stringIndex = 22;
				decodedString = "";
				i = 21;
				continue mainLoop;
			case 21:
				decoded[stringIndex] = newString;
				stringIndex = 23;
				decodedString = "";
				i = 22;
				continue mainLoop;
			case 22:
				decoded[stringIndex] = newString;
				stringIndex = 24;
				decodedString = "";
				i = 23;
				continue mainLoop;
			case 23:
				decoded[stringIndex] = newString;
				break mainLoop;
			default:
				decoded[stringIndex] = newString;
				stringIndex = 1;
				decodedString = "";
				i = 0;
				continue mainLoop;
			}
		}

		strings = decoded;
		// The logger is assigned only after the table, at the very end of class initialization.
		LOG = Logger.getLogger(GeneratedValueElement.class.getName());
	}

}
