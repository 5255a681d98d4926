package pl.com.norsalix.exhibeon;

import java.util.Vector;

/**
 * Poly-line: the segments drawn one after another in one image; each new segment starts at the end of the
 * previous one. Removing a segment from the page drops it from the group.
 */
public class MeasureGroup extends ShapeRemovalListener {
	/** name the page container finds the group by; a hidden string of the caller, so empty */
	static final String NAME = "";
	final Vector<AnnotationShape> segments = new Vector<AnnotationShape>();

	public void add(AnnotationShape s) {
		if (!segments.isEmpty()) {
			Handle end = segments.lastElement().getEndHandle();
			s.getStartHandle().setPosition(end.getPosition().x, end.getPosition().y);
		}
		segments.add(s);
	}

	@Override
	public void execute(AnnotationShape subject) {
		segments.remove(subject);
	}

	@Override
	public String describe() {
		return NAME;
	}
}
