/*
 * Abstract callback with handlers for ConnectorLine events and Handle images, plus one static
 * enabled flag shared by all listeners.
 */
package pl.com.norsalix.exhibeon;

public abstract class ViewListener {

	public abstract void handleEvent(ConnectorLine point);

	public abstract void handleImage(Handle mwlFile);

	public static boolean enabled;


}
