/*
 * Contract for objects that can be set active or inactive, or simply activated.
 */
package pl.com.norsalix.exhibeon;

public interface Switchable
{
	public void setActive(boolean active);
	public void activate();
}
