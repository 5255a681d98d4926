/*
 * Holds one scalar coordinate and turns it into a 2D point by projecting it onto a ConnectorLine,
 * either the stored one or one supplied per call.
 */
package pl.com.norsalix.exhibeon;

import pl.com.norsalix.med.utils.coords.Point2DDouble;

public class PointProjector {

    double coordinate = 0.0;
    
    ConnectorLine mapping;
    
    public PointProjector(double coordinate, ConnectorLine mapping) {
        this.coordinate = coordinate;
        this.mapping = mapping;
    }
    
    public Point2DDouble toPoint(ConnectorLine sourceMapping) {
        return sourceMapping.projectPoint(coordinate);
    }
    
    public Point2DDouble toPoint() {
        return mapping.projectPoint(coordinate);
    }
}
