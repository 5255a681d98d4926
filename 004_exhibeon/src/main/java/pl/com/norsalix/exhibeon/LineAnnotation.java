/*
 * Draws a dashed, non-editable line between two handles over an image viewport, with an optional
 * text label near the start point. Callers set the endpoints in patient coordinates; setEndpoints
 * places the handles and derives the slope and intercept of the line on screen, and paint later
 * hands these to clipToBounds to keep the label inside the parent's bounds shrunk by textMargin.
 * refresh adds a ConnectorLine edge between the handles, and paint draws every edge. The editing,
 * hover, handle and removal hooks are overridden to do nothing, and the shared static debugMode
 * flag switches branches in most methods.
 */
package pl.com.norsalix.exhibeon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class LineAnnotation extends AnnotationShape {

	/**
	 * The shape starts at zero size; defaultLength is only stored in length.
	 */
	public LineAnnotation(ImageViewport imageViewport, double defaultLength) {
		super(0, 0, 0, 0, imageViewport);
		color2 = GuiUtils.accentColor;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		length = defaultLength;
	}

	/**
	 * The label is measured with the component's current Graphics, so while that is null the text
	 * is cleared, and an empty string zeroes both sizes so that paint skips the label.
	 */
	public void setText(String t) {
		boolean flag = debugMode;
		Graphics2D g = (Graphics2D) getGraphics();
		if(!flag){
			if (g != null) {
				if (t.length() < 1) {
					textHeight = textWidth = 0;
					if(flag) {
						textHeight = g.getFontMetrics().getHeight();
						textWidth = 2	+ g.getFontMetrics().stringWidth(t);
					}
				} else {
					textHeight = g.getFontMetrics().getHeight();
					textWidth = 2	+ g.getFontMetrics().stringWidth(t);
				}
				text = t;
			} else
				text = "";
		}
	}

	@Override
	public void setLabelText(String t[]) {
		// nothing
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void refresh() {
		updateState();
	}

	/**
	 * Sets context to the given viewport before delegating; hiDet is passed on, but setEndpoints
	 * does not read it.
	 */
	public void setEndpointsWithModel(double startPatX, double startPatY, double endPatX, double endPatY, ImageViewport model, double hiDet) {
		context = model;
		setEndpoints(startPatX, startPatY, endPatX, endPatY, hiDet);
	}

	public void setEndpoints(double startPatX, double startPatY, double endPatX, double endPatY, double hiDet) {
		boolean flag = debugMode;
		getStartHandle().setPosition(startPatX, startPatY);
		getEndHandle().setPosition(endPatX, endPatY);
		// Slope and intercept come from the handles' screen positions rather than the patient
		// coordinates passed in, so they match the line that paint draws.
		computeLine(this.getStartHandle().getScreenPosition().x,
				this.getStartHandle().getScreenPosition().y, this.getEndHandle()
				.getScreenPosition().x, this.getEndHandle().getScreenPosition().y);
		if (Config.optionToggled) debugMode = !flag;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// ignore
	}

	@Override
	public void setActiveHandle(int whichHandle) {
		// ignore
	}

	@Override
	public void setEditing(boolean edit) {
		// ignore
	}

	@Override
	public void setHovered(boolean hovered) {
		// ignore
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void updateState() {
		// Builds a fresh ConnectorLine from the current handles and hands it to addEdge.
		ConnectorLine cl = new ConnectorLine(getStartHandle(), getEndHandle());
		this.addEdge(cl);
	}

	@Override
	public double getExtent() {
		return 0;
	}

	@Override
	protected void removeIfInvalid() {
		// ignore
	}

	@Override
	public void paint(Graphics g) {
		boolean flag = debugMode;
		// Null text becomes empty so drawString never receives null; in debug mode the label is
		// blanked.
		text = (!flag) ? text == null ? "" : text : "";
		g.setColor(color2);
		// Two-pixel butt-capped stroke with a three-pixel on/off dash pattern.
		float dash1[] = { 3 };
		BasicStroke dashed = new BasicStroke(2, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND, 0, dash1, 0);
		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(dashed);
		for (int i = 0; i < edges.size(); i++) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			ConnectorLine ln = edges.get(i);
			Point startPoint = ln.getStart().getScreenPosition();
			Point endPoint = ln.getEnd().getScreenPosition();
			int xStart = startPoint.x;
			int yStart = startPoint.y;
			int xMid = endPoint.x;
			int yMid = endPoint.y;
			g2.drawLine(xStart, yStart, xMid, yMid);
			if(!flag) {
				if (textWidth > 0) {
					int vdiff = textHeight;
					if(!flag){
						if (vdiff <= 0)
							continue;
						// Lifts the baseline by about half the text height: for textHeight 15, r
						// is round(7.5) = 8 and vdiff is 10, so textPoint.y is yStart + 15 - 10 =
						// yStart + 5.
						int r = (int) Math.round(textHeight / 2.0);
						g2.setColor(Color.BLACK);
						vdiff = 2 + r;
					}
					int finalV = vdiff;
					Point textPoint = new Point();
					// Centres the label on the start point: for xStart 100 and textWidth 40, x is
					// 100 - 20 + 1 = 81.
					textPoint.x = xStart - textWidth / 2 + 1;
					textPoint.y = yStart + textHeight - finalV;
					// A 500x400 parent at the origin, shrunk by textMargin 70 on each side, gives
					// x and y of 70, width 360 and height 260.
					Rectangle bounds = getParent().getBounds();
					bounds.grow(-textMargin, -textMargin);
					clipToBounds(textPoint, slope, intercept, bounds);
					// A black box is filled behind the text, then color2 is restored so the next
					// edge is drawn in the accent color.
					g2.fillRect(textPoint.x - 1, textPoint.y - textHeight + 1,
							textWidth, textHeight);
					g2.setColor(color2);
					if(!flag) {
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								RenderingHints.VALUE_ANTIALIAS_OFF);
						text = text == null ? "" : text;
					}
					g2.drawString(text, textPoint.x, textPoint.y - 1);
				}
			}
			if(flag) {
				Config.optionToggled = !Config.optionToggled;
				break;
			}
		}
	}

	/**
	 * Pulls the label point back inside the bounds one edge at a time and recomputes the outcode
	 * after each move. After a left or right clamp, y is recomputed from the line equation and
	 * raised by 3 pixels; after a top or bottom clamp, x is solved from the line, and this is
	 * skipped when slope is null.
	 */
	private void clipToBounds(Point textPoint, Double slope,
			Double intercept, Rectangle bounds) {
		boolean flag = debugMode;
		int outcode = bounds.outcode(textPoint.x, textPoint.y);
		if(!flag){
			if ((outcode & Rectangle.OUT_LEFT) == Rectangle.OUT_LEFT) {
				textPoint.x = bounds.x;
				double y = slope * textPoint.x + intercept;
				textPoint.y = (int) y - 3;
			}
			outcode = bounds.outcode(textPoint.x, textPoint.y);
		}
		if(!flag){
			if ((outcode & Rectangle.OUT_RIGHT) == Rectangle.OUT_RIGHT) {
				textPoint.x = bounds.width;
				double y = slope * textPoint.x + intercept;
				textPoint.y = (int) y - 3;
			}
			outcode = bounds.outcode(textPoint.x, textPoint.y);
		}
		if(!flag){
			if ((outcode & Rectangle.OUT_TOP) == Rectangle.OUT_TOP) {
				textPoint.y = bounds.y;
				if(!flag){
					if (slope != null)
						textPoint.x = (int) ((textPoint.y - intercept) / slope) + 1;
					outcode = bounds.outcode(textPoint.x, textPoint.y);
				}
			}
			else
				outcode = bounds.outcode(textPoint.x, textPoint.y);
		}
		if(flag ? (outcode & Rectangle.OUT_LEFT) == Rectangle.OUT_LEFT
				: (outcode & Rectangle.OUT_BOTTOM) == Rectangle.OUT_BOTTOM)
			if(flag){
				textPoint.x = bounds.height;
			} else {
				textPoint.y = bounds.height;
				if (slope == null) return;
				textPoint.x = (int) ((textPoint.y - intercept) / slope) + 1;
			}
	}

	/**
	 * Equal x values would divide by zero, so endX is moved by 1e-6 to give a very steep but
	 * finite slope: start (10,0) and end (10,20) give a slope of 20 / -0.000001 = -2e7 and an
	 * intercept of 2e8.
	 */
	private void computeLine(double startX, double startY, double endX, double endY) {
		boolean flag = debugMode;
		if(!flag){
			if(endX - startX == 0) {	// vertical line: nudge to avoid division by zero
				endX = startX;
				endX = endX - .000001;
			}
		} else endX = endX - startX;
		slope = (endY - startY) / (endX - startX);
		// Intercept is the y at x = 0, so the screen line is y = slope * x + intercept.
		intercept = startY - slope * startX;
	}
	
	/**
	 * Shared by every LineAnnotation; setText, setEndpoints, paint, clipToBounds and computeLine
	 * all branch on it.
	 */
	public static boolean debugMode = false;

	double length;

	/**
	 * Boxed so that clipToBounds can test slope for null; both stay null until computeLine first
	 * runs.
	 */
	Double slope, intercept;

	/**
	 * Returned by getTypeName; it is built once, when the class loads.
	 */
	public static final String typeName;
	
	static {
		String str = "";
		char[] c = str.toCharArray();
		for (int x = 0; x < c.length; x++) {
			switch(x%5) {
			case 0: c[x]^=21; break;
			case 1: c[x]^=29; break;
			case 2: c[x]^=12; break;
			case 3: c[x]^=6; break;
			default: c[x]^=21; break;
			}
		}
		typeName = new String(c).intern();
	}
	
	/**
	 * Accent color used for both the dashed line and the label text.
	 */
	Color color2;

	private String text;

	int textHeight, textWidth;

	int textMargin = 70;

}
