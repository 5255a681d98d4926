/*
 * Draws an annotation made of two connector lines, each joining a pair of handles, and labels it
 * with the angle between the lines and the ratio of their lengths. refresh sets the line thickness
 * and then calls updateState, which adds the second handle pair and the second line.
 * setActiveHandle and paint rely on that order, since they read edges 0 and 1 and handles 2 and 3.
 * setActiveHandle moves handles 2 and 3 to a fixed angle from the first line, at its length. paint
 * draws two cross lines between the pairs at one and two thirds of their length.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class AngleMarker extends AnnotationShape {
	public static Logger logger;
	private static Font labelFont;
	public static final String title;
	private static final String[] strings;

	@Override
	public void refresh() {
		setThickness(2);
		updateState();
	}

	@Override
	public void updateState() {
		// Added first, so while the edge list starts empty it becomes edge 0, which
		// setActiveHandle, getExtent and getRatio read.
		ConnectorLine connectorLine = new ConnectorLine(getStartHandle(),
				getEndHandle());
		getEdges().add(connectorLine);
		// second pair of handles, one pixel off the first pair
		Handle startHandle2 = new Handle(getStartHandle().getScreenPosition().x + 1,
				getStartHandle().getScreenPosition().y + 1, context);
		// With the two original handles already present, these become handles 2 and 3, the indices
		// read by setActiveHandle and paint.
		addHandle(startHandle2);
		Handle endHandle2 = new Handle(getEndHandle().getScreenPosition().x + 1,
				getEndHandle().getScreenPosition().y + 1, context);
		addHandle(endHandle2);
		connectorLine = new ConnectorLine(startHandle2, endHandle2);
		getEdges().add(connectorLine);
	}

	@Override
	public void setActiveHandle(int idx) {
		// When guard is zero, only handle indices 0 and 1 of an inactive shape go on; otherwise
		// only index 0 does.
		if (0 == AnnotationShape.guard) {
			if (idx >= 2)
				return;

			if (getActive())
				return;
		} else if (idx != 0)
			return;

		ConnectorLine line1 = edges.get(0);
		ConnectorLine line2 = edges.get(1);
		// angle outward from the first line
		double angle = line1.getAngle() + Math.toRadians((-180) + 20);
		double length = line1.getLength();

		// now place handles 2 and 3 at the same length
		double startX = line1.startHandle.getPosition().x + length * Math.cos(angle);
		double startY = line1.startHandle.getPosition().y + length * Math.sin(angle);
		// The end handle's direction is a further 3.0 radians (about 172 degrees) on from the
		// start handle's direction.
		double endX = line1.endHandle.getPosition().x + length
				* Math.cos(angle + 3.0);
		double endY = line1.endHandle.getPosition().y + length
				* Math.sin(angle + 3.0);
		((Handle) getHandles().get(2)).setPosition(startX, startY);
		((Handle) getHandles().get(3)).setPosition(endX, endY);
	}

	public AngleMarker(final Element element, final ImageViewport view) {
		super(element, view);
	}

	public AngleMarker(int pointX, int pointY, int handleSize,
			int handlePointSize, ImageViewport view) {
		super(pointX, pointY, handleSize, handlePointSize, view);
	}

	@Override
	public void setEditing(boolean isEditable) {
	}

	@Override
	public void paint(final Graphics g) {
		// guard is read before super.paint, so any later update is based on its value at entry.
		int guard = AnnotationShape.guard;
		super.paint(g);

		Color OldColor;
		// screen positions of the handles
		int x0 = handles.get(0).getScreenPosition().x;
		int y0 = handles.get(0).getScreenPosition().y;
		int x2 = handles.get(2).getScreenPosition().x;
		int y2 = handles.get(2).getScreenPosition().y;
		int x1 = handles.get(1).getScreenPosition().x;
		int y1 = handles.get(1).getScreenPosition().y;
		int x3 = handles.get(3).getScreenPosition().x;
		int y3 = handles.get(3).getScreenPosition().y;
		final int anOffset;
		anOffset = 12;
		g.setFont(labelFont);
		OldColor = g.getColor();
		// Each label is drawn first in grey one pixel up and left, then in the saved colour, which
		// gives it a shadow 12 pixels below and right of handles 0 and 2.
		g.setColor(new Color(127, 127, 127));
		g.drawString("", x0 + anOffset - 1, y0 + anOffset - 1);
		g.drawString("", x2 + anOffset - 1, y2 + anOffset - 1);
		g.setColor(OldColor);
		g.drawString("", x0 + anOffset, y0 + anOffset);
		g.drawString("", x2 + anOffset, y2 + anOffset);

		g.setColor(GuiUtils.textBackgroundColor);

		// lines joining the two handle pairs at one and two thirds
		g.drawLine(x0 + ((x1 - x0) / 3), y0 + ((y1 - y0) / 3),
				x2 + ((x3 - x2) / 3), y2 + ((y3 - y2) / 3));
		g.drawLine(x0 + ((x1 - x0) * 2 / 3), y0 + ((y1 - y0) * 2 / 3),
				x2 + ((x3 - x2) * 2 / 3), y2 + ((y3 - y2) * 2 / 3));

		if (Config.optionToggled)
			AnnotationShape.guard = guard + 1;

	}

	public double getExtent() {
		return Math.toDegrees(edges.get(0).angleTo(edges.get(1)));
	}

	private double getRatio() {
		// Double division: when edge 1 has zero length, the result is Infinity, or NaN if edge 0
		// is also zero.
		return edges.get(0).getLength() / edges.get(1).getLength();
	}
	
	@Override
	public void refreshLabel(boolean hovered) {
		setHovered(hovered);
	}

	@Override
	public void setHovered(final boolean hover) {
		// The hover flag is ignored, and the label is rebuilt from the current geometry: the first
		// line is the translated format holding the extent, the second the ratio.
		label.setLines(new String[] { String.format(
				TranslationLoader.translate(strings[0]) + strings[2], getExtent()),
				String.format(strings[1], getRatio()) });
	}

	@Override
	public String getTypeName() {
		return title;
	}

	@Override
	public void setReadOnly(boolean flag) {
	}

	static {
		title = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
		logger = Logger.getLogger(AngleMarker.class.getName());
		// Must come after strings is filled, because the font name is strings[3].
		labelFont = new Font(strings[3], Font.PLAIN, 14);
	}

	// Decodes a string constant of this class.
	private static String decode(String string) {
		final char[] c = string.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 112;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	@Override
	public void setLabelText(String[] string) {
	}

}
