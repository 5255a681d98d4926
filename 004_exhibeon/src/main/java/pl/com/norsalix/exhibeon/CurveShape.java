/*
 * Builds a composite shape on top of a MeterPanel whose first two handles and first edge form the
 * base. updateState adds two side edges tied to the base edge, joins their ends with a top edge
 * and a bottom edge, and adds one more edge tied to the base edge at 0.7, registering everything
 * through addHandle, addEdge and linkEdges. It also snapshots the two base handles into handles2
 * and mainSegment. setActiveHandle then either lays the four side handles out across the base edge
 * or, while active, turns them by the angle the base edge has moved since that snapshot, notifies
 * edge listeners, and takes a new snapshot. updateState must run before setActiveHandle.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * composite shape consisting of handles and the edges connecting them
 * 
 */
public class CurveShape extends MeterPanel {
	public static Logger LOG = Logger.getLogger(CurveShape.class.getName());

	/**
	 * Copies of handles 0 and 1 as they stood at the last updateState or setActiveHandle call;
	 * their positions are refreshed in place, so the next rotation is measured only from that
	 * point.
	 */
	Handle[] handles2;
	/**
	 * Edge between the two handles2 copies; setActiveHandle measures how far edge 0 has turned
	 * relative to it.
	 */
	ConnectorLine mainSegment;

	Handle origin = new Handle(0, 0, context), endpoint = new Handle(1, 1,
			context);

	/**
	 * Fractions along edge 0 where the first and second side edges are attached and where their
	 * side handles are placed; updateState resets them to 0.5 and 0.1 on every call.
	 */
	double[] ratios = { .5, .1 };

	/**
	 * @param x
	 *            position at x axis
	 * @param y
	 *            position at y axis
	 * @param viewport
	 *            image viewport
	 */
	public CurveShape(int x, int y, int width, int height,
			final ImageViewport viewport) {

		super(x, y, width, height, viewport);

	}

	@Override
	public void updateState() {

		// The mode is read before super.updateState runs, and only decides the toggle at the end
		// of this method.
		int flag = RuntimeFlags.mode;

		super.updateState();

		// New handle objects are made for each snapshot, so the copies never share state with the
		// live handles 0 and 1.
		handles2 = new Handle[2];

		handles2[0] = new Handle(0, 0, getContext());

		handles2[1] = new Handle(1, 1, getContext());

		handles2[0].copyPosition((Handle) getHandles().get(0));

		handles2[1].copyPosition((Handle) getHandles().get(1));

		mainSegment = new ConnectorLine(handles2[0], handles2[1]);
		// Edge 0 is the base edge that all side edges hang from; setActiveHandle reads the same
		// edge as edge 0.
		ConnectorLine link = (ConnectorLine) getEdges().get(0);

		// Every new handle starts on the start handle's screen position, and the linkEdges calls
		// are left to move them into place.
		int ix = getStartHandle().getScreenPosition().x, iy = getStartHandle()
				.getScreenPosition().y;
		ratios = new double[2];
		ratios[0] = .5;
		ratios[1] = .1;

		// Order of addHandle calls matters: setActiveHandle reaches the four side handles by list
		// indexes 2 to 5, in the order they are added here.
		Handle tailStartHandle = new Handle(ix, iy, context);
		addHandle(tailStartHandle);
		Handle tailEndHandle = new Handle(ix, iy, context);
		addHandle(tailEndHandle);

		ConnectorLine tailEdge = new ConnectorLine(tailStartHandle,
				tailEndHandle);
		addEdge(tailEdge);

		// linkEdges pairs a fraction on the first edge with one on the second; here the middle of
		// the side edge is tied to ratios[0] on the base edge.
		linkEdges(link, ratios[0], tailEdge, .5);

		Handle tail2StartHandle = new Handle(ix, iy, context);
		addHandle(tail2StartHandle);
		Handle tail2EndHandle = new Handle(ix, iy, context);
		addHandle(tail2EndHandle);

		ConnectorLine tail2Edge = new ConnectorLine(tail2StartHandle,
				tail2EndHandle);

		addEdge(tail2Edge);
		linkEdges(link, ratios[1], tail2Edge, .5);

		ConnectorLine topEdge = new ConnectorLine(tailStartHandle,
				tail2StartHandle);

		addEdge(topEdge);

		// The top edge joins the start ends (fraction 0) of both side edges, one at each of its
		// own ends; the bottom edge below does the same with their far ends.
		linkEdges(tailEdge, 0, topEdge, 0);
		linkEdges(tail2Edge, 0, topEdge, 1);

		ConnectorLine bottomEdge = new ConnectorLine(tailEndHandle,
				tail2EndHandle);

		addEdge(bottomEdge);

		linkEdges(tailEdge, 1, bottomEdge, 0);
		linkEdges(tail2Edge, 1, bottomEdge, 1);

		Handle rightCigarStartHandle = new Handle(ix, iy, context);

		addHandle(rightCigarStartHandle);
		Handle rightCigarEndHandle = new Handle(ix, iy, context);
		addHandle(rightCigarEndHandle);
		ConnectorLine rightCigar = new ConnectorLine(rightCigarStartHandle,
				rightCigarEndHandle);
		addEdge(rightCigar);

		// This last edge is tied by its start to fraction 0.7 of the base edge and is not touched
		// by setActiveHandle.
		linkEdges(link, 0.7, rightCigar, 0);

		// With a non-zero mode, each updateState call flips Config.optionToggled, so two calls
		// restore its earlier value.
		if (flag != 0)
			Config.optionToggled = !Config.optionToggled;

	}

