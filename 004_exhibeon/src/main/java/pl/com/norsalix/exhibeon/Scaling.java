/*
 * A CineCell built with the fixed value 1 and the given name.
 */
package pl.com.norsalix.exhibeon;

public class Scaling extends CineCell {

	public Scaling(String name) {
		super(1,name);

	}

}
