/*
 * Draws a slice-range marker: a baseline between two end handles, plus four reference handles that
 * form a translucent quadrilateral across it. updateState appends the four reference handles and
 * their border edges after the parent's setup, and keeps copies of the two end handles as the
 * baseline used for constraining drags. setActiveHandle lays out the reference pairs perpendicular
 * to the baseline, slides end handles along it, or rotates it when a reference handle moves.
 * deselect records the spread of the two pairs, and contains tests the area bounded by the four
 * border edges.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

/**
 * Slice Range Marker
 */
@SuppressWarnings("serial")
public class SliceRangeRoi extends MeterPanel {
	public static Logger log = Logger.getLogger(SliceRangeRoi.class.getName());
	/**
	 * Joins the copies in handles rather than the live handles, so it still holds the baseline as
	 * it was before the current drag step.
	 */
	protected ConnectorLine baseLine;
	protected Handle[] handles;
	/**
	 * Reused on each reference-handle drag as the line between the centres of the two reference
	 * pairs.
	 */
	protected Handle scratchStart = new Handle(0,0, context);
	protected Handle scratchEnd = new Handle(1,1, context);
	/**
	 * Index 0 is the fraction along the baseline for the upper pair, index 1 for the lower pair.
	 */
	protected Vector<Double> ratios = new Vector<Double>(2);
	protected double widthScale,heightScale;
	
	public SliceRangeRoi(int arg0, int arg1, int arg2, int arg3, ImageViewport context) {
		super(arg0, arg1, arg2, arg3, context);
		
		//top
		ratios.add(.5d);
		//base
		ratios.add(.2d);
	}

	@Override
	public void updateState() {
		boolean oa = Config.optionToggled;		
		
		super.updateState();
		
		handles = new Handle[2];
		handles[0] = new Handle(0, 0, getContext());
		handles[1] = new Handle(1, 1, getContext());
		
		handles[0].copyPosition(getHandles().get(0));
		handles[1].copyPosition(getHandles().get(1));
		
		baseLine = new ConnectorLine(handles[0], handles[1]);
		
		//do some addition: 4 reference handles
		int x = getStartHandle().getScreenPosition().x;
		int y = getStartHandle().getScreenPosition().y;
		// All four start on the start handle; placeEndHandles later spreads them perpendicular to
		// the baseline.
		Handle a1 = new Handle(x, y, context);
		addHandle(a1);
		
		Handle a2 = new Handle(x, y, context);
		addHandle(a2);
		// The border edges run a1→a2→b2→b1→a1, one consistent winding, which lets contains apply
		// the same side test to all four.
		addEdge(new ConnectorLine(a1, a2));
		
		Handle b1 = new Handle(x, y, context);
		addHandle(b1);
		Handle b2 = new Handle(x, y, context);
		addHandle(b2);
		addEdge(new ConnectorLine(b2, b1));
		
		addEdge(new ConnectorLine(b1, a1));
		addEdge(new ConnectorLine(a2, b2));
		
		if (oa) SessionState.toggled = !SessionState.toggled;
	}

	@Override
	public void setActiveHandle(int h) {
		boolean oa = Config.optionToggled;
		ConnectorLine baseline = (ConnectorLine) getEdges().get(0);
		ConnectorLine e1 = (ConnectorLine) getEdges().get(1);
		ConnectorLine e2 = (ConnectorLine) getEdges().get(2);
		
		if (!oa && h < 2) {
			if (!getActive()) {
				placeEndHandles();
			}
			else {
				// Projects the moved end handle onto the previous baseline, so the drag only
				// slides it along that line's direction; the snapshot is refreshed afterwards.
				updateHandle(h, baseLine);
				
				if (h == 0)
					deselect();
			}
		}
		//handle behavior of the reference handles
		else if (!oa && h < 6) {
			Point2DDouble nm0 = e1.getCenter();
			Point2DDouble nm1 = e2.getCenter();
			
			scratchStart.setPosition(nm0.x, nm0.y);
			scratchEnd.setPosition(nm1.x, nm1.y);
			
			double angle = baseline.angleTo(new ConnectorLine(scratchEnd, scratchStart));
			
			// Dragging the upper pair (handles 2 and 3) rotates the baseline about the lower
			// pair's centre, and dragging the lower pair rotates it about the upper pair's centre.
			baseline.orbitAround((h < 4 ? nm1 : nm0), angle);
		}
		
		int first = (oa && h > 2) ? h : 0;
		for (int i = first; i < handles.length; i++) {
			handles[i].copyPosition(getHandles().get(i));
			
			if (oa) break;
		}
	}
	
	/**
	 * Moves the handle onto its projection on the given line.
	 * 
	 * @param i index of the handle
	 * @param line line to project onto
	 */
	protected void updateHandle(int i, ConnectorLine line) {
		Handle handle = getHandles().get(i);
		Point2DDouble p2 = line.projectPoint(handle.getPosition());
		handle.setPosition(p2.x, p2.y);
	}

