/*
 * Draws an angle annotation: the start and end handles each get a horizontal bar, a dashed guide
 * runs out from each, and a label handle orbits the end handle. updateState adds the extra handles
 * and edges in a fixed order, and setActiveHandle and placeLabel later read them by list position,
 * so the two must change together. Each drag realigns the bars, label and guides and recomputes
 * measuredAngle, which setHovered prints.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Point;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class AngleAnnotation extends AnnotationShape {
	public static final String TYPE_LABEL;
	double measuredAngle = 0;
	/**
	 * Direction in radians from the end handle to the label handle; setActiveHandle flips it by PI
	 * or takes it from the dragged label line.
	 */
	private double angle = Math.PI / 2;
	int radius = 20;
	private static final String[] strings;

	/*--- decodes the type label and the message table: ---*/
	static {
		String[] table = new String[2];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = 1;
		String typeLabel = null;
		// Each pass decodes one entry, and next picks its target: 1 for typeLabel, then -1 for
		// strings[0], then 0 for strings[1], which publishes the table and leaves the loop.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// Each character is XORed with one of five keys chosen by its index modulo
						// 5, so the keys repeat every five characters.
						switch (pos % 5) {
						case 0:
							key = 61;
							break;
						case 1:
							key = 67;
							break;
						case 2:
							key = 43;
							break;
						case 3:
							key = 85;
							break;
						default:
							key = 118;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (current) {
					case 0:
						target[slot] = decoded;
						strings = table;
						break decode;
					case 1:
						typeLabel = decoded;
						encoded = "";
						next = -1;
						continue decode;
					default:
						target[slot] = decoded;
						target = table;
						slot = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
		TYPE_LABEL = typeLabel;
	}
	
	public AngleAnnotation(int startX, int startY, int endX, int endY,
			ImageViewport parentPort) {
		super(startX, startY, endX, endY, parentPort);
	}

	@Override
	public void updateState() {
		/*--- upper label: ---*/
		Point S = getStartHandle().getScreenPosition();
		// Half the width of each bar; e.g. an offset of 30 with S at (100, 50) gives P1 at (70,
		// 50) and P2 at (130, 50).
		int safe_offset = context.unitsToPixels(26.0, (byte) 1);
		Handle P1 = new Handle(S.x - safe_offset, S.y, context);
		addHandle(P1);
		Handle P2 = new Handle(S.x + safe_offset, S.y, context);
		addHandle(P2);
		addEdge(new ConnectorLine(P1, P2));
		/*--- lower label ---*/
		Point E = getEndHandle().getScreenPosition();
		Handle P3 = new Handle(E.x - safe_offset + 10, E.y, context);
		addHandle(P3);
		Handle P4 = new Handle(E.x + safe_offset + 10, E.y, context);
		addHandle(P4);
		addEdge(new ConnectorLine(P3, P4));
		/*--- reference line hooks ---*/
		Handle hinge1 = new Handle(S.x, S.y, context);
		addHandle(hinge1);
		hinge1.mode = 2;
		ConnectorLine line1 = new ConnectorLine(getStartHandle(), hinge1);
		line1.lineType = InfoButtonListener.LINE_TYPE_DASHED;
		addEdge(line1);		
		Handle hinge2 = new Handle(E.x, E.y, context);
		addHandle(hinge2);
		hinge2.mode = 2;		
		ConnectorLine line2 = new ConnectorLine(getEndHandle(), hinge2);
		line2.lineType = InfoButtonListener.LINE_TYPE_DASHED;
		addEdge(line2);
		Handle hinge3 = new Handle(E.x, E.y, context);
		addHandle(hinge3);
		addEdge(new ConnectorLine(getEndHandle(), hinge3));
		
		// Not added as an edge; setActiveHandle only measures an angle against it to decide which
		// way to turn the label.
		referenceLine = new ConnectorLine(getEndHandle(), getStartHandle());	
	}
	
	ConnectorLine referenceLine;

	@Override
	public double getExtent() {
		return 0.0;
	}

	@Override
	public String getTypeName() {
		return TYPE_LABEL;
	}

	@Override
	public void refresh() {
		setThickness(2);
		updateState();
	}

	@Override
	public void setEditing(boolean state) {
	}
	
	@Override
	public void setLabelText(String[] labelText) {
	}
	
	@Override
	public void setHovered(boolean state) {
		String[] out = new String[1];
		// The two table entries are joined into one format pattern with measuredAngle as its
		// argument; the state argument is not read.
		out[0] = String.format(TranslationLoader.translate(strings[1])+strings[0], measuredAngle);
		label.setLines(out);
	}
	@Override
	public void setReadOnly(boolean state) {
	}

	@Override
	public void setActiveHandle(int hIndex) {
		int mode = RuntimeFlags.MODE;
		Handle handle = (Handle) getHandles().get(hIndex);
		Handle S = (Handle) getHandles().get(0);
		Handle E = (Handle) getHandles().get(1);
		Handle P1 = (Handle) getHandles().get(2);
		Handle P2 = (Handle) getHandles().get(3);
		
		// In mode 0, dragging start or end moves its bar so the bar's center sits on the handle,
		// and dragging a bar end snaps start or end back to that bar's center. In other modes,
		// dragging start or end pins the end to the lower bar's center.
		if (mode == 0) {
			if (hIndex < 2) {
				/*--- if in main frame, consider reference line/top lines: ---*/
				ConnectorLine line = (ConnectorLine) getEdges().get(hIndex);
				Point2DDouble hinge = line.getCenter();
				line.translate(handle.getPosition().x - hinge.x, handle.getPosition().y - hinge.y);
			}
			if (hIndex > 1 && hIndex < 4) {
				Point2DDouble hinge = ((ConnectorLine) getEdges().get(0)).getCenter();
				S.setPosition(hinge.x, hinge.y);
			}
			if (hIndex > 3 && hIndex < 6) {
				Point2DDouble hinge = ((ConnectorLine) getEdges().get(1)).getCenter();
				E.setPosition(hinge.x, hinge.y);
			}
		} else if (hIndex < 2) {
			Point2DDouble hinge = ((ConnectorLine) getEdges().get(1)).getCenter();
			E.setPosition(hinge.x, hinge.y);
		}
		
		ConnectorLine line = (ConnectorLine) getEdges().get(1);
		ConnectorLine labelRef = (ConnectorLine) getEdges().get(4);
		double reference = line.angleTo(referenceLine) - Math.PI;
		double label = line.angleTo(labelRef) - Math.PI;
		
		if (mode != 0) {
			if (hIndex > 0) angle += Math.PI;
			placeLabel(angle);
		} else if(hIndex == 8){
			if (reference * label > 0) placeLabel(angle);
			else {
				angle = (labelRef.getAngle());				
				radius = Math.max((int) Math.round(labelRef.getLength()), 20); 
			}
		} else {
			if (reference * label > 0) angle += Math.PI;
			placeLabel(angle);
		}
		Point start = S.getScreenPosition();
		Point end = E.getScreenPosition();
		double tiltAngle = angle; 
		// Each guide is 0.55 of the start–end distance. With S (0, 0), E (0, 100) and angle PI/2,
		// tiltAngle is 3PI/2, so edge 2 ends at (0, 55) and edge 3 at (0, 45).
		double lngth = start.distance(end) * 1.1 / 2;
		tiltAngle += Math.PI;
		
		int x = (int) Math.round( start.x - lngth * Math.cos(tiltAngle));		
		int y = (int) Math.round(start.y - lngth * Math.sin(tiltAngle));
		ConnectorLine line1 = (ConnectorLine) getEdges().get(2);
		line1.getEnd().setScreenPosition(x, y);
		
		x = (int) Math.round(end.x + lngth * Math.cos(tiltAngle));
		y = (int) Math.round(end.y + lngth * Math.sin(tiltAngle));
		line1 = (ConnectorLine) getEdges().get(3);
		line1.getEnd().setScreenPosition(x, y);
		
		measuredAngle = GeometryUtils.distanceToLine(S.getPosition(), getEndHandle().getPosition(), ((Handle) getHandles().get(7)).getPosition());	
	}
	
	/**
	 * Puts the label handle radius pixels from the end handle along tiltAngle, with screen y
	 * growing downward; e.g. end (100, 200), radius 20 and angle PI/2 give (100, 220).
	 */
	private void placeLabel(double tiltAngle){
		Point end = ((Handle) getHandles().get(1)).getScreenPosition();
		
		int x = (int) Math.round(end.x + radius * Math.cos(tiltAngle));		
		int y = (int) Math.round(end.y + radius * Math.sin(tiltAngle));		
		((Handle) getHandles().get(8)) .setScreenPosition(x, y);
	}
	
}
