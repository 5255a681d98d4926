/*
 * Shared Swing and AWT helpers built around static, mutable look-and-feel state: colors, strokes
 * and custom cursors are created once when the class initializes. applyPalette then pushes the
 * machine configuration's palette into UIManager defaults, and loadColors overwrites four of the
 * color fields from a DOM element. The drawing helpers and centerWindow read those fields and the
 * Config globals. Static fields initialize in textual order, so STRINGS and the cursors exist
 * before the static block assigns the default colors and strokes.
 */
package pl.com.norsalix.exhibeon.utilities;

import pl.com.norsalix.exhibeon.Config;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.UIManager;

import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.configuration.jaxb.PaletteType;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.gui.ScreenPlacer;
import pl.com.norsalix.exhibeon.MachineConfigHolder;

public class GuiUtils {

	/**
	 * Twenty decoded texts, looked up by index as UIManager keys, XML tag names and log messages;
	 * the index positions must stay in step with their uses below.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public static final int DEFAULT_SIZE = 160;

	/**
	 * GUI settings
	 */
	public static Color primaryColor;
	public static Color shadowColor;
	public static Color secondaryColor;
	public static Color accentColor;
	public static Color textBackgroundColor;
	public static Color lineColor;
	public static Color errorColor;
	public static Color infoColor;
	public static Color warningColor;
	public static Color panelColor;

	/**
	 * An alpha of 180 out of 255 makes the overlay about 70 percent opaque; darkOverlayColor has
	 * the same RGB but is fully opaque.
	 */
	public static final Color overlayColor = new Color(15, 40, 10, 180);
	public static final Color darkOverlayColor = new Color(15, 40, 10);

	/**
	 * The non-zero modes are distinct single bits, so any of them ORed together remain separable
	 * with a bit test.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_FOUR = 4;
	public static final int MODE_EIGHT = 8;

	public static final int ITEM_SPACING = 16;
	public static final double SCALE_FACTOR = 0.015;
	public static final int PADDING = 6;
	public static final int ROW_HEIGHT = 19;
	public static final int BORDER_WIDTH = 2;
	public static final int GAP = 8;
	public static final int MARGIN = 20;

	/**
	 * Each cursor is loaded while the class initializes; the decoded pair gives the resource path
	 * and the cursor name. The two-argument overload uses hotspot (1,1).
	 */
	public static Cursor defaultCursor = loadCursor(decode(""), decode(""));

	public static Cursor moveCursor = loadCursor(decode(""), decode(""));
	public static Cursor resizeCursor = loadCursor(decode(""), decode(""));

	/**
	 * The hotspot at (15,15) puts the click point near the centre of the image rather than at its
	 * corner.
	 */
	public static Cursor handCursor = loadCursor(decode(""), decode(""), new Point(15, 15));
	public static Cursor dragCursor = loadCursor(decode(""), decode(""), new Point(15, 15));

	protected static Stroke solidStroke;
	protected static Stroke dashedStroke;
	protected static Stroke plainStroke;

