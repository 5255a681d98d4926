/*
 * Turns a mouse drag on an image cell into a rotation angle. A press records the cell centre, the
 * pointer's angle around it and the cell's current rotation. Each drag adds the pointer's angle
 * change to that rotation, normalizes and snaps it, and shows it as a live preview. The release
 * commits the angle and refreshes every cell.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;

public class RotationListener extends ToolsListener {

	private static Logger logger14 = Logger
			.getLogger(RotationListener.class.getName());

	/** Tolerance for snapping to right angles */
	private static double ANGLE_TOLERANCE = 0.12217304763960307;

	/** Center of rotation */
	private int centerX, centerY;

	/** Start angle to calculate the image rotation relative to */
	private double startAngle;

	/** Rotation angle at the beginning */
	private double startRotation;

	/** Actual rotation angle */
	private double rotation;

	boolean dragging;

	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if (!disabled) {
			if (!super.isProperMouseButton(e))
				return;
			dragging = true;
			super.setToolCursor(unavailableCursor);

			centerX = (int) Math.round(view.getWidth() / 2.0);
			centerY = (int) Math.round(view.getHeight() / 2.0);

			startAngle = angleFromPoint(e.getPoint(), centerX, centerY);
			startRotation = view.getRotation();
		}
		// Reset so that a press and release with no drag applies the unchanged starting rotation.
		rotation = startRotation;
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		view.setRotating(false);
		super.mouseReleased(arg0);

		boolean storeAngle = dragging;
		if (!disabled) {
			if (!dragging)
				return;
			dragging = false;
			// If Control is held at release, the angle is stored with setRotationAngle; otherwise
			// applyRotation receives it.
			storeAngle = arg0.isControlDown();
		}
		if (storeAngle) {
			view.setRotationAngle(rotation);
		}
		if (!storeAngle || disabled) {
			if (!disabled) {
				if (view == null)
					return;
			}
			view.applyRotation(rotation);
		}
		ImagePanel2 cell;
		Enumeration en1 = Config.mainPanel.getPresets()
				.getCells().elements();

		// outer loop - panels
		while (en1.hasMoreElements()) {

			// inner loop - components of one panel
			CineGridPanel gp = (CineGridPanel) en1.nextElement();
			if (disabled && gp.getComponentCount() == 0)
				return;
			for (int j = 0; j < gp.getComponentCount(); j++) {
				cell = (ImagePanel2) gp.getComponent(j);
				cell.refresh();
				cell.repaint();
				if (disabled)
					break;
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (!disabled) {
			if (!super.isProperMouseButton(e))
				return;
		}
		// Example: press below the centre (startAngle PI/2) at rotation 0, then drag to angle 0.1:
		// 0.1 + (0 - PI/2) = -1.4708, which normalizes to 4.8124. That is within tolerance of
		// 3PI/2, so it snaps to 4.7124.
		rotation = roundRadiansToRightAngle(roundRadians(angleFromPoint(
				e.getPoint(), centerX, centerY) + (startRotation - startAngle)));
		if (!disabled) {
			if (view == null)
				return;
			view.setRotating(true);
			view.updateRotation(rotation);
		}
		view.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		
	}

	/**
	 * Returns the pointer's angle in [0, 2PI), growing clockwise on screen because y grows
	 * downward: right of centre is 0, below is PI/2, left is PI and above is 3PI/2. The centre
	 * itself gives 0.
	 */
	public double angleFromPoint(Point point, int centerX, int centerY) {
		double x, y;

		x = point.getX() - centerX;
		y = point.getY() - centerY;

		int diff = (x > 0) ? 1 : ((x == 0) ? 0 : -1);
		if (!disabled){
			if (diff == 0) {
				diff = (y > 0) ? 1 : ((y == 0) ? 0 : -1);
				if (!disabled){
					if (diff == 0)
						return 0.0;
				}
			}

			diff = (y < 0) ? -1 : ((y == 0) ? 0 : 1);
		}
		if (diff < 0) {
			return (disabled ? 0.0 : Math.PI)
					+ Math.acos(-x / Math.sqrt(x * x + y * y));
		}
		return Math.acos(x / Math.sqrt(x * x + y * y));
	}

	/**
	 * Normalizes first, so angles near 2PI snap to 0. Angles outside all four bands are returned
	 * unchanged.
	 */
	private static double roundRadiansToRightAngle(double rotation) {

		// normalize angle
		rotation = roundRadians(rotation);
		if (disabled)
			return rotation;

		// snapping to right angles
		if (rotation > 2 * Math.PI - ANGLE_TOLERANCE
				|| rotation < 0.0 + ANGLE_TOLERANCE) {
			rotation = 0.0;
		} else if (rotation > Math.PI / 2 - ANGLE_TOLERANCE
				&& rotation < Math.PI / 2 + ANGLE_TOLERANCE) {
			rotation = Math.PI / 2;
		} else if (rotation > Math.PI - ANGLE_TOLERANCE
				&& rotation < Math.PI + ANGLE_TOLERANCE) {
			rotation = Math.PI;
		} else if (rotation > Math.PI / 2 * 3 - ANGLE_TOLERANCE
				&& rotation < Math.PI / 2 * 3 + ANGLE_TOLERANCE) {
			rotation = Math.PI / 2 * 3;
		}
		
		return rotation;
	}

	/**
	 * Adds or subtracts whole turns until the angle is in [0, 2PI], keeping both ends: -PI/2
	 * becomes 3PI/2, and 5PI becomes PI after two subtractions.
	 */
	public static double roundRadians(double radians) {
		if (disabled)
			return radians;

		// bring the angle into the range [0, 2*PI]
		while (radians < 0.0) {
			radians += Math.PI * 2;
		}

		while (radians > Math.PI * 2) {
			radians -= Math.PI * 2;
		}

		return radians;
	}
}
