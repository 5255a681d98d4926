/*
 * Reads DICOM tags from a list of files on a worker thread and fills an array supplied by the
 * caller with one DicomFileReader per file, in iteration order. The caller shares that array with
 * the task and reads the results once run has finished. run logs any failure rather than letting
 * it escape, so the array can end up only partly filled.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DicomTagReader;

public class DicomTagReaderTask implements Runnable {
	
	Vector<File> files;
	DicomFileReader[] readers;
	public static Logger logger;
	
	public DicomTagReaderTask(Vector<File> files, DicomFileReader[] readers) {
		this.files = files;
		this.readers = readers;
	}
	
	@Override
	public void run() {
		try {
			readTags();
		} catch (Exception e) {
			logger.error(strings[2] + e.toString() + "");
		} catch (Throwable e) {
			logger.error(strings[1] + e.toString() + "");			
		}
	}

	/**
	 * The readers array must have at least as many slots as there are files, because slot idx is
	 * written for the idx-th file. The flow mode is read once, and any nonzero value stops the
	 * loop after the first file, so later slots are left untouched.
	 */
	public void readTags() throws IOException {
		int mode = BaseView.flowMode;
		logger.info(strings[0]);
		int idx = 0;
		for (File imageFile : files) {
			DicomTagReader dicomTagReader = new DicomTagReader(imageFile.getAbsolutePath());
			dicomTagReader.ReadAllTags();
			DicomFileReader dicomFileReader = new DicomFileReader(dicomTagReader);
			this.readers[idx++] = dicomFileReader;
			if (mode != 0) break;
		}		
	}
	
	private static final String[] strings;
	static {
		// message table, each entry XOR-encoded with a five-value key
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] ca = encoded[idx].toCharArray();
			for (int i = 0; i < ca.length; i++) {
				int mask;
				switch (i % 5) {
				case 0: mask = 65; break;
				case 1: mask = 91; break;
				case 2: mask = 100; break;
				case 3: mask = 54; break;
				default: mask = 114; break;
				}
				ca[i] = (char) (ca[i] ^ mask);
			}
			decoded[idx] = new String(ca).intern();
		}
		strings = decoded;
		logger = Logger.getLogger(DicomTagReaderTask.class.getName());
	}


}
