package pl.com.norsalix.exhibeon;

import ij.io.FileInfo;

import java.awt.Component;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.OverlayContainer;
import pl.com.norsalix.med.utils.coords.Point2DDouble;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/**
 * Cross-Section Line Annotation
 */
@SuppressWarnings("serial")
public class CrossSectionSynchronizer implements Switchable {
		 	
	public static Logger log = Logger.getLogger(CrossSectionSynchronizer.class.getName());
	
	CineGridPanel leftView;
	CineGridPanel rightView;
	Point3DDouble origin, offset;
	boolean enabled = true;
	
	private static final String[] TEXTS = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};
	
	//strings are stored xor-ed with a repeating 5 character pattern
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public CrossSectionSynchronizer(CineGridPanel left, CineGridPanel right) {
		int skip = StateBroadcaster.skipFlag;
		
		leftView = left;
		rightView = right;
		origin = new Point3DDouble(0,0,0);
		offset = new Point3DDouble(0,0,0);
		
		activate();
		
		if (SessionState.toggled)
			StateBroadcaster.skipFlag = skip + 1;
	}

	//Main method. Updates the views and annotation
	@Override
	public void activate() {
		int skip = StateBroadcaster.skipFlag;
		
		if (skip == 0 && rightView == null)
				return;
		
		ImagePanel2 rightComponent = rightView.getCurrentCell();
		//current image
		FrameImage rightFrame = rightComponent.getFrameImage();
				
		if (rightFrame == null)
			return;

		Component[] cells = leftView.getComponents();
		
		FrameImage leftFrame;
		
		for (int i = 0; i < cells.length; i++ ) {
			ImagePanel2 cell = (ImagePanel2) cells[i];
			
			if (skip != 0) {
				rightComponent.repaint();
				break;
			}
			
			if (!enabled) {
				cell.overlay.setVisible(false);
				cell.repaint();
				rightComponent.repaint();
				continue;
			}
			
			//cell without an image
			leftFrame = cell.getFrameImage();

			if (leftFrame == null) {
				log.debug(TEXTS[6] + leftFrame + TEXTS[3] + rightView + "");
				log.debug(TEXTS[2]);
				cell.overlay.setVisible(false);
				continue;
			}
			
			//the annotation is for images within the same study only
			if (!leftFrame.getInstance().getRelatedStudy().equals(rightFrame.getInstance().getRelatedStudy())) {
				log.debug(TEXTS[4]);
				cell.overlay.setVisible(false);
				continue;
			}
			
			//if the normal vectors of the compared frames are the same, they do not cross at all
			if (rightFrame.getNormalVector().equalsTolerance(leftFrame.getNormalVector(), .1)) {
				log.debug(TEXTS[1]);
				cell.overlay.setVisible(false);
				continue;
			}
			
			FileInfo rightp = rightFrame.getImagePlus().getFileInfo();
			FileInfo leftp  = leftFrame.getImagePlus().getFileInfo();
			
			// Frame of reference
			String rf = rightp.frameOfReferenceUID;
			String lf = leftp.frameOfReferenceUID;
				
			if (!rf.equals(lf)) {		
				log.debug(TEXTS[0] + lf + TEXTS[5] + rf + "");
				cell.overlay.setVisible(false);
				continue;
			}				
			
			ImageViewport vfn = cell.getViewport();
			//if cell has no annotation display, initialize annotation
			LineAnnotation s;
			OverlayContainer overlay = cell.overlay;

			if (overlay.getComponentCount() == 0) {
				s = new LineAnnotation(vfn, rightFrame.getImagePlus().getFileInfo().sliceThickness);
				overlay.add(s);
				cell.refresh();
			}
			else {
				s = (LineAnnotation) overlay.getComponent(0);
			}
			
			cell.overlay.setVisible(true);
			
			drawCrossSection(leftFrame, rightFrame, s, cell);
		}
		
		//the overlays of the right view cells are hidden
		for (int i = 0; i < rightView.getComponentCount(); i++) {
			ImagePanel2 ip = (ImagePanel2) rightView.getComponent(i);
			ip.overlay.setVisible(false);
			
			if (skip != 0) break;
		}
	}

	@Override
	public void setActive(boolean b) {
		enabled = b;
	}

	/**
	 * Places the annotation on the line where the two frames intersect.
	 * 
	 * @param frame frame shown in the annotated cell
	 * @param f2 frame whose intersection is shown
	 * @param annotation annotation to update
	 * @param cell annotated cell
	 */
	private void drawCrossSection(FrameImage frame, FrameImage f2, LineAnnotation annotation, ImagePanel2 cell) {
		int skip = StateBroadcaster.skipFlag;
		
		double f = f2.getImagePlus().getFileInfo().sliceThickness;
		ImageViewport context = cell.getViewport();

		//build an array of common section points
		Point2DDouble[] p = frame.getCrossectionPointsFarameCoordinates(f2);
		
		if (skip == 0 && p == null)
		{			
			log.debug(TEXTS[8]);
			cell.overlay.setVisible(false);
			return;
		}
		 
		Point2DDouble a1 = p[0], a2 = p[1];
		
		if (skip != 0)
			return;
		
		if (a1 == null || a2 == null ) {			
			cell.overlay.setVisible(false);
			return;
		}
		
		String label = f2.getInstance().getInsNRString();		
		
		annotation.context = context;
		annotation.setText(label);
		annotation.setEndpoints(a1.x, a1.y, a2.x, a2.y, f);
		
		log.debug(String.format(TEXTS[7], a1.x, a1.y, a2.x, a2.y));
				
		//a selected left view is not repainted
		if (leftView.isSelected()) {
			return;
		}
		
		leftView.repaint();
	}
}