	protected void placeEndHandles() {

		//base line
		ConnectorLine baseline = (ConnectorLine) getEdges().get(0);
		Point position, middlePoint;
		Handle handle, base;
		int size;

		//upper line
		position = baseline.pointAt(ratios.get(0));
		handle = getHandles().get(2);
			
		// The upper pair is 12 units either side of the midpoint, and the lower pair 8 units
		// either side of the point at 0.2, so the area narrows towards the base.
		size = context.unitsToPixels(12, (byte) 1);
		
		base = baseline.handleAt(position, 90, size, baseline.getStartHandle().getTransform());
		handle.setScreenPosition(base.getScreenPosition().x, base.getScreenPosition().y);
		
		//other side handle
		handle = getHandles().get(3);
		base = baseline.handleAt(position, -90, size, baseline.getStartHandle().getTransform());
		
		handle.setScreenPosition(base.getScreenPosition().x, base.getScreenPosition().y);
		
		//lower line
		size = context.unitsToPixels(8, (byte) 1);
		middlePoint = baseline.pointAt(ratios.get(1));
		handle = getHandles().get(4);
		base = baseline.handleAt(middlePoint, 90, size, baseline.getStartHandle().getTransform());
		handle.setScreenPosition(base.getScreenPosition().x, base.getScreenPosition().y);
		
		//other side handle
		handle = getHandles().get(5);
		base = baseline.handleAt(middlePoint, -90, size, baseline.getStartHandle().getTransform());
		
		handle.setScreenPosition(base.getScreenPosition().x, base.getScreenPosition().y);
	}

	/**
	 * Fills the slice range area translucently and paints the marker.
	 */
	@Override
	public void paint(Graphics g) {
		// The fill goes on first so that the outline drawn by super.paint lies on top of it.
		prepareGraphics(g);
		
		Graphics2D gg = (Graphics2D) g;
		
		Polygon p = buildPolygon();    
		
		Color c = gg.getColor();
		
		// Keeps the current colour but sets alpha to 50 of 255, so the image stays visible through
		// the fill.
		gg.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 50));
		
		gg.fill(p);
		
		super.paint(g);
	}

	private Polygon buildPolygon() {
		
		Handle start = getHandles().get(2);
		Handle start0 = getHandles().get(3);
		Handle e = getHandles().get(4);
		Handle e0 = getHandles().get(5);
		
		// Order 2, 3, 5, 4 goes round the quadrilateral: 2 and 4 lie on the +90 side, 3 and 5 on
		// the -90 side, so the outline never crosses itself.
		int[] x = new int[]{start.getScreenPosition().x, start0.getScreenPosition().x, e0.getScreenPosition().x, e.getScreenPosition().x};
		int[] y = new int[]{start.getScreenPosition().y, start0.getScreenPosition().y, e0.getScreenPosition().y, e.getScreenPosition().y};
		
		Polygon p = new Polygon(x,y,4);
		return p;
	}

	@Override
	public void deselect() {
		boolean oa = Config.optionToggled;
	
		Handle startMid = getHandles().get(0);
		Handle endMid = getHandles().get(1);
		
		Handle firstHorizontal = getHandles().get(2);
		Handle lastHorizontal = getHandles().get(4);
		
		// Line to point distance.
		double mh = (GeometryUtils.distanceToLine(firstHorizontal.getPosition(), startMid.getPosition(), endMid.getPosition()));
		
		double mr = (GeometryUtils.distanceToLine(lastHorizontal.getPosition(), startMid.getPosition(), endMid.getPosition()));
		
		ConnectorLine baseline = (ConnectorLine) getEdges().get(0);
		
		for (int i = 0; i < handles.length; i++) {	
			handles[i].copyPosition(getHandles().get(i));
			if (oa) {
				return;
			}
		}
		
		//scale
		widthScale = (mh * 2);
		heightScale = (mr * 2);	
	}
	
	@Override
	public void setHovered(boolean s) {
	}

	@Override
	public void setLabelText(String[] lblTxt) {
	}
	
	@Override
	public boolean contains(int x, int y) {
		boolean oa = Config.optionToggled;
		
		if (!oa && super.contains(x, y))
			return true;
		
		Vector<?> edges = getEdges();
		// Edges 1 to 4 are the border edges that updateState added after the baseline at index 0.
		for (int i = 1; i < 5; i++) {
			ConnectorLine e = (ConnectorLine) edges.get(i);
			
			//the point has to lie on the inner side of every border edge
			boolean b = GeometryUtils.sideOfLine(new Point2DDouble(x, y),
					new Point2DDouble(e.getP1().getX(), e.getP1().getY()), new Point2DDouble(e.getP2().getX(), e.getP2().getY()));
			if (oa)
				return b;
			
			if (!b)
				return false;
		}
		
		return true;
	}
	
	@Override
	public double getExtent() {
		return 20;
	}

	@Override
	public String getTypeName() {
		return super.getTypeName();
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
}
