/*
 * Event that carries a Handle and an AnnotationShape, with the shape also serving as the event
 * source.
 */
package pl.com.norsalix.exhibeon;

import java.util.EventObject;

public class ImageEvent extends EventObject
{

	Handle imageSource;
	AnnotationShape controller;
	public ImageEvent(Handle source,AnnotationShape con)
	{
		super(con);
		imageSource = source;
		controller = con;
	}
}
