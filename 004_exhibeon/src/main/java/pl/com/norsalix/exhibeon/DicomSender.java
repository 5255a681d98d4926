/*
 * Sends a set of frame images to a remote DICOM peer as one job over a dcm4che association, using
 * a fixed chain of normalized requests. send drives the flow in this order: N-GET on a fixed
 * object, an optional N-CREATE whose UID the next created object references, and an N-CREATE for a
 * second object. It then runs an N-CREATE for a third object that references the second, and fills
 * each per-frame item of that object's response with pixel data by N-SET. Last come N-ACTION and
 * the deletes, in reverse order of creation. The text built by describeImage either goes to the
 * peer in one extra N-SET, or is drawn into the pixels by drawTextOverlay once warned is set. The
 * association lives in a static field from createRequestor until the release in send's finally
 * block.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.io.IOException;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dcm4che.client.AssociationRequestor;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.dict.TagDictionary;
import org.dcm4che.net.Dimse;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Patient;

public class DicomSender {

	/**
	 * Both constants are decoded at class load. mapModality swaps a matching photometric
	 * interpretation for targetModality, and photometricCode tests the same value.
	 */
	private static final String sourceModality = decode("");
	private static final String targetModality = decode("");

	// encoded text table, decoded once at class load
	private static final String[] STRINGS = decodeAll(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"" });

	private static Logger logger = Logger.getLogger(DicomSender.class.getName());
	/**
	 * Captured once at class load, so a later change to the logger level is not seen where this
	 * flag is used.
	 */
	private static final boolean debugEnabled = logger.isDebugEnabled();
	/**
	 * Set at the start of send and read by createRequestor and createInstance, so it must be set
	 * before the association is built. It is true only when the primary value is non-empty, the
	 * secondary value parses to 0 or more, and every image gives the same describeImage text.
	 */
	public boolean secondContextEnabled;

	private static DcmObjectFactory objectFactory = DcmObjectFactory.getInstance();
	/**
	 * Shared by all instances and read directly by nSetText. send assigns it before any request
	 * and sets it back to null after release.
	 */
	private static AssociationRequestor association = null;
	private PrinterProfile settings;
	private ConfigParser exhibitData;
	private Vector<FrameImage> images;

	/**
	 * Holds -1 when the secondary value is not an integer; otherwise it is the item position
	 * passed to nSetText.
	 */
	public int startIndex;
	/**
	 * After the equality check in send, this holds the last image's text, which equals every
	 * image's text whenever the secondary context stays enabled.
	 */
	public String description;
	/**
	 * Set when the index fails to parse, when the descriptions differ, or when nSetText fails.
	 * Once true, buildImageDataset draws the text onto each frame instead. Nothing here resets it,
	 * so it stays true on later send calls on the same instance.
	 */
	public boolean warned = false;

	/**
	 * Reads the profile data once here; the image vector is stored as given, not copied.
	 */
	public DicomSender(PrinterProfile settings, Vector<FrameImage> images) {
		this.settings = settings;
		this.exhibitData = this.settings.getPrinterProfile();
		this.images = images;
	}

	/**
	 * XORs each character with one of five keys, chosen by position mod 5. For example, index 7
	 * uses the key for 7 % 5 = 2. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 23;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Keeps positions, so entry n of the result decodes entry n of the input; the code below
	 * refers to messages by these positions.
	 */
	private static String[] decodeAll(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			decoded[n] = decode(encoded[n]);
		}
		return decoded;
	}

	public void send() {

		String errorMessage = null;
		String studyUid = null;
		int rows = settings.getRowIndex();
		int cols = settings.getColumnIndex();

		// Example: a 2x3 layout gives 6 slots, so with 4 images frameCount is 4. With no images,
		// or a zero-sized layout, send returns before connecting.
		int frameCount = rows * cols;
		if (frameCount > images.size()) {
			frameCount = images.size();
		}
		if (frameCount <= 0) {
			return;
		}

		// Reset before parsing so that a failed parse leaves -1, which turns the secondary context
		// off below.
		startIndex = -1;
		try {
			startIndex = Integer.parseInt(exhibitData.getSecondaryValue());
		} catch (Exception e) {
			logger.warn(STRINGS[67]);
			warned = true;
		}
		secondContextEnabled = (exhibitData.getPrimaryValue().length() > 0 && startIndex > -1);
		if (secondContextEnabled) {
			description = null;
			String previous = null;
			// Every image is described here. describeImage runs again per frame in
			// buildImageDataset only if warned ends up true.
			for (int i = 0; i < images.size(); i++) {
				description = describeImage(images.get(i));
				// the secondary context is only used when all images have the same description
				if (previous != null && !previous.equals(description)) {
					logger.info(STRINGS[68]);
					secondContextEnabled = false;
					warned = true;
					break;
				}
				previous = description;
			}
			if (secondContextEnabled) {
				logger.info(STRINGS[66]);
			}
		}

		try {
			// createRequestor reads secondContextEnabled, so this must come after the check above.
			association = createRequestor();
			association.connect();

			// The same context id is passed with every request on this association.
			int requestorContext = 3;
			nGet(association, requestorContext);

			// This created object is optional: its UID is referenced by the next object and it is
			// deleted last. A failure is rewrapped as an IOException so that the outer catch
			// reports its message.
			if (settings.isUsePresentationLut2()) {
				try {
					studyUid = createStudy(association, requestorContext).getCommand().getAffectedSOPInstanceUID();
				} catch (Exception e) {
					throw new IOException(STRINGS[65] + e.getMessage() + STRINGS[61]);
				}
			}

			// studyUid is null when the optional step was skipped, and createSeries then omits the
			// reference.
			String seriesUid = createSeries(association, requestorContext, studyUid).getCommand()
					.getAffectedSOPInstanceUID();
			Dimse createInstance = createInstance(association, requestorContext, seriesUid);
			String sopUidString = createInstance.getCommand().getAffectedSOPInstanceUID();
			// The response dataset, not the request, supplies the per-frame items and the text
			// item used below.
			Dataset instanceDataSet = createInstance.getDataset();

			// A failure here only sets warned, so every frame built after it gets the text drawn
			// in.
			if (secondContextEnabled) {
				try {
					nSetText(requestorContext, instanceDataSet, description, startIndex);
				} catch (Exception e) {
					logger.warn(STRINGS[71] + e.getMessage() + "");
					warned = true;
				}
			}

			// Frame index i pairs the i-th returned item with images.get(i). A missing item or a
			// failed build skips only that frame. A failed N-SET is rethrown, which skips the
			// action and the deletes and goes to the outer catch.
			for (int index = 0; index < frameCount; index++) {
				Dataset item = instanceDataSet.getItem(537920784, index);
				if (item == null) {
					logger.warn(STRINGS[75] + index);
					continue;
				}
				Dataset createImageItem = null;
				try {
					createImageItem = buildImageItem(requestorContext, images.get(index), index);
				} catch (Exception ex) {
					logger.warn(STRINGS[72] + index + STRINGS[64] + ex.getMessage() + "");
					continue;
				}
				try {
					nSet(association, requestorContext, item, createImageItem);
				} catch (Exception e) {
					logger.warn(STRINGS[60] + index + STRINGS[64] + e.getMessage() + "");
					throw e;
				}
				logger.info(STRINGS[73] + index);
			}

			// Action, then deletes in reverse order of creation; each runs only if no earlier
			// request threw.
			nAction(association, requestorContext, STRINGS[70], sopUidString);
			nDelete(association, requestorContext, STRINGS[70], sopUidString);
			nDelete(association, requestorContext, STRINGS[69], seriesUid);

			if (settings.isUsePresentationLut2() && studyUid != null) {
				nDelete(association, requestorContext, STRINGS[77], studyUid);
			}
		} catch (Exception e) {
			logger.error(STRINGS[74] + e.toString() + "");
			// A null exception message falls back to a fixed text, so errorMessage is never null
			// once an exception was caught.
			String error = e.getMessage();
			if (error != null) {
				errorMessage = error;
			} else {
				errorMessage = STRINGS[76];
			}
		} finally {
			try {
				// Runs on success and on failure. A release error is only logged, so it cannot
				// replace the earlier outcome.
				if (association != null) {
					association.release();
					association = null;
				}
			} catch (Exception e2) {
				logger.error(STRINGS[62] + e2.toString() + "");
			}
		}

		// The result is reported only through the error logger, at error level with the message or
		// at info level on success. send neither throws nor returns a status.
		if (errorMessage != null) {
			AppUtilities.errorLogger.error(STRINGS[63] + errorMessage + "");
			return;
		}
		AppUtilities.errorLogger.info(STRINGS[59]);
	}

	/**
	 * Always passes show as true, so null and empty values are left out of the dataset instead of
	 * being sent empty.
	 */
	private void putString(Dataset data, int tag, String value) {
		putStringValue(data, tag, value, true);
	}

	// when show is set, empty values are not put into the dataset
	private void putStringValue(Dataset data, int tag, String value, boolean show) {
		// A null becomes empty first, so with show false an empty string is stored.
		if (value == null) {
			value = "";
		}
		if (value.length() == 0 && show) {
			return;
		}
		// The debug text names the tag when the dictionary knows it.
		if (debugEnabled) {
			TagDictionary.Entry entry = AppUtilities.tagDictionary.lookup(tag);
			if (entry != null) {
				logger.debug(String.format(STRINGS[81], value, AppUtilities.tagDictionary.toString(entry.tag)));
			} else {
				logger.debug(STRINGS[80] + value + STRINGS[82]);
			}
		}

		data.putXX(tag, value);
	}

	/**
	 * Only the status is checked; the response body is only logged, by isFailure.
	 */
	private void nGet(AssociationRequestor association, int context) throws Exception {
		int[] nullAttributeIdList = null;
		Command nGetCommand = objectFactory.newCommand();
		nGetCommand.initNGetRQ(association.nextMsgID(), STRINGS[29], STRINGS[31], nullAttributeIdList);
		Dimse rsp = association.invokeAndWaitForRSP(context, nGetCommand);
		if (isFailure(rsp)) {
			throw new Exception(STRINGS[32] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		}
	}

	/**
	 * A single coded-string attribute is sent, and the caller takes the new instance UID from the
	 * response command. A null response is rejected here, before isFailure would dereference it.
	 */
	private Dimse createStudy(AssociationRequestor association, int context) throws Exception {
		Command nCreateCommand = objectFactory.newCommand();
		nCreateCommand.initNCreateRQ(association.nextMsgID(), STRINGS[77], null);
		Dataset createStudyDataSet = objectFactory.newDataset();
		createStudyDataSet.putCS(542113824, STRINGS[84]);
		Dimse rsp = association.invokeAndWaitForRSP(context, nCreateCommand, createStudyDataSet);
		if (rsp == null) {
			throw new Exception(STRINGS[83]);
		}
		if (isFailure(rsp)) {
			throw new Exception(STRINGS[85] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		}
		return rsp;
	}

	/**
	 * Four profile values go in under fixed tags, each left out when empty. When a study UID is
	 * given, a one-item sequence references it with the same class UID that createStudy used.
	 */
	private Dimse createSeries(AssociationRequestor association, int context, String studyUID) throws Exception {
		Command nCreateCommand = objectFactory.newCommand();
		nCreateCommand.initNCreateRQ(association.nextMsgID(), STRINGS[69], null);
		Dataset createSeriesDataSet = objectFactory.newDataset();

		final int copies = 536870928;
		putString(createSeriesDataSet, copies, settings.getCopies2());
		final int prioity = 536870944;
		putString(createSeriesDataSet, prioity, settings.getPriority2());
		final int medium = 536870960;
		putString(createSeriesDataSet, medium, settings.getMedium2());
		final int destination = 536870976;
		putString(createSeriesDataSet, destination, settings.getDestination2());

		if (studyUID != null) {
			final int referencedStudySequence = 542115072;
			DcmElement seq = createSeriesDataSet.putSQ(referencedStudySequence);
			seq.addItem(buildReferenceDataset(STRINGS[77], studyUID));
		}

		Dimse rsp = association.invokeAndWaitForRSP(context, nCreateCommand, createSeriesDataSet);
		if (isFailure(rsp))
			throw new Exception(STRINGS[87] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	private Dimse createInstance(AssociationRequestor association, int context, String seriesUID) throws Exception {
		Command nCreateCommand = objectFactory.newCommand();
		nCreateCommand.initNCreateRQ(association.nextMsgID(), STRINGS[70], null);
		Dataset dataSet = objectFactory.newDataset();

		// The stored prefix is joined to the profile layout; putString drops the value only if the
		// joined string is empty.
		putString(dataSet, 537919504, STRINGS[79] + settings.getLayout2());
		// Added only with the secondary context, matching the extra presentation context that
		// createRequestor adds under the same flag.
		if (secondContextEnabled) {
			final int secondaryIndex = 537919536;
			putString(dataSet, secondaryIndex, exhibitData.getPrimaryValue());
		}
		final int orientation = 537919552;
		putString(dataSet, orientation, settings.getOrientation2());
		final int imageSize = 537919568;
		putString(dataSet, imageSize, settings.getSize2());
		final int zoom = 537919584;
		putString(dataSet, zoom, settings.getZoom2());
		final int smooth = 537919616;
		putString(dataSet, smooth, settings.getSmooth2());

		final int trim = 537919808;
		putString(dataSet, trim, settings.getTrim2());

		final int filmSession = 537920768;
		// The one-item sequence references the object createSeries made, by its class and instance
		// UID.
		DcmElement seq = dataSet.putSQ(filmSession);
		seq.addItem(buildReferenceDataset(STRINGS[69], seriesUID));

		Dimse rsp = association.invokeAndWaitForRSP(context, nCreateCommand, dataSet);
		if (isFailure(rsp))
			throw new Exception(STRINGS[78] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	/**
	 * Logs the caller and the full response at info level, then classifies the status: 0, 0x0116
	 * and 0xB604 pass, and any other status is a failure. Example: 0xC000 fails; 0xB604 passes
	 * with an info line; 0 gives result true, but the zero check returns false without that line.
	 */
	private boolean isFailure(Dimse rsp) {
		if (logger.isInfoEnabled()) {
			try {
				// Stack entry 2 is the method that called isFailure; Math.min covers a shorter
				// trace. Any error while logging is caught, so classification still runs.
				StackTraceElement[] st = Thread.currentThread().getStackTrace();
				logger.info(st[Math.min(2, st.length - 1)] + STRINGS[89] + rsp + "\n" + rsp.getDataset());
			} catch (Exception e) {
				logger.warn(STRINGS[88], e);
			}
		}

		// statuses 0x0116 and 0xB604 are not treated as failures
		boolean result;
		if (rsp.getCommand().getStatus() == 0x116) {
			result = false;
		} else {
			result = rsp.getCommand().getStatus() != 0xB604;
		}
		if (!result) {
			logger.info(STRINGS[90] + rsp.getCommand().getStatus());
		}
		if (rsp.getCommand().getStatus() == 0) {
			return false;
		}
		return result;
	}

	/**
	 * Targets the item at index in the instance's image sequence, using that item's class and
	 * instance UIDs. It sends the index as a string together with the text. It uses the static
	 * association field, so it relies on send having connected it.
	 */
	private Dimse nSetText(int context, Dataset sequence, String text, int index) throws Exception {
		if (debugEnabled) {
			logger.debug(STRINGS[6] + AppUtilities.dumpDataset(sequence));
		}
		logger.debug(STRINGS[10] + index + STRINGS[7] + text);
		// A missing item throws, and send turns that into warned.
		Dataset imageSequence = sequence.getItem(537920800, index);
		if (imageSequence == null) {
			throw new Exception(STRINGS[2]);
		}
		if (debugEnabled) {
			logger.debug(STRINGS[5] + AppUtilities.dumpDataset(imageSequence));
		}
		// Text longer than 64 characters is only warned about; it is still sent in full.
		if (text.length() > 64) {
			logger.warn(STRINGS[8] + text.length() + "");
		}

		Command nSetCommand = objectFactory.newCommand();
		nSetCommand.initNSetRQ(association.nextMsgID(), imageSequence.getString(528720),
				imageSequence.getString(528725));
		Dataset textSequence = objectFactory.newDataset();
		textSequence.putXX(540016656, "" + index);
		textSequence.putXX(540016672, text);
		if (debugEnabled) {
			logger.debug(STRINGS[11] + AppUtilities.dumpDataset(textSequence));
		}
		Dimse rsp = association.invokeAndWaitForRSP(context, nSetCommand, textSequence);
		if (isFailure(rsp)) {
			throw new Exception(STRINGS[1] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		}
		logger.debug(STRINGS[9] + text + STRINGS[3] + index + STRINGS[4]
				+ Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	private Dataset buildImageItem(int context, FrameImage image, int index) throws Exception {

		Dataset imageSequence = objectFactory.newDataset();

		final int imageSequ = 538968080;
		// The position is 1-based: frame index 0 is sent as 1.
		imageSequence.putUS(imageSequ, index + 1);

		if (settings.isUseRequestedImageSize2()) {
			// Physical width is pixel count times pixel spacing; for example, 2000 pixels at 0.1
			// gives 200.0. It is sent with the profile's decimate/crop value.
			float w = (float) (image.getWidth() * image.getFileInfo().pixelSpacing.pixelWidth);
			String decimate = settings.getRequestedDecimateCropBehavior2();

			imageSequence.putDS(538968112, w);
			imageSequence.putCS(538968128, decimate);
		}

		// The sequence holds exactly one pixel dataset, built against the profile's allowed bit
		// depths.
		DcmElement seq = imageSequence.putSQ(538968336);

		Dataset imageData = buildImageDataset(image, exhibitData.getTagNumbers());
		seq.addItem(imageData);

		return imageSequence;
	}

	private static Dataset buildReferenceDataset(String SOPClassUID, String SOPInstanceUID) {
		Dataset data = objectFactory.newDataset();
		// These are the two tags that nSet and nSetText read back from items.
		data.putUI(528720, SOPClassUID);
		data.putUI(528725, SOPInstanceUID);
		return data;
	}

	/**
	 * Builds the requestor but does not connect; send calls connect. One presentation context is
	 * always offered with the single-entry array, and a second only when secondContextEnabled is
	 * already true. The maximum PDU length is 16384 bytes.
	 */
	private AssociationRequestor createRequestor() {
		AssociationRequestor association = new AssociationRequestor();

		String[] sopClasses = { STRINGS[58] };

		association.addPresContext(STRINGS[57], sopClasses);

		if (secondContextEnabled) {
			association.addPresContext(STRINGS[56], sopClasses);
		}
		association.setCallingAET(EpcController.getCallingAet());
		association.setCalledAET(settings.getCalledAET());
		association.setPort(settings.getCalledPort());
		association.setHost(settings.getCalledHost());
		association.setMaxPDULength(16384);
		return association;
	}

	/**
	 * Static, so send can compare images before connecting. Each field is added only when
	 * non-empty. Fields ending in a newline always end a line, and fields ending in separator use
	 * the modality-dependent one. The getKVP, getCompressionForce and getPositionerPrimaryAngle
	 * fields add only a suffix, so the next field continues on the same line. If every field is
	 * empty, the result is an empty string.
	 */
	public static String describeImage(FrameImage frameImage) {
		StringBuilder annotation = new StringBuilder();
		Instance instance = frameImage.getInstance();
		// The result here is discarded; the same ID is fetched again below.
		frameImage.getParentStudy().getParent().getPatIDString();
		String modality = instance.getModalityString();
		// A newline by default; one modality value swaps in a different separator.
		String separator = "\n";
		if (modality != null) {
			if (modality.equals(STRINGS[45])) {
				separator = STRINGS[47];
			}
		}
		String hostname = instance.getInstitutionName().trim();
		if (hostname.length() > 0) {
			annotation.append(hostname);
			annotation.append("\n");
		}

		// Date and time are joined by a space and trimmed, so the field is dropped when both are
		// empty.
		String date = (instance.getStudyDateString() + " " + instance.getStudyTimeString()).trim();
		if (date.length() > 0) {
			annotation.append(STRINGS[51] + date);
			annotation.append(separator);
		}

		String demographics = (Patient.unifyPatName(instance.getPatName()) + STRINGS[42]
				+ instance.getBirthDateString()).trim();
		if (demographics.length() > 0) {
			annotation.append(demographics);
			annotation.append(separator);
		}

		demographics = frameImage.getParentStudy().getParent().getPatIDString();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[34]);
			annotation.append(demographics);
			annotation.append(separator);
		}

		// Laterality and view position are joined with no separator.
		demographics = instance.getImageLaterality() + instance.getViewPosition();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[40]);
			annotation.append(demographics);
			annotation.append(separator);
		}

		demographics = instance.getParent().getDescription();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[36]);
			annotation.append(demographics);
			annotation.append("\n");
		}

		demographics = instance.getKVP();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[49]);
			annotation.append(demographics);
			annotation.append(STRINGS[46]);
		}

		demographics = instance.getMAs();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[50]);
			annotation.append(demographics);
			annotation.append(STRINGS[38]);
			annotation.append(separator);
		}

		demographics = instance.getDap();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[35]);
			annotation.append(demographics);
			annotation.append(STRINGS[52]);
			annotation.append(separator);
		}

		demographics = instance.getFilterMaterial();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[44]);
			annotation.append(demographics);
			annotation.append(separator);
		}

		demographics = instance.getCompressionForce();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[43]);
			annotation.append(demographics);
			annotation.append(STRINGS[41]);
		}

		demographics = instance.getBodyPartThickness();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[53]);
			annotation.append(demographics);
			annotation.append(STRINGS[48]);
			annotation.append(separator);
		}

		demographics = instance.getPositionerPrimaryAngle();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[37]);
			annotation.append(demographics);
			annotation.append(STRINGS[33]);
		}

		demographics = instance.getDetectorSecondaryAngle();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[54]);
			annotation.append(demographics);
			annotation.append(STRINGS[33]);
			annotation.append("\n");
		}

		demographics = instance.getPatientComments();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[55]);
			annotation.append(demographics);
			annotation.append(separator);
		}

		demographics = instance.getPerformingPhysicianName();
		if (demographics.length() > 0) {
			annotation.append(STRINGS[39]);
			annotation.append(demographics);
			annotation.append("\n");
		}

		return annotation.toString();
	}

	private Dataset buildImageDataset(FrameImage image, TreeSet<Integer> validBpp) throws Exception {

		String annotatuionString = null;
		// The text is prepared only when warned is set, because the text then does not go through
		// nSetText.
		if (warned) {
			annotatuionString = describeImage(image);
		}

		ImagePlus imagePlus = image.getImagePlus();
		FileInfo info = imagePlus.getFileInfo();
		ImageProcessor ip = imagePlus.getProcessor();

		int pixelRepresentation = 0; // unsigned
		int bitsStored = info.bitsStored;
		int highBit = info.highBit;
		int bitsAllocated = info.bitsAllocated;

		logger.debug(STRINGS[27] + bitsStored + STRINGS[22] + highBit + STRINGS[21] + pixelRepresentation);

		// an unsupported Bits Stored value is replaced by the largest supported one
		if (validBpp.contains(info.bitsStored)) {
			logger.debug(STRINGS[23]);
		} else {
			logger.debug(STRINGS[18]);
			// TreeSet.last gives the largest allowed depth and throws NoSuchElementException on an
			// empty set. Example: bits stored 14 with allowed {8, 12} becomes 12, with high bit 11
			// if the original high bit was above 0, and 16 bits allocated.
			bitsStored = validBpp.last().intValue();

			if (info.highBit > 0) {
				highBit = bitsStored - 1;
			} else {
				highBit = 0;
			}

			if (bitsStored <= 8) {
				bitsAllocated = 8;
			} else if (bitsStored <= 16) {
				bitsAllocated = 16;
			} else {
				throw new Exception(STRINGS[15] + bitsStored);
			}
		}

		logger.debug(STRINGS[26] + bitsStored + STRINGS[22] + highBit + STRINGS[21] + pixelRepresentation);

		// Example: getTimeStamp 400 and getSequenceNumber 40 give start 41, windowStart 41 - 200 =
		// -159 and windowStop 41 + 200 - 1 = 240.
		long level = image.getTimeStamp();
		long start = image.getSequenceNumber() + 1L;

		int windowStart = (int) (start - level / 2L);
		int windowStop = (int) (start + level / 2L - 1L);

		// Only 16-bit, 8-bit and RGB processors are accepted.
		if (!(ip instanceof ShortProcessor) && !(ip instanceof ByteProcessor) && !(ip instanceof ColorProcessor)) {
			throw new Exception(STRINGS[17] + ip.getClass().getName());
		}

		short[] pixels;
		// At 8 bits or fewer, the VOI LUT and window are applied first. Results that are not bytes
		// are then converted without scaling, and getPixelsInShortPackBytes repacks the bytes into
		// shorts for the OW element.
		if (bitsStored <= 8) {
			ip = ip.applyVoiLut(imagePlus.getVoiLut()).applyWL(windowStart, windowStop, bitsStored);

			if (ip instanceof ShortProcessor || ip instanceof ColorProcessor) {
				if (logger.isDebugEnabled()) {
					logger.debug(STRINGS[25] + ip.getClass().getSimpleName() + STRINGS[16]);
				}
				ip = ip.convertToByte(false);
			}

			// Drawn after conversion, so the text lands in the final pixels.
			if (warned) {
				drawTextOverlay(ip, annotatuionString);
			}
			pixels = ((ByteProcessor) ip).getPixelsInShortPackBytes();
		} else {
			// Byte data is widened to 16 bits before the VOI LUT and window are applied, so the
			// result can hold depths above 8.
			if (ip instanceof ByteProcessor) {
				logger.debug(STRINGS[20]);
				ip = ip.convertToShort(false);
			}

			ip = ip.applyVoiLut(imagePlus.getVoiLut()).applyWL(windowStart, windowStop, bitsStored);

			if (warned) {
				drawTextOverlay(ip, annotatuionString);
			}
			pixels = (short[]) ip.getPixels();
		}

		// The range is read as unsigned through & 0xFFFF, so a stored -1 counts as 65535; it is
		// only logged.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i2 = 0; i2 < pixels.length; i2++) {
			int i = pixels[i2] & 0xFFFF;
			if (min > i)
				min = i;
			if (max < i)
				max = i;
		}
		logger.info(STRINGS[24] + pixels.length + STRINGS[19] + min + "" + max + "");

		Dataset dataset = objectFactory.newDataset();
		// The header uses the possibly reduced bit values from above and the final processor size.
		// Pixel representation is always 0.
		dataset.putUS(2621442, photometricCode(info.samplesPerPixel, info.photoInterpretation));
		dataset.putCS(2621444, mapModality(info.photoInterpretation));
		dataset.putUS(2621456, ip.getHeight());
		dataset.putUS(2621457, ip.getWidth());
		dataset.putUS(2621696, bitsAllocated);
		dataset.putUS(2621697, bitsStored);
		dataset.putUS(2621698, highBit);
		dataset.putUS(2621699, pixelRepresentation);
		dataset.putOW(2145386512, pixels);

		return dataset;
	}

	/**
	 * Returns 1 for a three-sample image whose interpretation matches sourceModality, the same
	 * case that mapModality renames. Otherwise the sample count passes through; for example, 3
	 * samples with another interpretation stay 3.
	 */
	private int photometricCode(int samplesPerPixel, String photoInterpretation) {
		if (samplesPerPixel == 3) {
			if (sourceModality.equalsIgnoreCase(photoInterpretation)) {
				return 1;
			}
		}
		return samplesPerPixel;
	}

	private String mapModality(String modality) {
		// The comparison ignores case. A null input does not match and comes back as null.
		if (sourceModality.equalsIgnoreCase(modality)) {
			return targetModality;
		}
		return modality;
	}

	/**
	 * Draws the lines right-aligned inside a black, white-bordered box in the bottom-right corner.
	 * A null annotation draws nothing; an empty one still draws a box for one blank line. Creating
	 * a Frame for the font metrics needs a non-headless AWT environment.
	 */
	private void drawTextOverlay(ImageProcessor i, String annotation) {

		if (annotation == null) {
			return;
		}

		String[] lines = annotation.split("\n");
		int numLines = lines.length;

		// Example: a 3000-pixel-high image gives 40, while a 500-pixel one gives 6, which is
		// raised to the minimum of 9.
		int fontSize = i.getHeight() / 75;
		logger.info(STRINGS[14] + fontSize);

		int fontMin = 9;
		if (fontSize < fontMin) {
			logger.info(STRINGS[12] + fontMin);
			fontSize = fontMin;
		}

		int style = 0; // plain
		Font font = new Font(STRINGS[13], style, fontSize);

		FontMetrics fm = new Frame().getFontMetrics(font);

		int lineHeight = fm.getHeight();

		// Padding scales with line height. At height 12, xPad is 6 and yPad is 4, so five lines
		// give a box 5 * 12 + 8 = 68 pixels high.
		int xPad = fm.getHeight() / 2;
		int yPad = fm.getHeight() / 3;

		int bHeight = numLines * lineHeight + yPad * 2;
		int bWidth = maxStringWidth(lines, fm) + xPad * 2;

		// The corner is placed so that the box's far edges meet the image's right and bottom
		// edges.
		int x = i.getWidth() - bWidth;
		int y = i.getHeight() - bHeight;

		Color lineColor = Color.WHITE;
		Color textColor = Color.WHITE;
		Color bgColor = Color.BLACK;

		i.setColor(bgColor);
		// The ROI limits fill to the box and stays set on the processor afterwards.
		i.setRoi(x, y, bWidth, bHeight);
		i.fill();
		i.setColor(lineColor);
		i.drawRect(x, y, bWidth, bHeight);

		i.setColor(textColor);
		i.setFont(font);
		y += yPad;

		// right aligned
		i.setJustification(ImageProcessor.RIGHT_JUSTIFY);
		// With right justification, x is the right end of each line, xPad inside the image edge.
		x = i.getWidth() - xPad;
		for (String line : lines) {
			// The baseline moves down one line height before each draw, so the first baseline sits
			// yPad plus one line below the box top.
			y += lineHeight;
			i.moveTo(x, y);
			i.drawString(line);
		}
	}

	/**
	 * Gives the pixel width of the widest line; a null or empty array gives 0.
	 */
	private static int maxStringWidth(String[] strings, FontMetrics fm) {
		if (strings == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < strings.length; i++) {
			int tempLength = fm.stringWidth(strings[i]);
			if (length < tempLength) {
				length = tempLength;
			}
		}

		return length;
	}

	/**
	 * Targets the object named by the item's class and instance UIDs and sends dataset as the
	 * values to set. Any failing status throws, with the status in hex.
	 */
	private Dimse nSet(AssociationRequestor association, int context, Dataset config, Dataset dataset)
			throws Exception {
		Command command = objectFactory.newCommand();
		command.initNSetRQ(association.nextMsgID(), config.getString(528720), config.getString(528725));
		Dimse rsp = association.invokeAndWaitForRSP(context, command, dataset);
		if (isFailure(rsp))
			throw new Exception(STRINGS[0] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	/**
	 * Sends event type 0 on the same class and instance UIDs that nGet queries.
	 */
	private Dimse nEventReport(AssociationRequestor association, int context) throws Exception {
		Command nactionCommand = objectFactory.newCommand();
		nactionCommand.initNEventReportRQ(association.nextMsgID(), STRINGS[29], STRINGS[31], 0);
		Dimse rsp = association.invokeAndWaitForRSP(context, nactionCommand);
		if (isFailure(rsp))
			throw new Exception(STRINGS[30] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	/**
	 * Requests action type 1 with no action data; send runs it on the created instance.
	 */
	private Dimse nAction(AssociationRequestor association, int context, String ClassUID, String SOPUID)
			throws Exception {
		Command nactionCommand = objectFactory.newCommand();
		nactionCommand.initNActionRQ(association.nextMsgID(), ClassUID, SOPUID, 1);
		Dimse rsp = association.invokeAndWaitForRSP(context, nactionCommand);
		if (isFailure(rsp))
			throw new Exception(STRINGS[28] + Integer.toHexString(rsp.getCommand().getStatus()) + "");

		return rsp;
	}

	/**
	 * Shares its failure message with nAction, so the log text alone does not tell the two apart.
	 */
	private Dimse nDelete(AssociationRequestor association, int context, String ClassUID, String SOPUID)
			throws Exception {
		Command nactionCommand = objectFactory.newCommand();
		nactionCommand.initNDeleteRQ(association.nextMsgID(), ClassUID, SOPUID);
		Dimse rsp = association.invokeAndWaitForRSP(context, nactionCommand);
		if (isFailure(rsp))
			throw new Exception(STRINGS[28] + Integer.toHexString(rsp.getCommand().getStatus()) + "");
		return rsp;
	}

	/**
	 * Compares values as signed shorts, unlike the unsigned scan in buildImageDataset, so a sample
	 * of 40000 is logged as -25536.
	 */
	@SuppressWarnings("unused")
	private static void logPixelRange(short[] pixels, String info) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i2 = 0; i2 < pixels.length; i2++) {
			if (pixels[i2] < min) {
				min = pixels[i2];
			}
			if (pixels[i2] > max) {
				max = pixels[i2];
			}
		}
		AppUtilities.auditLogger.info(info + "" + min + STRINGS[86] + max + "");
	}
}
