/*
 * Sets up a measuring line whose first edge is marked at each end by two short connector lines.
 * The two lines at each end are angled either side of the edge. Typing a length into the editable
 * label calibrates the image viewport from that edge. updateHandles creates the four side handles
 * and their connector lines on first use. Later calls move those same handle objects in place, so
 * the connector lines that reference them follow the edge. paint builds the connector lines lazily
 * if none exist yet.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Graphics;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class CalibrationView extends MeterPanel
{
	protected Handle pointA;

	protected Handle pointB;

	protected Handle pointC;

	protected Handle pointD;

	protected ConnectorLine curveA;

	protected ConnectorLine curveB;

	protected ConnectorLine curveC;

	protected ConnectorLine curveD;

	private static final String[] strings4 = {
			"x||x", "R@(", "\002\026+\027" };

	public static final String title2 = strings4[2];

	/**
	 * Shared by every instance, since both are static. Near the start handle the marks use plus
	 * and minus this value, and near the end handle 180 plus and minus it.
	 */
	public static double angle = 20.0;
	public static int radius = 12;

	public CalibrationView( int x1, int y1, int x2, int y2, ImageViewport context )
	{
		super( x1, y1, x2, y2, context );
		setOrder( 2 );
		label.setEditable( true );
	}

	public void updateHandles()
	{
		if( edges.size() < 1 )
			return;

		// The first call needs only the first edge. Later calls reuse the existing Handle objects
		// instead of replacing them, which keeps curveA to curveD attached to the points they
		// draw.
		if( (pointC == null || pointD == null) )
		{
			pointA = edges.get( 0 ).handleAtAngle( 1, angle, radius );
			pointB = edges.get( 0 ).handleAtAngle( 1, -angle, radius );
			pointC = edges.get( 0 ).handleAtAngle( 2, 180 - angle, radius );
			pointD = edges.get( 0 ).handleAtAngle( 2, 180 + angle, radius );

			curveA = new ConnectorLine( edges.get( 0 ).startHandle, pointA );
			curveB = new ConnectorLine( edges.get( 0 ).startHandle, pointB );
			curveC = new ConnectorLine( edges.get( 0 ).endHandle, pointC );
			curveD = new ConnectorLine( edges.get( 0 ).endHandle, pointD );
			return;
		}

		final Handle patA = edges.get( 0 ).handleAtAngle( 1, angle, radius );
		final Handle patB = edges.get( 0 ).handleAtAngle( 1, -angle, radius );
		final Handle patC = edges.get( 0 ).handleAtAngle( 2, 180 + angle, radius );
		final Handle patD = edges.get( 0 ).handleAtAngle( 2, 180 - angle, radius );

		// Each point first copies from its edge end handle, then has its coordinates overwritten
		// with the freshly computed position.
		pointA.copyPosition( edges.get( 0 ).getStartHandle() );
		pointB.copyPosition( edges.get( 0 ).getStartHandle() );
		pointC.copyPosition( edges.get( 0 ).getEndHandle() );
		pointD.copyPosition( edges.get( 0 ).getEndHandle() );
		pointA.setPosition( patA.getPosition().x, patA.getPosition().y );
		pointB.setPosition( patB.getPosition().x, patB.getPosition().y );
		pointC.setPosition( patC.getPosition().x, patC.getPosition().y );
		pointD.setPosition( patD.getPosition().x, patD.getPosition().y );
	}

	public void paint( Graphics g2 )
	{
		prepareGraphics( g2 );
		Handle handleLeft = handles.get( 1 );
		Handle handleRight = handles.get( 0 );
		handleLeft.paint( g2 );
		handleRight.paint( g2 );

		// Curves are created lazily on the first paint, through updateHandles.
		if( curveA == null || curveB == null || curveC == null || curveD == null )
			updateHandles();

		curveA.paint( g2 );
		curveB.paint( g2 );
		curveC.paint( g2 );
		curveD.paint( g2 );

		final ConnectorLine edgeLine = edges.get( 0 );
		edgeLine.paint( g2 );
		label.paint( g2 );
		paintChildren( g2 );
	}

	public void setActiveHandle( int repeatCount )
	{
		updateHandles();
	}

	/**
	 * Only the first entry is used, and an empty array changes nothing. Text that fails to parse
	 * resets the viewport to a 1.0 scale with empty units and clears the flipped flag.
	 */
	public void setLabelText( String[] result )
	{
		if( result.length <= 0 )
			return;

		final String text = result[0];
		double calibration = 0;
		try
		{
			calibration = AppUtilities.parseNumber( text, '.' );
		}
		catch( NumberFormatException e )
		{
			log.info( strings4[2] );
			getContext().setCalibration( 1.0, 1.0, "" );
			getContext().setFlipped( false );
			this.refreshLabel( false );
			return;
		}

		final String units = strings4[1];
		// For example, typing 50 on a 200-pixel edge at zoom 2.0 gives 50 / 200 * 2.0 = 0.5 for
		// both axes.
		final double scale = toScreenUnits( calibration );

		getContext().setCalibration( scale, scale, units );
		getContext().setFlipped( true );
		this.refreshLabel( false );
		repaint();
	}

	private double toScreenUnits( double i )
	{
		return i / edges.get( 0 ).getLength() * context.getViewer().getZoom();
	}

	public String getTypeName()
	{
		return title2;
	}

	public String getDisplayName()
	{
		return TranslationLoader.translate( strings4[0] );
	}
}
