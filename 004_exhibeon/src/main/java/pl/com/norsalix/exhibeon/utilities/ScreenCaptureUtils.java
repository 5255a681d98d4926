/*
 * Static helpers for the main panel: adding a measurement annotation to the selected view, opening
 * preset file lists, and rendering a component to an image saved in the machine temp receive
 * directory. Shared state ties them together. addMeasurement increments toggleCount only while
 * Config.optionToggled is set, and renderToImage flips Config.optionToggled whenever toggleCount
 * is nonzero. CrashLogHandler also reads that count. Methods that use Config.mainPanel dereference
 * it without a null check, so it must be set first.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import pl.com.norsalix.exhibeon.AnnotationShape;
import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.MachineConfigHolder;
import pl.com.norsalix.exhibeon.SourceLoader;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.tools.MeasurementListener;

public class ScreenCaptureUtils {

	public static int toggleCount = 0;
	public static String defaultMeasureName;
	public static String baseDir;
	/**
	 * Uses by index: 0 and 2 are secondary and default file suffixes, 1 is passed to loadFiles, 3
	 * is the ImageIO format name, and 4 is the screenshot name.
	 */
	private static final String[] strings;

	// Strings are stored masked and unmasked when the class is loaded
	static {
		strings = new String[] {
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask(""))
		};
		defaultMeasureName = decode(unmask(""));
		baseDir = decode(unmask(""));
	}

	public static void addMeasurement(String title) {
		// Copies the counter and stores the incremented copy, so 2 becomes 3; the update is not
		// atomic.
		int opToggled = toggleCount;
		ImagePanel2 imagePanel = Config.mainPanel.getPresets().getSelectedView();
		FrameImage currentImage = imagePanel.getFrameImage();
		CineGridPanel cineGridPanel = Config.mainPanel.getPresets().getSelectedCell();
		// The annotation is built against the view's viewport and given its own listener before it
		// is added to the frame image.
		AnnotationShape anotation = MeasurementListener.createMeasure(title, imagePanel.viewport);
		anotation.addMouseListener(new MeasurementListener());
		currentImage.addComponent(anotation);
		cineGridPanel.updateCells();
		if(Config.optionToggled){
		    toggleCount = ++opToggled;
		}
	}

	public static void addDefaultMeasurement() {
		addMeasurement(defaultMeasureName);
	}

	public static File[] getDefaultFiles() {
		// Plain concatenation with no separator inserted, so baseDir must supply one.
		return toFileArray(baseDir + strings[2]);
	}

	public static File[] getSecondaryFiles() {
		return toFileArray(baseDir + strings[0]);
	}

	public static File[] toFileArray(String filename) {
		// Wraps one path; whether the file exists is not checked.
		return new File[] { new File(filename) };
	}

	public static void openFiles(File[] files) {
		// A null array does nothing; otherwise the top split tab is selected before loading.
		if (files == null) return;
		Config.mainPanel.getTabs().setSelectedComponent(Config.mainPanel.getTopSplitPanel());
		new SourceLoader().loadFiles(files, strings[1]);
	}

	public static File saveScreenshot() {
		ImagePanel2 panel = Config.mainPanel.getPresets().getSelectedView();
		return saveComponentImage(panel, strings[4]);
	}

	public static RenderedImage renderToImage(JComponent component) {
	    int opToggled = toggleCount;
		int w = component.getWidth();
		int h = component.getHeight();
		// A zero width or height makes BufferedImage throw IllegalArgumentException.
		BufferedImage bi = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		// Laying out first makes the paint reflect the current component sizes.
		component.validate();
		component.paint(g);
        // Uses the count read on entry, not any later value.
        if(opToggled !=0) {
            Config.optionToggled = !Config.optionToggled;
        }
		return (RenderedImage)bi;
	}

	public static File saveComponentImage(JComponent component, String fName) {
		RenderedImage image = renderToImage(component);
		String dir = MachineConfigHolder.getMachineConfig().getTempDirSettings().getDicomReceiveDirName();

		try {
			// Directory and name are joined directly, so the directory string needs its own
			// trailing separator.
			File tmp = new File(dir + "" + fName);
			ImageIO.write(image, strings[3], tmp);
			return tmp;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		// Only one-character strings are XORed with 0x33; longer ones pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	/**
	 * Works in place on the given array; for example, index 6 gives 6%5=1 and key 111.
	 */
	private static String decode(char[] chars) {
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