	static {
		shadowColor = new Color(126, 127, 126);
		primaryColor = Color.RED;
		secondaryColor = Color.YELLOW;
		accentColor = Color.orange;
		textBackgroundColor = Color.lightGray;
		lineColor = new Color(90, 90, 90);
		errorColor = new Color(255, 0, 20);
		infoColor = new Color(20, 160, 255);
		warningColor = new Color(255, 194, 14);

		panelColor = new Color(60, 60, 60);

		// Both strokes use a 4-on, 4-off pattern, but dashedStroke starts at phase 4, so its
		// dashes fall exactly in solidStroke's gaps; drawDashedLine overlays the two to get a line
		// with alternating colors.
		solidStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0f, new float[] { 4, 4 }, 0f);
		dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0f, new float[] { 4, 4 }, 4f);
		plainStroke = new BasicStroke(1);
	}

	/**
	 * The min argument is added as an offset and is not a lower bound, so a negative value can
	 * return less than min. For value 1000, factor 0.015, min 6 and max 20, the result is
	 * (int)15.0 + 6 = 21, which is capped to 20.
	 */
	public static int clampScaled(int value, double factor, int min, int max) {
		return Math.min((int) (factor * value) + min, max);
	}

	public static Cursor loadCursor(String path, String name) {
		return loadCursor(path, name, new Point(1, 1));
	}

	public static Cursor loadCursor(String path, String name, Point hotSpot) {
		Toolkit t = Toolkit.getDefaultToolkit();
		// The path is resolved through PatientSearchPanel's class, so a relative path is looked up
		// in that class's package.
		Image image = t.getImage(PatientSearchPanel.class.getResource(path));
		return t.createCustomCursor(image, hotSpot, name);
	}

	/**
	 * Note the argument order (end before start). The line is drawn twice with complementary dash
	 * phases. The caller's color is restored afterwards, but the stroke is reset to plainStroke
	 * rather than to whatever the caller had set.
	 */
	public static void drawDashedLine(Graphics2D g2d, Point end, Point start) {
		Color c = g2d.getColor();

		g2d.setColor(textBackgroundColor);
		g2d.setStroke(GuiUtils.solidStroke);
		g2d.drawLine(start.x, start.y, end.x, end.y);

		g2d.setColor(lineColor);
		g2d.setStroke(GuiUtils.dashedStroke);
		g2d.drawLine(start.x, start.y, end.x, end.y);

		g2d.setStroke(GuiUtils.plainStroke);
		g2d.setColor(c);
	}

	public static void drawShadowedText(Graphics g, String value, Point p) {
		Color cTemp = g.getColor();
		g.setColor(shadowColor);
		// The shadow is drawn one pixel down and to the right first, so the text drawn afterwards
		// in the caller's color covers it.
		g.drawString(value, p.x + 1, p.y + 1);
		g.setColor(cTemp);
		g.drawString(value, p.x, p.y);
	}

	/**
	 * Each of the three palette colors is optional; a missing one leaves its UIManager entries
	 * unchanged. UIManager defaults are read when a component installs its UI, so this must run
	 * before the affected components are built.
	 */
	public static void applyPalette() {
		Color c = null, b = null, d = null;
		PaletteType palette = MachineConfigHolder.getMachineConfig().getGuiSettings().getPalette();
		if (palette != null) {
			pl.com.norsalix.exhibeon.configuration.jaxb.Color textFiledsBackground = palette.getTextFiledsBackground();
			if (textFiledsBackground != null)
				b = new Color(textFiledsBackground.getR(), textFiledsBackground.getG(),
						textFiledsBackground.getB());

			pl.com.norsalix.exhibeon.configuration.jaxb.Color panelsBackground = palette.getPanelsBackground();
			if (panelsBackground != null)
				c = new Color(panelsBackground.getR(), panelsBackground.getG(), panelsBackground.getB());
			pl.com.norsalix.exhibeon.configuration.jaxb.Color textFiledsDisableBackground = palette
					.getTextFiledsDisableBackground();
			if (textFiledsDisableBackground != null)
				d = new Color(textFiledsDisableBackground.getR(), textFiledsDisableBackground.getG(),
						textFiledsDisableBackground.getB());
		}

		// The panel background goes under eight keys, the text-field background under four, and
		// the disabled text-field background under one.
		if (c != null) {
			UIManager.put(STRINGS[ 8], c);
			UIManager.put(STRINGS[ 17 ], c);
			UIManager.put(STRINGS[ 16 ], c);
			UIManager.put(STRINGS[ 10 ], c);
			UIManager.put(STRINGS[19], c);
			UIManager.put(STRINGS[ 15 ], c);
			UIManager.put(STRINGS[14], c);
			UIManager.put(STRINGS[ 9 ], c);
		}

		if (b != null) {
			UIManager.put(STRINGS[13], b);
			UIManager.put(STRINGS[ 12 ], b);
			UIManager.put(STRINGS[11], b);
			UIManager.put(STRINGS[7], b);
		}
		if (d != null) {
			UIManager.put(STRINGS[18], d);
		}
	}

	/**
	 * Reads four named child elements, each holding three numeric children taken as red, green and
	 * blue. Every failure inside a try is caught and replaced by a fixed default. This covers a
	 * missing element (NullPointerException), non-numeric text (NumberFormatException) and a
	 * component outside 0–255 (IllegalArgumentException from Color). A null e still fails at the
	 * first lookup, which sits outside any try.
	 */
	public static void loadColors(Element e) {
		Element el = (Element) e.getElementsByTagName(STRINGS[5]).item(0);

		try {
			int r = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int g = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int b = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			GuiUtils.primaryColor = new Color(r, g, b);
		} catch (Exception ex) {
			AppUtilities.LOG.error(STRINGS[4]);
			// This fallback is GREEN, while the static initializer's default for primaryColor is
			// RED.
			GuiUtils.primaryColor = Color.GREEN;
		}
		el = (Element) e.getElementsByTagName(STRINGS[2]).item(0);
		try {
			int r = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int g = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int b = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			GuiUtils.secondaryColor = new Color(r, g, b);
		} catch (Exception ex) {
			AppUtilities.LOG.error(STRINGS[4]);
			GuiUtils.secondaryColor = Color.YELLOW;
		}
		el = (Element) e.getElementsByTagName(STRINGS[1]).item(0);

		try {
			int r = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int g = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int b = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			GuiUtils.accentColor = new Color(r, g, b);
		} catch (Exception ex) {
			AppUtilities.LOG.error(STRINGS[4]);
			GuiUtils.accentColor = Color.orange;
		}
		el = (Element) e.getElementsByTagName(STRINGS[0]).item(0);
		try {
			int r = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int g = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			int b = Integer.parseInt(((Element) el.getElementsByTagName("").item(0)).getTextContent());
			GuiUtils.textBackgroundColor = new Color(r, g, b);
		} catch (Exception ex) {
			AppUtilities.LOG.error(STRINGS[3]);
			GuiUtils.textBackgroundColor = Color.lightGray;
		}
	}

	/**
	 * Parent bounds are used only when the main frame exists and the window has a parent.
	 * Otherwise the screen manager's current bounds are used; if it is still null, the method
	 * pauses once for 1.5 seconds before reading it.
	 */
	public static void centerWindow(Window w) {
		Rectangle r = null;
		if (Config.mainFrame != null && w != null && w.getParent() != null) {
			r = w.getParent().getBounds();
		} else {
			if (Config.screenManager == null) {
				try {
					AppUtilities.LOG.warn(STRINGS[ 6] + ScreenPlacer.class.getName());
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			r = Config.screenManager.getCurrentBounds();
		}
		// The window is offset by one fifth of the reference width and height from the reference
		// origin, and its own size is ignored. For example, 1920x1080 bounds at (0,0) place it at
		// (384,216). The negative checks apply only when the bounds have a negative size.
		int x = (int) Math.round(r.getWidth() / 5d);
		int y = (int) Math.round(r.getHeight() / 5d);

		if (x < 0) {
			x = 5;
		}

		if (y < 0) {
			y = 5;
		}

		java.awt.Point location = new java.awt.Point();
		location.x = x + r.getLocation().x;
		location.y = y + r.getLocation().y;
		w.setLocation(location);
	}

	/**
	 * Decodes an XOR-masked text; a single character gets an extra mask first.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x44;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles every five characters, so index 7 gives 7 % 5 = 2 and key 23. XOR is
			// its own inverse, so applying the same keys to decoded text gives back the input.
			switch (i % 5) {
			case 0:
				key = 89;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance, so equal decoded texts share one
		// object.
		return new String(chars).intern();
	}

}
