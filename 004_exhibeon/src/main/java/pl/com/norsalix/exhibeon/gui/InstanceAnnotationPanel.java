/*
 * Annotation overlay for a single image cell. It fills the corner and slider annotation areas from
 * the cell, then writes a per-instance label into item 2 at the top-left position.
 * refreshAnnotations checks the cell, rebuilds, runs each area update and finishes with font
 * rescaling. drawInstanceText takes the label from the instance's laterality and view position, or
 * from its parent's description.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import pl.com.norsalix.exhibeon.configuration.jaxb.AnnotationPositionType;
import pl.com.norsalix.med.pacsData.Instance;

public class InstanceAnnotationPanel extends ImageAnnotationPanel {

	private static final long serialVersionUID = 7320566974610853181L;

	private static final String[] strings;
	// Decodes the obfuscated string table.
	static {
		String[] sa = { "", "", "", "", "", "", "", "" };
		for (int ix = 0; ix < sa.length; ix++) {
			char[] chars = sa[ix].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= (char) (pos % 5 == 0 ? 0x3D : pos % 5 == 1 ? 0x2C : pos % 5 == 2 ? 0x36 : pos % 5 == 3 ? 0x56 : 0x17);
			}
			sa[ix] = new String(chars).intern();
		}
		strings = sa;
	}

	public InstanceAnnotationPanel() {
		super();
		// Removes item 12 from the inherited map, so this panel does not keep it.
		itemsByKey.remove(Integer.valueOf(12));
	}

	@Override
	public void refreshAnnotations(ImagePanel2 cell) {
		boolean active = AnnotationSwitches.active;
		// When the global switch is set, the validity checks are skipped.
		if (!active) {
			if (cell == null) {
				clearAll();
				return;
			}
			if (cell.getInstance() == null) {
				clearAll();
				return;
			}
			if (cell.getFrameImage() == null) {
				clearAll();
				return;
			}
			buildAnnotations(cell);
		}
		
		Instance instance = cell.getInstance();
		updateLeftSlider(cell);
		updateBottomLeft(cell);
		updateBottomRight(cell);
		updateRightSlider(cell);
		updateTopLeft(cell);
		updateTopRight(instance);
		updateSideLabels(cell.getFrameImage());
		drawInstanceText(instance);
		// Runs last so font sizes are fitted after every area has its text.
		rescaleFonts();
	}

	protected void drawInstanceText(Instance instance) {
		boolean active = AnnotationSwitches.active;
		if (instance == null) {
			clearItem(2);
			return;
		}
		Vector<String> texts = new Vector<String>();
		Vector<Font> textFonts = new Vector<Font>();
		Vector<Color> textColors = new Vector<Color>();
		Color color = textColor;
		Font font = detailFont;

		String imageLaterality;
		String viewPosition;
		String parentDesc;
		String properLabel;
		boolean r;
		

		imageLaterality= instance.getImageLaterality();
		viewPosition= instance.getViewPosition();
		// Requires a parent with a non-null description.
		parentDesc=instance.getParent().getDescription().trim();
		
		outbreak: do {
				// A null laterality or view position is concatenated as the text null.
				properLabel = imageLaterality + viewPosition;
				r=properLabel.trim().equalsIgnoreCase(strings[7]);
				if(active) {
					break outbreak;
				}
				if(r && properLabel.trim().equalsIgnoreCase(strings[2])
						&& properLabel.trim().equalsIgnoreCase(strings[4])
						&& properLabel.trim().equalsIgnoreCase(strings[5])) {
					r = "".equals(properLabel);
					break outbreak;
				}
				
				// The parent description is searched in a fixed order, and the first match
				// replaces the label.
				if(parentDesc.contains(strings[1])) {
					properLabel = strings[1];
				}else if(parentDesc.contains(strings[0])) {
					properLabel = strings[0];
				}else if(parentDesc.contains(strings[3])) {
					properLabel = strings[3];
				}else if(parentDesc.contains(strings[6])) {
					properLabel = strings[6];
				}
				r = "".equals(properLabel);
			}while(false);

		// An empty label writes nothing and leaves item 2 as it was.
		if (!r) {
			addText(texts, textFonts, textColors, properLabel, font, color);
			addAnnotationsAt(texts, textFonts, textColors, font,
					AnnotationPositionType.TOP_LEFT);
			setItemTexts(2, texts, textFonts,
					textColors);
		}
	}
	
	
}
