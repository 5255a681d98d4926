/*
 * Empty interface with no members; implementing it adds no methods.
 */
package pl.com.norsalix.exhibeon;

public interface Marker {

}
