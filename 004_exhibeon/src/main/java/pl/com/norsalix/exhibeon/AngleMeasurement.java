package pl.com.norsalix.exhibeon;

import java.awt.Point;

import org.w3c.dom.Element;

/**
 * Angle between two arms from a common vertex (handle 0): the first arm ends at handle 1, the second at handle 2.
 */
public class AngleMeasurement extends AnnotationShape {
	public static final String TYPE_NAME = "angle";

	public AngleMeasurement(int x1, int y1, int x2, int y2, ImageViewport context) {
		super(x1, y1, x2, y2, context);
	}

	public AngleMeasurement(Element e, ImageViewport context) {
		super(e, context);
	}

	@Override
	public void refresh() {
		setThickness(2);
		updateState();
	}

	@Override
	public void updateState() {
		Point p = getEndHandle().getScreenPosition();
		addHandle(new Handle(p.x, p.y, context));
		addEdge(new ConnectorLine(getStartHandle(), getEndHandle()));
		addEdge(new ConnectorLine(getStartHandle(), handles.get(2)));
	}

	/** while drawn, the second arm follows the first one turned by a right angle */
	@Override
	public void setActiveHandle(int index) {
		if (!getActive() && index < 2) {
			Handle h = edges.get(0).handleAtAngle(1, -90, getStartHandle().getScreenPosition().distance(getEndHandle().getScreenPosition()));
			handles.get(2).setScreenPosition(h.getScreenPosition().x, h.getScreenPosition().y);
		}
	}

	/** angle in degrees, 0..180 */
	@Override
	public double getExtent() {
		return Math.toDegrees(edges.get(0).angleBetween(edges.get(1)));
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public void setHovered(boolean hovered) {
		label.setLines(new String[] { String.format("%.1f\u00b0", getExtent()) });
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}
}
