/*
 * Lets the user draw a rectangular shutter on an image cell's overlay by dragging. The first drag
 * creates a FrameComponent at the pointer and adds it to the overlay. Later drags stretch it from
 * its first handle to the pointer until mouseReleased marks it active, after which drags no longer
 * reshape it. The view, overlay and tool options come from the base class's mousePressed, and mode
 * decides whether a shutter may be created.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.exhibeon.Handle;
import pl.com.norsalix.exhibeon.gui.FrameComponent;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;

public class ShutterListener extends ToolsListener {
	/**
	 * Built once in the static block by XOR-ing each character with a key picked by its position
	 * modulo 5, then interned.
	 */
	private static final String[] lookupStrings;

	// the strings are stored XOR-encoded
	static {
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 11;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			decoded[n] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	public ShutterListener() {
	}

	public ShutterListener(String mode) {
		super(mode);
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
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

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!disabled){
			if (!isProperMouseButton(e))
				return;
			if (view == null)
				return;
			if (overlay == null)
				return;
		}
		// A hidden overlay shows the unavailable cursor and returns before the base class can
		// apply the tool cursor.
		if (!overlay.isVisible()) {
			super.setUnavailableCursor();
			return;
		}
		super.mouseDragged(e);
		if (!disabled){
			if (view.getViewport() == null)
				return;
			if (overlay.shutter == null) {
				// The first drag creates a zero-size shutter at the pointer.
				setShutter(e.getX(), e.getY(), e.getX(), e.getY());
				return;
			}
			if (!overlay.shutter.getActive()) {
				// The start stays at the first handle's screen position, rounded, so only the end
				// follows the pointer.
				setShutter(Math.round(((Handle) overlay.shutter.getHandles().get(0))
						.getScreenPosition().x), Math.round(((Handle) overlay.shutter
						.getHandles().get(0)).getScreenPosition().y), e.getX(),
						e.getY());
			}
		}

	}

	/**
	 * Returns null when there is no view or viewport, or when mode equals lookupStrings[2]. A new
	 * FrameComponent is built only when mode equals lookupStrings[1].
	 */
	public FrameComponent setShutter(int sx, int sy, int ex, int ey) {
		if (!disabled){
			if (view == null) {
				return null;
			}
			if (mode.equals(lookupStrings[2]))
				return null;
			if (view.getViewport() == null)
				return null;
			if (overlay.shutter == null) {
				if (mode.equals(lookupStrings[1]))
					overlay.shutter = new FrameComponent(sx, sy, ex, ey,
							this.toolOptions);
				setUpShutterProps(overlay.shutter);
				if (disabled){
					overlay.shutter.moveStartHandle(sx, sy);
					overlay.shutter.moveEndHandle(ex, ey);
				}
			} else {
				overlay.shutter.moveStartHandle(sx, sy);
				overlay.shutter.moveEndHandle(ex, ey);
			}
		} else
			 overlay.shutter.moveEndHandle(ex, ey);
		return overlay.shutter;
	}

	private <T extends FrameComponent> void setUpShutterProps(
			T shutterComponent) {
		// Registering this listener lets mouse events on the frame itself reach the tool; the
		// frame is then sized to the overlay.
		shutterComponent.addMouseListener(this);
		overlay.add(shutterComponent);
		overlay.refreshLayout();
		shutterComponent.resizeAll(overlay.getWidth(),
				overlay.getHeight());
		overlay.validate();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		if (view == null || overlay == null)
			return;
		view.getCellModel().setFlag(true);
		if (!disabled) {
			if (overlay != null) {
				if (overlay.shutter != null) {
					// Once active, the shutter is no longer reshaped by mouseDragged.
					overlay.shutter.setActive(true);
				}
			}
			ReaderFactory.createReaderDefault(lookupStrings[0]);
		}
		overlay.repaint();
	}

	@Override
	public void switchOff() {
		super.switchOff();
		if (false) {
			Component[] comps = Config.mainPanel.getPresets()
					.getSelectedCell().getComponents();
			for (Component comp : comps) {
				if (disabled)
					return;
				if (comp instanceof ImagePanel2) {
					ImagePanel2 cell = (ImagePanel2) comp;
					if (cell.getCellModel() != null)
						cell.getCellModel().reset();
				}
			}
			if (!disabled)
				return;
		}
		final ImagePanel2 activeCell = Config.mainPanel
				.getPresets().getSelectedView();
		if (!disabled) {
			if (activeCell.getCellModel() == null)
				return;
		}
		// Only the selected view's cell model is reset, and only when it exists.
		activeCell.getCellModel().reset();
	}

}