	@Override
	public double getExtent() {
		return 0;
	}

	@Override
	public String getTypeName() {
		return super.getTypeName();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void setLabelText(String[] labels) {
	}

	@Override
	public void setHovered(boolean hover) {
	}

	/**
	 * Only indexes 0 and 1 move the side handles; any other index skips straight to listener
	 * notification and the snapshot refresh. Needs updateState to have run, since handles2 and
	 * mainSegment are used.
	 */
	@Override
	public void setActiveHandle(int ix) {
		double segmentDistance = 0;
		Handle anchorHandle;
		ConnectorLine tailEdge, tail2Edge, topEdge;

		// Edge 0 here is the same base edge updateState names link, despite the local name.
		tailEdge = (ConnectorLine) getEdges().get(0);

		tail2Edge = (ConnectorLine) getEdges().get(1);
		topEdge = (ConnectorLine) getEdges().get(2);

		Point drawPoint;
		Handle rotator = null;

		if (ix < 2) {
			// When inactive, side handles are placed fresh: handles 2 and 3 at ratios[0] with
			// offset 10 on opposite sides (+90 and -90 degrees), handles 4 and 5 at ratios[1] with
			// offset 8.
			if (!getActive()) {

				// place the four side handles perpendicular to the main edge
				drawPoint = tailEdge.pointAt(ratios[0]);

				rotator = (Handle) getHandles().get(2);

				Handle rotated = tailEdge
						.handleAt(drawPoint, 90., 10, tailEdge.getStartHandle()
								.getTransform());
				rotator.setScreenPosition(rotated.getScreenPosition().x,
						rotated.getScreenPosition().y);

				rotator = (Handle) getHandles().get(3);
				rotated = tailEdge.handleAt(drawPoint, -90., 10, tailEdge
						.getStartHandle().getTransform());
				rotator.setScreenPosition(rotated.getScreenPosition().x,
						rotated.getScreenPosition().y);

				drawPoint = tailEdge.pointAt(ratios[1]);

				rotator = (Handle) getHandles().get(4);

				rotated = tailEdge.handleAt(drawPoint, 90.,
						8, tailEdge.getStartHandle().getTransform());

				rotator.setScreenPosition(rotated.getScreenPosition().x,
						rotated.getScreenPosition().y);

				rotator = (Handle) getHandles().get(5);
				rotated = tailEdge.handleAt(drawPoint, -90., 8,
						tailEdge.getStartHandle().getTransform());

				rotator.setScreenPosition(rotated.getScreenPosition().x,
						rotated.getScreenPosition().y);

			} else {

				// Angle between edge 0 now and the snapshot edge, i.e. how far the base has turned
				// since the last call.
				segmentDistance = tailEdge.angleTo(mainSegment);

				// The anchor is the other base handle: ix 0 gives handle 1 and ix 1 gives handle
				// 0, so the side handles turn about the end not named by ix.
				anchorHandle = (Handle) getHandles().get((ix + 1) % 2);

				// Rotating by the negative angle about the anchor keeps handles 2 to 5 at the same
				// position relative to the base edge.
				for (int i = 2; i < 6; i++) {
					((Handle) getHandles().get(i)).orbitAroundHandle(
							-segmentDistance, anchorHandle);
				}
			}

		}

		// Every edge attached to handle ix passes itself to each ViewListener registered for it;
		// edges with no listener list are skipped.
		Vector edges = handleEdges.get(handles.get(ix));
		for (int j = 0; j < edges.size(); j++) {
			topEdge = (ConnectorLine) edges.get(j);
			Vector handleEdge = edgeConnectors.get(topEdge);

			if (handleEdge != null) {
				for (int i = 0; i < handleEdge.size(); i++) {
					((ViewListener) handleEdge.get(i)).handleEvent(topEdge);
				}
			}

		}

		// Refreshing the snapshot here makes the next active call rotate only by the movement
		// since this one, not since updateState.
		for (int i = 0; i < handles2.length; i++) {

			handles2[i].copyPosition((Handle) getHandles().get(i));

		}

	}

	@Override
	public void deselect() {
	}

}
