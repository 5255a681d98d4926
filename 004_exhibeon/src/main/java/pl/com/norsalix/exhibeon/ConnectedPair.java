/*
 * Links two connector lines so that an event on either one moves the other, each line paired with
 * the projector that gives its reference point.
 */
package pl.com.norsalix.exhibeon;

import java.util.HashMap;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class ConnectedPair extends ViewListener
{
	HashMap<ConnectorLine, PointProjector> positions ;
	HashMap<ConnectorLine, ConnectorLine> partners ;

	public ConnectedPair(ConnectorLine handle1, PointProjector proj1, ConnectorLine handle2, PointProjector proj2)
	{
		positions = new HashMap<ConnectorLine, PointProjector>(2) ;
		partners = new HashMap<ConnectorLine, ConnectorLine>(2) ;
		partners.put(handle1, handle2);
		partners.put(handle2, handle1);
		positions.put(handle1, proj1);
		positions.put(handle2, proj2);
	}

	@Override
	public void handleEvent(ConnectorLine source)
	{
		ConnectorLine partner ;
		partner = partners.get(source);

		PointProjector projSource = positions.get(source);
		PointProjector projPartner = positions.get(partner) ;

		// The offset is the source point minus the partner point, e.g. (5,3) and (2,1) give (3,2),
		// and the partner is translated by it; source must be one of the two constructor handles.
		Point2DDouble d = projSource.toPoint().substract(projPartner.toPoint());
		partner.translate(d.x, d.y);
	}

	@Override
	public void handleImage(Handle handle)
	{
	}
}
