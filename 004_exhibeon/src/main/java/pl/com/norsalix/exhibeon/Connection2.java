/*
 * Pairs a start projector and port shape with an end projector and port shape, plus an x/y offset,
 * and registers as a ViewListener with its own event and image handlers.
 */
package pl.com.norsalix.exhibeon;

public class Connection2 extends ViewListener {

	PointProjector from;
	PointProjector to;
	AnnotationShape fromPort;
	AnnotationShape toPort;
	/**
	 * Both offsets stay zero when the four-argument constructor is used.
	 */
	double offsetX=0, offsetY=0;
	
	public Connection2(PointProjector from, AnnotationShape fromPort, PointProjector to, AnnotationShape toPort) {
		this.from = from;
		this.to = to;
		this.fromPort = fromPort;
		this.toPort = toPort;
	}
	
	public Connection2(PointProjector from, AnnotationShape fromPort, PointProjector to, AnnotationShape toPort, double offsetX, double offsetY) {
		this.from = from;
		this.to = to;
		this.fromPort = fromPort;
		this.toPort = toPort;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	@Override
	public void handleEvent(ConnectorLine line) {
		
	}

	@Override
	public void handleImage(Handle h) {
	}


	
}
