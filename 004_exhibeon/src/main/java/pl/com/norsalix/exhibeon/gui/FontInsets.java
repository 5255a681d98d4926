package pl.com.norsalix.exhibeon.gui;

import java.awt.Font;
import java.awt.Insets;

/**
 * Describes insets directly in terms of font size,
 * for a concerted change in layout.
 */
public class FontInsets {
	private int insetUnit;
	
	public FontInsets(Font font){
		double sz = font.getSize();
		insetUnit = (int)Math.rint(sz/6.);		
	}
	
	public Insets createInsets(int top, int left, int bottom, int right){
		return new Insets(insetUnit*top, insetUnit*left, insetUnit*bottom, insetUnit*right);
	}
}
