/*
 * Abstract ImageCheckBox subclass that adds nothing and passes the normal and pressed images
 * straight to the parent constructor.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Image;

public abstract class AbstractImageCheckBox extends ImageCheckBox
{
	public AbstractImageCheckBox(Image normal, Image pressed)
	{
		super(normal, pressed);
	}
}
