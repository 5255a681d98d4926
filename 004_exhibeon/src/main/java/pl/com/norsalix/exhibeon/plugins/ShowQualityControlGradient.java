/*
 * Builds a synthetic 16-bit test image from five numeric settings: width, height, frame count,
 * minimum and maximum value. It converts the image to a DICOM data set, writes it into the DICOM
 * receive directory, reads it back as a one-instance study and loads it into the view. Parse
 * failures and any exception on that path are logged by execute rather than propagated. Message
 * texts come from the strings table, filled once at class load by decode.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.management.InvalidAttributeValueException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.InvalidAttributesException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.DicomStudy;
import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.dicomReader.DicomTagWriter;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

public class ShowQualityControlGradient implements Plugin{

	/**
	 * Each entry passes through decode once during static initialisation, and every index from 0
	 * to 10 is used below.
	 */
	private static final String[] strings = new String[]{
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	private static Logger logger = Logger.getLogger(ShowQualityControlGradient.class.getName());

	/**
	 * Removes the XOR mask from an encoded string constant.
	 */
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++){
			int mask;
			// The mask cycles with period five by character position, so position 7 uses the same
			// mask as position 2. XOR is its own inverse, so applying the same table twice
			// restores the input, and intern returns the pooled instance.
			switch(index % 5){
				case 0: mask = 46; break;
				case 1: mask = 84; break;
				case 2: mask = 13; break;
				case 3: mask = 73; break;
				default: mask = 10; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void execute(XmlSetting xmlSettings) {
		try {
			// With fewer than five values the image cannot be built; at guard flag zero the
			// setting label is logged and execute returns without throwing.
			if(xmlSettings.values.length < 5 && About.guardFlag == 0){
				logger.error(strings[8]+xmlSettings.label);
				return;
			}
			int width;
			int heigth;
			int frames;
			double minValue;
			double maxValue;
			// Any parse failure is logged and rethrown as InvalidAttributesException, which the
			// outer catch records in both loggers.
			try {
				width = Integer.parseInt(xmlSettings.values[0]);
				heigth = Integer.parseInt(xmlSettings.values[1]);
				frames = Integer.parseInt(xmlSettings.values[2]);
				minValue = Double.parseDouble(xmlSettings.values[3]);
				maxValue = Double.parseDouble(xmlSettings.values[4]);
			} catch (Exception e) {
				logger.error(strings[7]);
				throw new InvalidAttributesException(strings[10]);
			}
			generateAndShow(width, heigth, frames, minValue, maxValue);
		} catch (Exception e) {
			logger.error(e.toString());
			AppUtilities.errorLogger.error(strings[9]+e.getMessage());
		}
	}

	@Override
	public void undo(XmlSetting xmlSettings) {}


	public static void generateAndShow(int width, int heigth, int frames, double minValue, double maxValue) 
			throws InvalidAttributeValueException, NoSuchAlgorithmException, InvalidAttributesException, OperationNotSupportedException, IOException{
		ShortProcessor shPr = new ShortProcessor(width, heigth, frames, minValue, maxValue);
		ImagePlus ip = new ImagePlus();
		ip.setProcessor(strings[6], shPr);
		FileInfo fi = shPr.createStandardFileInfo(frames);
		ip.setFileInfo(fi);

		DicomDataSet dataSet = EpcController.getDriver().convertImage(ip);
		String tempPath = EpcController.getDicomReceiveDir();
		// The file name is built from the receive directory, two fixed parts and the frame count,
		// so repeated runs with the same frame count use the same path.
		String path = tempPath+strings[3]+frames+strings[5];

		// Writer and reader failures are both logged with their cause and rethrown as IOException,
		// so callers see one exception type for either step.
		try {
			new DicomTagWriter(dataSet).writeAsDicom(path);
		} catch (Exception e) {
			logger.error(e.toString());
			throw new IOException(strings[2]+path+"");
		}

		// Reading the written file back yields the DicomTagReader that DicomStudy.addChild takes.
		DicomTagReader reader;
		try{
			reader = new DicomTagReader(path);
			reader.ReadAllTags();
		} catch(Exception e){
			logger.error(e.toString());
			throw new IOException(strings[0]);
		}

		// The study starts with no files and receives the single read instance, which
		// getFirstInstance then hands to the load task.
		DicomStudy study = new DicomStudy(strings[1], new File[]{});
		study.addChild(reader, null);

		MammographyLoadTask appState = new MammographyLoadTask(study.getFirstInstance(), 0);
		// Selecting the first component of the selected cell is attempted before loading. If there
		// is no cell, or that component is not an ImagePanel2, only a warning is logged and
		// loading still runs.
		try{
			CineGridPanel currentPanel = Config.mainPanel.getPresets().getSelectedCell();
			ImagePanel2 imagePanel = (ImagePanel2) currentPanel.getComponent(0);
			currentPanel.selectCell(imagePanel);
		} catch(Exception e){
			logger.warn(strings[4]);
		}
		// run is called directly, so the load happens on the calling thread.
		appState.run();
	}

}
