/*
 * Loads one DICOM file, named by the first setting value, from the DICOM receive directory into a
 * study and displays it. A name that resolves outside that directory is rejected. At guard flag
 * zero, a file not yet on disk is fetched first, and every exception is logged instead of
 * propagated.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import java.io.File;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.DicomStudy;
import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;
import pl.com.norsalix.med.dicomReader.DicomTagReader;

public class ShowQualityControlImage implements Plugin{

	private static final String[] strings = new String[]{
		decode(""), decode(""), decode("")
	};
	private static Logger logger = Logger.getLogger(ShowQualityControlImage.class.getName());

	/**
	 * Removes the XOR mask from an encoded string constant.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++){
			int mask;
			switch(index % 5){
				case 0: mask = 66; break;
				case 1: mask = 47; break;
				case 2: mask = 84; break;
				case 3: mask = 103; break;
				default: mask = 47; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void execute(XmlSetting xmlSettings) {
		try {
			if(xmlSettings.values.length < 1){
				logger.error(strings[1]+xmlSettings.label);
				return;
			}

			String tempPath = EpcController.getDicomReceiveDir();
			// The name is appended to the directory string without a separator, so a directory
			// value lacking a trailing separator produces a path outside it, which the check below
			// rejects.
			String path = tempPath + xmlSettings.values[0];
			File file = new File(path);
			// The check runs before any fetch or read, so a name such as "../x" never reaches the
			// disk.
			if(!isInsideDirectory(tempPath, file)){
				logger.error("Invalid file name: " + xmlSettings.values[0]);
				return;
			}
			boolean exists = file.exists();

			if(About.guardFlag == 0 && !exists){
				FileUtils2.fetchFile(file,strings[2]+xmlSettings.values[0], false);
			}

			DicomStudy study = new DicomStudy(strings[0], new File[]{});
			DicomTagReader reader = new DicomTagReader(file.getAbsolutePath());
			reader.ReadAllTags();
			study.addChild(reader, null);

			MammographyLoadTask appState = new MammographyLoadTask(study.getFirstInstance(), 0);

			appState.run();

		} catch (Exception e) {
			logger.error(e.toString());
			AppUtilities.errorLogger.error(e.getMessage());
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * keeps "/data/recv2/a" from matching the base "/data/recv", and an empty directory stands for
	 * the working directory.
	 */
	private static boolean isInsideDirectory(String directory, File file) throws java.io.IOException {
		String basePath = new File(directory.isEmpty() ? "." : directory).getCanonicalPath();
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public void undo(XmlSetting xmlSettings) {}


}
