/*
 * A transparent Swing panel that places itself inside a parent area by one of nine alignment
 * codes, keeping a padding margin. setPanelSize records the parent's width and height and computes
 * this panel's location from its own current size, and relayout repeats that with the stored size.
 * The static layoutDisabled flag is shared by every instance: it pins the panel at (padding,
 * padding) and suppresses the background fill in paintComponent.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class AlignedPanel extends JPanel {

	// Fields ================================================================
	public static Logger logger = Logger.getLogger(AlignedPanel.class.getName());
	/**
	 * These codes are matched in setPanelSize's switch, and the values are not contiguous:
	 * ABOVE_BOTTOM_LEFT is 20, CENTER is 21 and there is no 6. Any value without a case leaves the
	 * panel at (padding, padding).
	 */
	public static final int TOP_LEFT = 1;
	public static final int TOP_CENTER = 2;
	public static final int TOP_RIGHT = 3;
	public static final int MIDDLE_LEFT = 4;
	public static final int MIDDLE_RIGHT = 5;
	public static final int ABOVE_BOTTOM_LEFT = 20;
	public static final int BOTTOM_CENTER = 7;
	public static final int BOTTOM_RIGHT = 8;
	public static final int CENTER = 21;
	/**
	 * Last parent size passed to setPanelSize; it starts at 1, so a relayout before any sizing
	 * positions against a 1x1 area.
	 */
	int panelWidth = 1;
	int panelHeight = 1;
	protected int alignment;
	protected int padding = 3;
	boolean paintBackground = false;

	// Constructors ==========================================================
	public AlignedPanel() {
		super();
		// Non-opaque so the parent shows through unless paintBackground is set.
		setOpaque(false);
		validate();
	}

	public AlignedPanel(int vAlignment) {
		super();
		setOpaque(false);
		setAlignment(vAlignment);
		validate();
	}

	// Instance methods ======================================================
	public void setAlignment(int vAlignment) {
		this.alignment = vAlignment;
	}

	/**
	 * Takes the parent area's size and keeps this panel's current width and height, so only the
	 * location changes. Without a parent the call returns before storing ew and eh or moving
	 * anything. Example: TOP_RIGHT with ew=200, padding 3 and width 50 gives x = 200 - 6 - 50 =
	 * 144 and y = 3.
	 */
	public void setPanelSize(int ew, int eh) {
		int x = padding, y = padding;
		int w = getWidth();
		int h = getHeight();
		if (!layoutDisabled) {
			if (getParent() == null) {
				return;
			}
			this.panelWidth = ew;
			this.panelHeight = eh;
		}
		if (!layoutDisabled) {
			switch (alignment) {
			case TOP_LEFT:
				x = padding;
				y = padding;
				break;
			case TOP_CENTER:
				// Centering removes both margins before halving: ew=200, padding 3 and w=50 give
				// 194/2 - 25 = 72.
				x = (panelWidth - 2 * padding) / 2 - w / 2;
				y = padding;
				break;
			case TOP_RIGHT:
				x = panelWidth - 2 * padding - w;
				y = padding;
				break;
			case MIDDLE_LEFT:
				x = padding;
				y = (panelHeight - 2 * padding) / 2 - h / 2;
				break;
			case MIDDLE_RIGHT:
				x = panelWidth - 2 * padding - w;
				y = (panelHeight - 2 * padding) / 2 - h / 2;
				break;
			case BOTTOM_CENTER:
				x = (panelWidth - 2 * padding) / 2 - w / 2;
				y = panelHeight - 2 * padding - h;
				break;
			case BOTTOM_RIGHT:
				x = panelWidth - 2 * padding - w;
				y = panelHeight - 2 * padding - h;
				break;
			case CENTER:
				x = (panelWidth - 2 * padding) / 2 - w / 2;
				y = (panelHeight - 2 * padding) / 2 - h / 2;
				break;
			case ABOVE_BOTTOM_LEFT:
				x = padding;
				// Bottom-left placement, lifted a further 20 pixels.
				y = panelHeight - 2 * padding - h - 20;
				break;
			}
		}
		this.setBounds(new Rectangle(x, y, w, h));
	}

	/**
	 * Recomputes the location from the stored parent size, for use after this panel's size,
	 * alignment or padding changed.
	 */
	public void relayout() {
		setPanelSize(this.panelWidth, this.panelHeight);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// super.paintComponent does not fill a non-opaque panel, so this fill, in the graphics'
		// current colour, is the only background.
		if (!layoutDisabled && paintBackground) {
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g2);
	}

	public int getAlignment() {
		return alignment;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * Adds the padding on every side, so 100x40 with padding 3 becomes 106x46.
	 */
	public void setSizeWithPadding(int width, int height) {
		setSize(new Dimension(width + 2 * padding, height + 2 * padding));
	}

	public boolean isPaintBackground() {
		return paintBackground;
	}

	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	/**
	 * When true, setPanelSize skips the parent check and the alignment switch, and paintComponent
	 * skips the fill.
	 */
	public static boolean layoutDisabled = false;
}
