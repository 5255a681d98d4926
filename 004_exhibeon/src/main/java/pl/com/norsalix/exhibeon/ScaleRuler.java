/*
 * Draws a horizontal or vertical ruler over an image viewport, with ticks spaced by the model's
 * pixel length for 10.0 units and numbered labels on selected ticks. On each paint, updateLayout
 * reads the visible span from the model to set the centre and label count. The matching paint
 * method then draws ticks outward from that centre in both directions, each stroke backed by a
 * one-pixel shadow. The ruler's size follows its parent through setPanelSize and
 * updateSizeFromParent, and nothing is drawn until setModel supplies a model with an image.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.AlignedPanel;

public class ScaleRuler extends AlignedPanel {
	public static Logger			log = Logger.getLogger(ScaleRuler.class.getName());
	public static final int			HORIZONTAL = 1;
	public static final int			VERTICAL = 2;

	/**
	 * Orientation values other than HORIZONTAL or VERTICAL paint only the background, but layout
	 * treats them as vertical.
	 */
	int 							orientation = HORIZONTAL;
	int 							margin = 30;
	int 							tickLength = 19;
	/**
	 * Derived from tickLength in computeTickSizes; the longest tick uses tickLength itself.
	 */
	int								longTickLength,
									mediumTickLength,
									shortTickLength;
	ImageViewport					model;
	/**
	 * Centre pixel along the ruler's axis, recomputed by updateLayout on every paint.
	 */
	int								zeroPosition;
	int								labelCount;
	int								extraSpace;
	int								extraOffset;
	Color							highlightColor = Color.WHITE,
									shadowColor = Color.BLACK,
									labelBackground = Color.BLACK;
	/**
	 * Pixel gap between labelled ticks above which sub-ticks are drawn and medium ticks also get
	 * labels.
	 */
	int								minSpacing = 60;
	double							sizeRatio = 0.65;
	int								fontSize = 9;
	/**
	 * Evaluated once at construction, so a later change to fontSize leaves this at 4.
	 */
	int								textOffset = fontSize >> 1;
	boolean							enabled = true;
	private static final String[]	strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// Decodes an obfuscated string literal (XOR with a repeating 5-value key).
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning lets equal decoded results share one instance.
		return new String(chars).intern();
	}

	public ScaleRuler(int xAlignment, int orientation, int margin) {
		super(xAlignment);
		this.margin = margin;
		this.orientation = orientation;

		setFont(new Font(strings[0], Font.PLAIN, fontSize));
		computeTickSizes(tickLength, 25);
	}

	private void computeTickSizes(int basicSize, int panelSize) {
		// Each length is capped by the same fraction of panelSize, so a thin panel shortens the
		// ticks. For basicSize 19 and panelSize 25 the results are tick 19, long 13, medium 7 and
		// short 3.
		this.tickLength = Math.min(basicSize, panelSize);
		this.longTickLength = Math.min((int)Math.round(this.tickLength * 0.684), (int)Math.round(panelSize * 0.684));
		this.mediumTickLength = Math.min((int)Math.round(this.tickLength * 0.368), (int)Math.round(panelSize * 0.368));
		this.shortTickLength = Math.min((int)Math.round(this.tickLength * 0.158), (int)Math.round(panelSize * 0.158));
	}

	@Override
    protected void paintComponent(Graphics g) {
 		// Returns before super.paintComponent, so the background is not painted either until a
 		// model with an image exists.
 		if ((model == null) || (model.getViewer().getImagePlus() == null)) {
 			return;
 		}
 		super.paintComponent(g);
 		// Layout must be refreshed first because both paint methods use zeroPosition and
 		// labelCount.
 		updateLayout();
		Graphics2D g2 = (Graphics2D)g;

		g2.setColor(highlightColor);
		if (orientation == HORIZONTAL) {
			log.debug(strings[7]);
			paintHorizontalScale(g2);
		} else if (orientation == VERTICAL) {
			paintVerticalScale(g2);
			log.debug(strings[6]);
		}
    }

	private void paintVerticalScale(Graphics g) {
	    int right = tickLength;
	    // The baseline runs margin pixels in from the right edge, and ticks extend left from it.
	    int x = getWidth() - margin;
	    drawVerticalLine(g, x, 1, x, getHeight() - 1);
	    double interval = model.unitsToPixels(10.0, (byte) 0);
	    double subInterval = interval / 10;
	    log.debug(strings[4] + labelCount + strings[2] + interval + strings[3] + subInterval);

	    // This loop runs one step more than the horizontal one; for labelCount 10 it runs i = 0 to
	    // 5 on each side of the centre.
	    int labels = Math.max(1, (int)Math.ceil(labelCount / 2.0)) + 1;
	    for (int i = 0; i < labels; i++) {
	    	// Ticks are mirrored about zeroPosition; at i = 0, y1 and y2 coincide, so the centre
	    	// tick is drawn twice.
	    	int y1 = (int)Math.round(zeroPosition + (i * interval));
	    	int y2 = (int)Math.round(zeroPosition - (i * interval));
	    	// Every tenth step gets a full tick, every fifth a long one, and the rest medium. This
	    	// also resets right after the sub-tick loop left it at shortTickLength.
	    	if (i % 10 == 0) {
	    		right = tickLength;
	    	} else if (i % 5 == 0) {
	    		right = longTickLength;
	    	} else if (right != mediumTickLength) {
	    		right = mediumTickLength;
	    	}
	    	if (!getLabelsEnabled()) {
	    		drawHorizontalLine(g, x - 1, y1, x - right, y1);
	    		drawHorizontalLine(g, x - 1, y2, x - right, y2);
	    	} else {
		    	// With labels enabled, full and long ticks always get a number, and medium ticks
		    	// get one only when interval exceeds minSpacing.
		    	if ((right < longTickLength) && (interval <= minSpacing)) {
		    		drawHorizontalLine(g, x - 1, y1, x - right, y1);
		    		drawHorizontalLine(g, x - 1, y2, x - right, y2);
		    	} else if ((right < longTickLength) && (right != mediumTickLength)) {
		    		drawHorizontalLine(g, x - 1, y1, x - right, y1);
		    		drawHorizontalLine(g, x - 1, y2, x - right, y2);
		    	} else {
		    		drawHorizontalTick(g, x - 1, y1, x - right, y1, i);
		    		drawHorizontalTick(g, x - 1, y2, x - right, y2, i);
		    	}
	    	}

	    	// Wide intervals get nine short sub-ticks on each side. For interval 80, sub-ticks
	    	// fall every 8 pixels.
	    	if (interval > minSpacing) {
	    		right = shortTickLength;
	    		for (int j = 1; j < 10; j++) {
	    			int subY1 = (int)Math.round(y1 + (j * subInterval));
	    			int subY2 = (int)Math.round(y2 - (j * subInterval));
	    			drawHorizontalLine(g, x - 1, subY1, x - right, subY1);
	    			drawHorizontalLine(g, x - 1, subY2, x - right, subY2);
	    		}
	    	}
	    }

		// The fixed caption sits on a filled background box next to the bottom of the baseline, so
		// it stays readable over the image.
		int y = getHeight() - 3;
    	FontMetrics fm = g.getFontMetrics();
    	Rectangle2D rect = fm.getStringBounds(strings[5], g);
    	int tw = (int)Math.ceil(rect.getWidth());
    	int th = (int)Math.ceil(rect.getHeight());
    	g.setColor(labelBackground);
    	g.fillRect(x + 2, y - th + 3, tw + 3, th);
    	g.setColor(highlightColor);
    	g.drawString(strings[5], x + 4, y);
	}

	private void paintHorizontalScale(Graphics g) {
	    int bottom = tickLength;
	    int y = getHeight() - margin;
	    drawHorizontalLine(g, 1, y, getWidth() -1, y);
	    // One interval is the pixel length of 10 units; the sub-interval splits it into tenths.
	    double interval = model.unitsToPixels(10.0, (byte) 1);
	    double subInterval = interval / 10;

	    int labels = Math.max(1, (int)Math.ceil(labelCount / 2.0));
	    for (int i = 0; i < labels; i++) {
	    	int x1 = (int)Math.round(zeroPosition + (i * interval));
	    	int x2 = (int)Math.round(zeroPosition - (i * interval));
	    	if (i % 10 == 0) {
	    		bottom = tickLength;
	    	} else if (i % 5 == 0) {
	    		bottom = longTickLength;
	    	} else if (bottom != mediumTickLength) {
	    		bottom = mediumTickLength;
	    	}
	    	if (!getLabelsEnabled()) {
	    		drawVerticalLine(g, x1, y - 1, x1, y - bottom);
	    		drawVerticalLine(g, x2, y - 1, x2, y - bottom);
	    	} else {
		    	if ((bottom < longTickLength) && (interval <= minSpacing)) {
		    		drawVerticalLine(g, x1, y - 1, x1, y - bottom);
		    		drawVerticalLine(g, x2, y - 1, x2, y - bottom);
		    	} else if ((bottom < longTickLength) && (bottom != mediumTickLength)) {
		    		drawVerticalLine(g, x1, y - 1, x1, y - bottom);
		    		drawVerticalLine(g, x2, y - 1, x2, y - bottom);
	    		} else {
		    		drawVerticalTick(g, x1, y - 1, x1, y - bottom, i);
		    		drawVerticalTick(g, x2, y - 1, x2, y - bottom, i);
		    	}
	    	}

	    	if (interval > minSpacing) {
	    		bottom = shortTickLength;
	    		for (int j = 1; j < 10; j++) {
	    			int subX1 = (int)Math.round(x1 + (j * subInterval));
	    			int subX2 = (int)Math.round(x2 - (j * subInterval));
	    			drawVerticalLine(g, subX1, y - 1, subX1, y - bottom);
	    			drawVerticalLine(g, subX2, y - 1, subX2, y - bottom);
	    		}
	    	}
	    }

    	FontMetrics fm = g.getFontMetrics();
    	Rectangle2D rect = fm.getStringBounds(strings[5], g);
    	int tw = (int)Math.ceil(rect.getWidth());
    	int th = (int)Math.ceil(rect.getHeight());
    	// The caption is placed below the baseline, flush with the right edge.
    	y = y + th;
    	int x = getWidth() - tw;
    	g.setColor(labelBackground);
    	g.fillRect(x - 2, y - th + 3, tw + 3, th);
    	g.setColor(highlightColor);
    	g.drawString(strings[5], x, y);
	}

	/**
	 * The shadow copy is offset one pixel to the right and drawn first, so the highlight stays on
	 * top.
	 */
	private void drawVerticalLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.setColor(shadowColor);
		g.drawLine(x1 + 1, y1, x2 + 1, y2);
    	g.setColor(highlightColor);
    	g.drawLine(x1, y1, x2, y2);
	}

	private void drawVerticalTick(Graphics g, int x1, int y1, int x2, int y2, int value) {
		drawVerticalLine(g, x1, y1, x2, y2);
		char[] s = String.format(strings[1], value).toCharArray();
		// Half the text width is used to centre the number under the tick, fontSize + 2 pixels
		// below its start.
		int tw = g.getFontMetrics().charsWidth(s, 0, s.length) >> 1;
		g.drawChars(s, 0, s.length, x1 - tw, y1 + fontSize + 2);
	}

	private void drawHorizontalLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.setColor(shadowColor);
		g.drawLine(x1, y1 + 1, x2, y2 + 1);
    	g.setColor(highlightColor);
    	g.drawLine(x1, y1, x2, y2);
	}

	private void drawHorizontalTick(Graphics g, int x1, int y1, int x2, int y2, int value) {
		drawHorizontalLine(g, x1, y1, x2, y2);
		char[] s = String.format(strings[1], value).toCharArray();
		// The number sits 4 pixels right of the baseline and is shifted down by textOffset to
		// centre it roughly on the tick.
		g.drawChars(s, 0, s.length, x1 + 4, y2 + textOffset);
	}


	private void updateLayout() {
		if (model == null) {
			return;
		}
		// An unflipped model hides the ruler and keeps the previous layout values.
		if (!model.isFlipped()) {
			setVisible(false);
			return;
		}
		setVisible(true);

		if (orientation == HORIZONTAL) {
			int width = getWidth() - 2;
			double units = model.pixelsToUnits(width, (byte) 1);
			// For a width of 402, the usable span is 400 and zeroPosition is 200. If that span
			// covers 95 units, labelCount is floor(9.5) + 1 = 10.
			zeroPosition = (int)Math.round(width / 2.0);
			labelCount = (int)Math.floor(units / 10) + 1;
		} else {
			int height = getHeight() - 2;
			double units = model.pixelsToUnits(height, (byte) 2);
			zeroPosition = (int)Math.round(height / 2.0);
			labelCount = (int)Math.floor(units / 10) + 1;
		}
	}

	public void updateSizeFromParent() {
	    // Requires a parent. The ruler's length is sizeRatio of the parent's, so a 1000-pixel
	    // parent gives 650, and its thickness is margin + tickLength + 2.
	    int width = getParent().getWidth();
	    int height = getParent().getHeight();
	    if (this.orientation == HORIZONTAL) {
		    this.setSizeWithPadding((int)(width * sizeRatio), margin + tickLength + 2);
	    } else {
		    this.setSizeWithPadding(margin + tickLength + 2, (int)(height * sizeRatio));
	    }
	    updateLayout();
	}

	public void setModel(ImageViewport model) {
		this.model = model;
	}

	@Override
	public void setSizeWithPadding( int w, int h ) {
		setSize( new Dimension( w + 2 * padding, h + 2 + padding) );
	}

	@Override
	public void setPanelSize( int w, int h ) {
		// Size is recomputed from the parent after the superclass update so the ruler keeps its
		// proportion.
		super.setPanelSize(w, h);
		updateSizeFromParent();
	}

	public boolean getLabelsEnabled() {
		return enabled;
	}

	public void setLabelsEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
