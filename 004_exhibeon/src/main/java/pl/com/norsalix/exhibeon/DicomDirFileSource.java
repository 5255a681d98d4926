/*
 * Reads a DICOMDIR file into the patient, study, series and image hierarchy of the Source
 * framework. The constructor parses all tags and finds the directory record sequence and two
 * optional elements. executeQuery then calls loadRecords. When Config's flag is active,
 * loadRecords first checks a signature over the record sequence. It then walks the records in file
 * order and keeps the current patient, study, series and image datasets. It emits a DicomDirObject
 * each time the record level does not go deeper than the previous one, and once more at the end.
 * Progress goes to the appender returned by Config.getPluginMenu.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.security.SignatureException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;
import pl.com.norsalix.exhibeon.gui.ExhibeonLogAppender;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDirObject;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;
import pl.com.norsalix.med.utils.secure.SignTools;


public class DicomDirFileSource extends Source {

    private static Logger log = Logger
            .getLogger(DicomDirFileSource.class.getName());

    /**
     * Message and tag texts for logs, exceptions and optional tag lookups, filled once by the
     * static block through decode; each index used below must match a position in the literal
     * list.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * XORs each char with one of five fixed keys, chosen by its position modulo 5, so running the
     * function twice gives back the input; the length is kept and the result is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 50;
                break;
            case 3:
                key = 15;
                break;
            default:
                key = 116;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** opaque flag (normally 0) */
    public static int mode;
    /**
     * Directory Record Sequence; the constructor throws when it is absent, so later code
     * dereferences it without a check.
     */
    private DicomDataElement rootElement;

    /**
     * Null when its tag text is empty or the tag is not found; loadRecords requires it only while
     * signature checking is active.
     */
    private DicomDataElement secondaryElement;

    /**
     * Found the same way as secondaryElement; its sub-dataset must contain the Signature tag whose
     * bytes are verified.
     */
    private DicomDataElement signatureElement;

    /**
     * Its parent directory is the base path passed to every emitted record.
     */
    private File dicomDirFile;

    /**
     * Reads every tag eagerly, so any parse error or a missing record sequence surfaces here as
     * IOException, not at query time.
     */
    public DicomDirFileSource(File dicomDirFile, String calledAET)
            throws IOException {
        super(calledAET);
        this.dicomDirFile = dicomDirFile;
        DicomTagReader reader = new DicomTagReader(this.dicomDirFile
                .getAbsolutePath());
        reader.ReadAllTags();
        // Directory Record Sequence (0004,1220)
        rootElement = reader
                .findElement(266784);
        if (rootElement == null) {
            throw new IOException(STRINGS[20]);
        }
        // The isEmpty test skips the lookup entirely instead of parsing an empty tag text.
        secondaryElement = STRINGS[21].isEmpty() ? null : reader.findElement(DicomUtils
                .parseTagString(STRINGS[21]));
        signatureElement = STRINGS[22].isEmpty() ? null : reader.findElement(DicomUtils
                .parseTagString(STRINGS[22]));
    }

    @Override
    public int getType() {
        return Types.DicomDirSource;
    }

    /**
     * Returns the number of items in the given dataset's record sequence. Any exception, including
     * a missing sequence or a null argument, is logged as a warning and yields -1, so callers must
     * treat -1 as an unreadable count.
     */
    public static int countRecords(DicomDataSet fileSetClusterDD) {
        int result = -1;
        try {
            DicomDataElement rootElement = fileSetClusterDD
                    .findElement(266784);
            if (rootElement == null)
                throw new IOException(STRINGS[20]);
            result = rootElement.getSubDataSet().getSubDatasets().size();
        } catch (Exception e) {
            log.warn(STRINGS[19]
                    + e.getMessage());
        }
        return result;
    }

    /**
     * Ignores both the pattern and the level and always loads the whole file.
     */
    public void executeQuery(PatternPatient patientPattern,
            PatientDataLevelType query) throws IOException {
        loadRecords();
    }

    public PatientDataLevelType getRequestedSearchLevel() {
        return PatientDataLevelType.ALL;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public void executeRetrieve(PatternPatient pattern) throws IOException {
    }

    @Override
    public void executeStore(Dataset dataset) throws IOException,
            InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addChild(DatasetReader record, PatternPatient cancelResponsePattern) {
        // Wraps the record in a PatientRecord before delegating, then turns off recursive find on
        // the record after it has been added.
        addChild(record, cancelResponsePattern, createPatient(record));
        record.setFindRecursive(false);
    }

    @Override
    public String stopGracefully() {
        // A second call returns null. The first call sets the flag that the loadRecords loop tests
        // before each record.
        if (isStopped()) {
            return null;
        }
        setStopped(true);
        return STRINGS[23];
    }

    @Override
    public void grantGivenDicomDataSearched(DicomData findRecord,
            PatientDataLevelType level, boolean isCompleted) {
        log.debug(STRINGS[24]);
    }

    @Override
    public void grantGivenDicomDataRetrieved(DicomData findRecord,
            ThumbsOrFramesMode tof, boolean isCancelled)
            throws IOException, Exception {
        log.debug(STRINGS[25]);
    }

    @Override
    public String getRetrieveExceptionMassages() {
        return "";
    }

    public Patient createPatient (DatasetReader record) {
        return new PatientRecord(this, record);
    }

    @Override
    public StuIdLocationType getStuIdLocation() {
        return StuIdLocationType.STUDY_ID;
    }

    /**
     * Returns "" instead of null for a bare file name such as "DICOMDIR" that has no parent.
     */
    public String getDirectoryPath() {
        if (dicomDirFile.getParent() == null) {
            return "";
        }
        return dicomDirFile.getParent();
    }

    /**
     * Loads records from the DICOMDIR file.<br>
     * When signature checking is enabled, the directory record sequence is
     * first verified against the digital signature stored in the file. If the
     * verification fails, no records are loaded.
     */
    private void loadRecords() throws IOException {
        DicomDataSet patient = null;
        DicomDataSet study = null;
        DicomDataSet series = null;
        DicomDataSet image = null;
        // Level of the previous record. Enum compareTo follows declaration order, and that order
        // decides when an accumulated path is emitted.
        PatientDataLevelType cut = PatientDataLevelType.ROOT;
        try {
             // Each missing element, missing Signature tag or mismatch throws SignatureException.
             // The catch below ends the load with no records added and the stopped flag left
             // untouched.
             if (Config.isFlagActive()) {
                if (signatureElement == null) {
                        throw new SignatureException(STRINGS[8]);
                }
                if (secondaryElement == null) {
                        throw new SignatureException(STRINGS[13]);
                }
                // Recursive find lets the Signature tag be found inside nested datasets of the
                // signature element.
                signatureElement.getSubDataSet().setFindRecursive(true);
                // Signature (0400,0120)
                DicomDataElement keyElement = signatureElement.getSubDataSet()
                        .findElement(67109152);
                if (keyElement == null) {
                        throw new SignatureException(STRINGS[14]);
                }
                byte[] sign = keyElement.getBytes();
                byte[] target = null;
                try {
                        // The signed content is the serialized values of the record sequence. Any
                        // change to the records makes verifySign return false.
                        target = rootElement.saveValuesToStream();
                } catch (IOException e) {
                        throw new SignatureException(STRINGS[16] + e.getMessage());
                }
                boolean ifSigsAreEqual = new SignTools().verifySign(target, sign);
                if (!ifSigsAreEqual) {
                        throw new SignatureException(STRINGS[6]);
                }
                // Both branches clear the stopped flag before the loop, which would otherwise exit
                // at once after an earlier run.
                setStopped(false);
                rootElement.getSubDataSet().setFindRecursive(true);
            } else {
                setStopped(false);
                rootElement.getSubDataSet().setFindRecursive(true);
            }
        } catch (SignatureException e) {
            // Only signature problems are caught here; other IOExceptions propagate to
            // executeQuery's caller.
            log.warn(STRINGS[15] + e.getMessage());
            AppUtilities.errorLogger
                    .info(STRINGS[7]);
            return;
        }
        Vector<?> dicomdirObjects = rootElement.getSubDataSet()
                .getSubDatasets();
        int numberOfRecords = dicomdirObjects.size();
        // With an empty sequence the method returns before the final emit and calculateSummary,
        // and the stopped flag stays false.
        if (numberOfRecords > 0) {
            log.info(STRINGS[10]
                    + numberOfRecords);
        } else {
            log.warn(STRINGS[18]);
            return;
        }

        // Null for a file without a parent. Unlike getDirectoryPath, this passes the null on
        // unchanged.
        String dicomDirectoryPath = dicomDirFile.getParent();
        ExhibeonLogAppender logAppender = Config
                .getPluginMenu();
        logAppender.onMessage(0,
                STRINGS[9]);
        // An early stop ends the loop, but the trailing emit and summary after it still run.
        for (int recordNr = 0; recordNr < numberOfRecords && !isStopped(); recordNr++) {
            DicomDataSet current = (DicomDataSet) dicomdirObjects
                    .get(recordNr);
            if (current == null) {
                log.warn(STRINGS[12] + recordNr
                        + STRINGS[0]);
                continue;
            }
            // Directory Record Type (0004,1430)
            String levelStr = current
                    .getStringValueForElement(267312);
            PatientDataLevelType currentLevel = null;
            // An empty record type skips the record and leaves the context unchanged. An unknown
            // type is treated as IMAGE with a warning.
            if (levelStr.length() > 0) {
                try {
                    currentLevel = PatientDataLevelType.valueOf(levelStr
                            .toUpperCase());
                } catch (IllegalArgumentException e) {
                    currentLevel = PatientDataLevelType.IMAGE;
                    log.warn(STRINGS[5]
                            + levelStr.toUpperCase() + STRINGS[17]
                            + PatientDataLevelType.class.getSimpleName() + STRINGS[4]
                            + currentLevel.name());
                }
            } else {
                log.warn(STRINGS[1] + recordNr
                        + STRINGS[3]);
                continue;
            }
            if (currentLevel == null) {
                log.warn(STRINGS[1] + recordNr
                        + STRINGS[2] + levelStr + STRINGS[11]);
                continue;
            }
            // The emit happens before the context is updated, so it captures the previous path.
            // Take PATIENT, STUDY, SERIES, IMAGE, IMAGE, declared in that order. The second IMAGE
            // is not deeper than the first, so it emits patient, study, series and the first
            // image.
            if (currentLevel.compareTo(cut) <= 0) {
                DicomDirObject newRecord = new DicomDirObject(
                        dicomDirectoryPath, patient, study, series,
                        image);
                newRecord.setFindRecursive(true);
                addChild(newRecord, null);
                logAppender.advance(1);
            }
            // cut is updated even for types the switch ignores, so such a record still affects the
            // next comparison.
            cut = currentLevel;
            switch (currentLevel) {
            case PATIENT: {
                patient = current;
                // Reaching a higher level clears every lower one, so a new patient does not
                // inherit the previous patient's study, series or image.
                image = series = study = null;
                break;
            }
            case STUDY: {
                study = current;
                image = series = null;
                break;
            }
            case SERIES: {
                series = current;
                image = null;
                break;
            }
            case IMAGE: {
                image = current;
                break;
            }
            default:
                break;
            }
        }
        // Flushes the last accumulated path, since no later record triggers it. The source is then
        // marked stopped and the appender notified.
        DicomDirObject newRecord = new DicomDirObject(dicomDirectoryPath,
                patient, study, series, image);
        newRecord.setFindRecursive(true);
        addChild(newRecord, null);
        logAppender.advance(1);
        calculateSummary();
        setStopped(true);
        logAppender.onFinish();
    }

}
