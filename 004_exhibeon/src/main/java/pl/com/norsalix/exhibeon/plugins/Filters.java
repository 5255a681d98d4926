/*
 * Applies an ImageJ filter, chosen by the first setting value, to the images of the currently
 * selected grid cell. execute resets every panel in that cell, picks the target images by the
 * first matching bit of settings.kind, strips non-area selections from each, and then hands each
 * image to applyFilter. applyFilter matches the mode against entries of the strings table and runs
 * the matching processor operation. The noise amount is a static value seeded from Prefs with a
 * default of 25 and shared by all instances. callCount and cancelled are per-instance, so the
 * amount dialog appears at most once for each plugin object.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Frame;

public class Filters implements Plugin {
	public static Logger log = Logger.getLogger(Filters.class.getName());
	private static double noiseAmount = Prefs.getDouble(xorString(xorChars("")), 25.0);
	// Poniższe pola zabezpieczają przed wielokrotnym uruchomieniem
	// okna dialogowego w ramach tego samego filtra.
	private int callCount = 0;
	private boolean cancelled = false;

	@Override
	public void execute(XmlSetting settings) {
		// Falls back to an empty mode when the setting carries no values.
		String mode = settings.values.length > 0 ? settings.values[0] : "";
		CineGridPanel grid = Config.mainPanel.getPresets().getSelectedCell();
		// Every child component is cast to ImagePanel2, so any other component type in the cell
		// throws ClassCastException.
		Component[] comp = grid.getComponents();
		for (int i = 0; i < comp.length; i++) {
			((ImagePanel2) comp[i]).reset();
		}

		// The bits are tested in the order 2, 4, 0x10, and only the first set one runs; for
		// example, kind 6 takes the selected-images path only.
		if ((settings.kind & 2) != 0) {

			Iterator<?> j = Config.mainPanel.getPresets().getSelectedCell().getImageSet().getSelectedImages().iterator();
			while (j.hasNext()) {
				DicomData obj = (DicomData) j.next();
				// Items that are not Frame instances are logged and skipped rather than filtered.
				if (obj instanceof Frame) {
					ImagePlus ip = ((Frame) obj).getImagePlus();
					removeNonAreaRoi(ip);
					applyFilter(mode, ip);

				} else {
					log.warn(strings[0] + obj.getClass().getName() + strings[1]);
				}
			}
		} else if ((settings.kind & 4) != 0) {
			CineGridPanel gridPanel = Config.mainPanel.getPresets().getSelectedCell();
			ContentItem is = gridPanel.getImageSet();

			int count = is.getFrameCount();
			for (int i = 0; i < count; i++) {
				ImagePlus ip = is.getFrame(i).getImagePlus();
				removeNonAreaRoi(ip);
				applyFilter(mode, ip);
			}
			// Only the all-frames-by-index path repaints the grid panel here.
			gridPanel.repaint();
		} else if ((settings.kind & 0x10) != 0) {
			Vector<FrameImage> images = Config.mainPanel.getPresets().getSelectedCell().getImageSet().getFrames();

			for (int i = 0; i < images.size(); ++i) {
				ImagePlus imagePlus;
				FrameImage anImage = images.get(i);
				imagePlus = anImage.getImagePlus();
				removeNonAreaRoi(imagePlus);
				applyFilter(mode, imagePlus);
			}
		}
	}

	@Override
	public void undo(XmlSetting ss) {
	}

	/**
	 * Keeps area selections and removes line or point ones; a null image or a missing ROI leaves
	 * the image untouched.
	 */
	public void removeNonAreaRoi(ImagePlus ip) {
		if (ip == null)
			return;
		Roi roi = ip.getRoi();
		if (roi == null)
			return;
		if (!roi.isArea())
			ip.killRoi();
	}

	public void applyFilter(String mode, ImagePlus img) {
		ImageProcessor ipr = img.getProcessor();

		// Locking on the processor serialises concurrent filter calls on the same image.
		synchronized (ipr) {
			if (mode.equals(strings[14])) {
				log.debug(strings[8]);
				// This mode flips the whiteIsZero flag in the file info and changes no pixel data.
				img.getFileInfo().whiteIsZero = !img.getFileInfo().whiteIsZero;
				return;
			} else if (mode.equals(strings[5])) {
				// resetRoi makes the filter cover the whole processor instead of only the ROI
				// bounds.
				ipr.resetRoi();
				ipr.smooth();
				log.debug(strings[9]);
				return;
			} else if (mode.equals(strings[4])) {
				ipr.resetRoi();
				ipr.sharpen();
				log.debug(strings[7]);
				return;
			} else if (mode.equals(strings[2])) {
				ipr.resetRoi();
				ipr.findEdges();
				log.debug(strings[6]);
				return;
			} else if (mode.equals(strings[15])) {
				// This mode always uses a fixed amount of 25.0 and ignores noiseAmount.
				ipr.noise(25.0);
				log.debug(strings[3]);
				return;
			} else if (mode.equals(strings[10])) {
				// After the dialog is cancelled once, this instance skips every later call in this
				// mode.
				if (cancelled)
					return;
				++callCount;

				// The dialog runs only on the first call, so a batch over many frames uses one
				// amount; callCount is never reset.
				if (callCount == 1) {
					GenericDialog gd = new GenericDialog(strings[13]);
					gd.addNumericField(strings[12], noiseAmount, 2);
					gd.showDialog();
					if (gd.wasCanceled()) {
						cancelled = true;
						return;
					}
					// The value goes into the static field read by getNoiseAmount and is not
					// written back to Prefs here.
					noiseAmount = gd.getNextNumber();
				}

				ipr.noise(noiseAmount);
				// Registering the class with ImageJ keeps its static fields, such as noiseAmount,
				// from being discarded.
				IJ.register(Filters.class);
				log.debug(strings[11]);
				return;
			} else
				return;
		}
	}

	public static double getNoiseAmount() {
		return noiseAmount;
	}

	/**
	 * Entries are addressed by fixed indices in applyFilter and in the log calls of execute.
	 */
	private static final String strings[] = new String[] {
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars("")),
	xorString(xorChars(""))
	};

	// First decoding step of an obfuscated string literal.
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		// Only a one-character input has its character altered; longer or empty inputs pass
		// through unchanged.
		if (chars.length == 1)
			chars[0] ^= 0x31;
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key.
	private static String xorString(char[] chars) {
		// Each character is XORed in place with a key that repeats every five positions; intern
		// returns the canonical string instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 49;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
