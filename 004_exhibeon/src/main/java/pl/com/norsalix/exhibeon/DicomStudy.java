package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StuIdLocationType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.pattern.PatternPatient;

/**
 * A source made of DICOM files given by the user: files, folders (searched through) or URLs (fetched into
 * temporary files). Files that are not DICOM images are passed over; damaged ones are reported.
 */
public class DicomStudy extends Source {
	private static Logger log = Logger.getLogger(DicomStudy.class.getName());
	private static final int DIRECTORY_RECORD_SEQUENCE = 0x00041220;
	private final File[] files;
	private final URL[] urls;
	/** the loaded source of this one's name and type, which takes what this one reads too */
	private DicomStudy joined;

	public DicomStudy(String prefix, File[] files) {
		super(prefix);
		this.files = files;
		this.urls = null;
	}

	public DicomStudy(String prefix, URL[] urls) {
		super(prefix);
		this.files = null;
		this.urls = urls;
	}

	@Override
	public int getType() {
		return Types.FileSource;
	}

	/** a later source of this one's name and type (e.g. the next C-STORE batch of one sender) joins this one */
	@Override
	protected void updateInfo(DicomData later) {
		super.updateInfo(later);
		if (later instanceof DicomStudy && later != this) ((DicomStudy) later).joined = this;
	}

	@Override
	public void addChild(DatasetReader reader, PatternPatient pattern) {
		super.addChild(reader, pattern);
		if (joined != null) joined.addChild(reader, pattern);
	}

	/** reads the files (fetching the URLs first) into patients, studies, series and instances */
	@Override
	public void executeQuery(PatternPatient pattern, PatientDataLevelType level) throws IOException {
		File[] f = files;
		if (urls != null) {
			f = new File[urls.length];
			for (int i = 0; i < urls.length; i++) f[i] = fetch(urls[i]);
		}
		StringBuilder broken = new StringBuilder();
		for (File file : f) add(file, pattern, broken);
		calculateSummary();
		if (broken.length() > 0) AppUtilities.errorLogger.info("Not read (see the log):" + broken);
	}

	private static File fetch(URL url) throws IOException {
		if ("file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI());
			} catch (URISyntaxException | IllegalArgumentException e) {
				return new File(url.getPath());
			}
		}
		File tmp = File.createTempFile("dicom", ".dcm");
		tmp.deleteOnExit();
		try (InputStream in = url.openStream()) {
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return tmp;
	}

	/** adds the file or the files of the folder; the names of damaged files go to broken */
	private void add(File file, PatternPatient pattern, StringBuilder broken) {
		if (isStopped()) return;
		File[] list = file.listFiles();
		if (list != null) {
			java.util.Arrays.sort(list);
			for (File f : list) add(f, pattern, broken);
			return;
		}
		try {
			DicomTagReader r = new DicomTagReader(file.getPath());
			r.ReadAllTags();
			if (r.isDicomFile() && r.findElement(DIRECTORY_RECORD_SEQUENCE) == null) addChild(r, pattern);
		} catch (IOException e) {
			log.warn(file + ": " + e.getMessage());
			broken.append(' ').append(file.getName());
		}
	}

	@Override
	public PatientDataLevelType getRequestedSearchLevel() {
		return PatientDataLevelType.ALL;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	/** the files are local already */
	@Override
	public void executeRetrieve(PatternPatient pattern) {
	}

	@Override
	public void executeStore(Dataset dataset) throws IOException {
		throw new IOException(getName() + ": files cannot be stored to");
	}

	@Override
	public void grantGivenDicomDataSearched(DicomData data, PatientDataLevelType level, boolean isCompleted) {
	}

	@Override
	public void grantGivenDicomDataRetrieved(DicomData data, ThumbsOrFramesMode mode, boolean isCancelled) {
	}

	@Override
	public String getRetrieveExceptionMassages() {
		return "";
	}

	@Override
	public StuIdLocationType getStuIdLocation() {
		return StuIdLocationType.STUDY_ID;
	}

	@Override
	public Patient createPatient(DatasetReader reader) {
		return new ExhibitPatient(this, reader);
	}
}
