/*
 * White, green-bordered panel that paints a fixed image through a stored affine transform.
 * updateTransform replaces the transform and moves the panel to a given position, and
 * paintComponent applies the transform on the next repaint.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ImagePreviewPanel extends JPanel {
	public static Logger logger = Logger
			.getLogger(ImagePreviewPanel.class
					.getName());

	private static final long serialVersionUID = 1L;
	

	private BufferedImage image;
	private AffineTransform transform = new AffineTransform();

	private int offsetX;
	private int offsetY;

	private static final double DEFAULT_SCALE = 1.0;
	private static final Dimension PREFERRED_SIZE = new Dimension(300, 300);

	public ImagePreviewPanel(BufferedImage image) {
		setSize(PREFERRED_SIZE);
		
		setBackground(Color.WHITE);
		Border border=BorderFactory.createMatteBorder(2,2,2,2,Color.green);
		setBorder(border);
		// Runs after setSize, so with the 300x300 default both offsets are 150.
		offsetX = (int) Math.round(getWidth() / 2.0);
		offsetY = (int) Math.round(getHeight() / 2.0);
		this.image = image;
		
		setVisible(true);
		setOpaque(true);
		

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		// The op is built on every paint, so it always uses the current transform. Bilinear
		// interpolation smooths scaled pixels.
		AffineTransformOp op = new AffineTransformOp(transform,
				new RenderingHints(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR));
		g2d.drawImage(image, op, 0, 0);
	}
	
	public void updateTransform(int x, int y, AffineTransform others) {
		// Works on a clone, so the translate below leaves the caller's transform unchanged.
		transform=(AffineTransform)others.clone();
		
    	double sx=transform.getScaleX();
    	double sy=transform.getScaleY();
		
		// The shift is the position times the transform's scale: x 10 with scale 2 translates by
		// -20.
		double xScaled =-( (double) x)*sx ;
		double yScaled =-((double) y)*sy ;
		transform.translate((int)Math.round(xScaled), (int)Math.round(yScaled));
		setLocation(x, y);
		
			super.repaint();
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
	}

	@Override
	public void setLocation(Point point) {
		// Routes through the int overload so both forms share one path.
		setLocation(point.x,point.y);
	}
}
