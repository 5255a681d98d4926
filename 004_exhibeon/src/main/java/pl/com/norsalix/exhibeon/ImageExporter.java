package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.omg.DynamicAny.DynAnyPackage.InvalidValue;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.utils.lut.LookUpTable;

/**
 * Class used to export {@link ImagePlus} to other graphic format
 */
public class ImageExporter {

	/** log4j logger instance. */
	public static Logger	log 	= Logger.getLogger(DicomTagReader.class.getName());
	
	/** Decoded message strings. */
	private static final String[]	messages;
	
	
	static {
		final String[] encoded = {"", "", "", ""};
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			// each character is XOR-ed with a repeating five-value key
			for (int inner = 0; inner < chars.length; inner++) {
				final int xored;

				switch (inner % 5) {
				case 0: xored = (75); break;
				case 1: xored = (95); break;
				case 2: xored = (34); break;
				case 3: xored = (48); break;
				default : xored = (57); break;
				}
				chars[inner] = (char) (chars[inner] ^ xored);
			}
			messages[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Export {@link ImagePlus} to dedicated image file format, using the default {@link FileFormat}.
	 * @param dcmReader current {@link DicomTagReader} that holds DicomObject.
	 * @param filePath path where file should be saved.
	 * @param pluginPath image format name passed to {@link ImageIO}.
	 * @return {@link Dimension} of saved image, or an empty {@link Dimension} if the image can't be prepared.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 */
	public static Dimension exportImage(final DicomTagReader dcmReader, final String filePath, final String pluginPath) throws IOException{
		try {
			return exportScaledImage(dcmReader, filePath, pluginPath, FileFormat.getDefault(), -1, -1);
		} catch (InvalidValue e) {
			log.error(messages[3] + e.toString());
			return new Dimension();
		}
	}
	
	/**
	 * Export {@link ImagePlus} to dedicated image file format.
	 * @param dcmReader current dicom object for processing.
	 * @param filePath path where file should be saved.
	 * @param pluginPath image format name passed to {@link ImageIO}.
	 * @param fileFormat {@link FileFormat} instance.
	 * @return {@link Dimension} of saved image.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 * @throws InvalidValue if the image can't be prepared for export.
	 */
	public static Dimension exportImageWithLut(final DicomTagReader dcmReader, final String filePath, final String pluginPath, final FileFormat fileFormat) throws IOException, InvalidValue{
		return exportScaledImage(dcmReader, filePath, pluginPath, fileFormat, -1, -1);
	}
	
	/**
	 * Export {@link ImagePlus} to dedicated image file format.
	 * @param dcmReader current dicom object for processing.
	 * @param filePath path where file should be saved.
	 * @param pluginPath image format name passed to {@link ImageIO}.
	 * @param fileFormat {@link FileFormat} instance.
	 * @param rectangle Rectangle whose size limits the exported image.
	 * @return exported image size.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 * @throws InvalidValue if the image can't be prepared for export.
	 */
	public static Dimension exportImageInRect(final DicomTagReader dcmReader, final String filePath, final String pluginPath, final FileFormat fileFormat, 
			final Rectangle rectangle) throws IOException, InvalidValue{
		return exportScaledImage(dcmReader, filePath, pluginPath, fileFormat, rectangle.width, rectangle.height);
	
	}
	
	/**
	 * Export {@link ImagePlus} to dedicated image file format without scaling.
	 * @param dcmReader current {@link DicomTagReader} that holds DicomObject.
	 * @param filePath path where file should be saved.
	 * @param pluginPath image format name passed to {@link ImageIO}.
	 * @param fileFormat {@link FileFormat} instance.
	 * @return {@link Dimension} of saved image.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 */
	public static Dimension exportImageFullSize(final DicomTagReader dcmReader, final String filePath, final String pluginPath, final FileFormat fileFormat) throws IOException{
		final DicomFileReader imgReader = new DicomFileReader(dcmReader);
		final ImagePlus img = imgReader.getFrame(0);
		if (img == null)
			throw new IOException(messages[1] + imgReader.getPath());
		final ImageProcessor imgProc = img.getProcessor();
		final pl.com.norsalix.exhibeon.gui.PresetSource wl = new pl.com.norsalix.exhibeon.gui.PresetSource();
		wl.applyPreset(fileFormat, img);
		wl.ensureRange(imgProc);
		final LookUpTable lut = new LookUpTable();
		lut.update(imgProc.getMin(), imgProc.getMax(), imgProc.getLutSize(img.getVoiLut()), img.getFileInfo().whiteIsZero, img.getVoiLut());
		final BufferedImage out = AppUtilities.toBufferedImage(imgProc.createImage(lut));
		final File saveFile = new File(filePath);
		saveFile.getParentFile().mkdirs();
		ImageIO.write(out, pluginPath, saveFile);
		log.debug(messages[0] + dcmReader.getPath() + messages[2] + filePath);
		return new Dimension(out.getWidth(), out.getHeight());
	}
	
	
	/**
	 * Export {@link ImagePlus} to dedicated image file format.
	 * @param dcmReader current {@link DicomTagReader} that holds DicomObject.
	 * @param filePath path where file should be saved.
	 * @param pluginPath image format name passed to {@link ImageIO}.
	 * @param fileFormat {@link FileFormat} instance.
	 * @param width scaled image expected width.
	 * @param height scaled image expected height.
	 * @return {@link Dimension} of saved image.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 * @throws InvalidValue if the image can't be prepared for export.
	 */
	public static Dimension exportScaledImage(final DicomTagReader dcmReader, final String filePath, final String pluginPath, final FileFormat fileFormat, 
			final int width, final int height) throws IOException, InvalidValue{
		final boolean flag = BaseImageReader.stateFlag;
		final DicomFileReader imgReader = new DicomFileReader(dcmReader);
		final ImagePlus img = imgReader.getFrame(0);
		if (img == null)
			throw new IOException(messages[1] + imgReader.getPath());
		ImageProcessor imgProc = img.getProcessor();
		if (width > 0 && height > 0){
			final int iW = img.getWidth();
			final int iH = img.getHeight();
			final double imgRatio = (double)iW/(double)iH;
			final double freeSpaceRatio = (double)width/(double)height;
			int newW = iW;
			int newH = iH;
			if (imgRatio > freeSpaceRatio){
				newW = Math.min(width, iW);
				newH = (int)(newW / imgRatio);
			}
			else {
				newH = Math.min(height, iH);
				newW = (int)(newH * imgRatio);
			}
			if (newW != iW || newH != iH)
				imgProc = imgProc.resize(newW, newH, null);
		}
		final pl.com.norsalix.exhibeon.gui.PresetSource wl = new pl.com.norsalix.exhibeon.gui.PresetSource();
		wl.applyPreset(fileFormat, img);
		wl.ensureRange(imgProc);
		final LookUpTable lut = new LookUpTable();
		lut.update(imgProc.getMin(), imgProc.getMax(), imgProc.getLutSize(img.getVoiLut()), img.getFileInfo().whiteIsZero, img.getVoiLut());
		final BufferedImage out = AppUtilities.toBufferedImage(imgProc.createImage(lut));
		final File saveFile = new File(filePath);
		saveFile.getParentFile().mkdirs();
		ImageIO.write(out, pluginPath, saveFile);
		log.debug(messages[0] + dcmReader.getPath() + messages[2] + filePath);
		final Dimension result = new Dimension(out.getWidth(), out.getHeight());
		if (Config.optionToggled)
			BaseImageReader.stateFlag = !flag;
		return result;
	}
	
	/**
	 * Render {@link ImagePlus} to {@link BufferedImage}.
	 * @param dcmReader current {@link DicomTagReader} that holds DicomObject.
	 * @param filePath not used.
	 * @param fileFormat {@link FileFormat} instance.
	 * @param width scaled image expected width.
	 * @param height scaled image expected height.
	 * @return rendered {@link BufferedImage}.
	 * @throws IOException if {@link ImagePlus} can't be accesed.
	 * @throws InvalidValue if the image can't be prepared for rendering.
	 */
	public static BufferedImage renderScaledImage(final DicomTagReader dcmReader, final String filePath, final FileFormat fileFormat, 
			final int width, final int height) throws IOException, InvalidValue{
		final DicomFileReader imgReader = new DicomFileReader(dcmReader);
		final ImagePlus img = imgReader.getFrame(0);
		if (img == null)
			throw new IOException(messages[1] + imgReader.getPath());
		ImageProcessor imgProc = img.getProcessor();
		if (width > 0 && height > 0){
			final int iW = img.getWidth();
			final int iH = img.getHeight();
			final double imgRatio = (double)iW/(double)iH;
			final double freeSpaceRatio = (double)width/(double)height;
			int newW = iW;
			int newH = iH;
			if (imgRatio > freeSpaceRatio){
				newW = Math.min(width, iW);
				newH = (int)(newW / imgRatio);
			}
			else {
				newH = Math.min(height, iH);
				newW = (int)(newH * imgRatio);
			}
			if (newW != iW || newH != iH)
				imgProc = imgProc.resize(newW, newH, null);
		}
		final pl.com.norsalix.exhibeon.gui.PresetSource wl = new pl.com.norsalix.exhibeon.gui.PresetSource();
		wl.applyPreset(fileFormat, img);
		wl.ensureRange(imgProc);
		final LookUpTable lut = new LookUpTable();
		lut.update(imgProc.getMin(), imgProc.getMax(), imgProc.getLutSize(img.getVoiLut()), img.getFileInfo().whiteIsZero, img.getVoiLut());
		final BufferedImage out = AppUtilities.toBufferedImage(imgProc.createImage(lut));
		return out;
	}
}
