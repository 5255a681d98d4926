package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The shutter layer of a cell: the shutter drawn with the shutter tool (shown while it is the attachment of the
 * cell) and an optional overlay component. Delete removes the overlay, shift-Delete everything.
 */
public class ContainerPanel extends BaseComponent implements Positionable {
	private static final long serialVersionUID = 1L;
	public FrameComponent shutter;
	public Component overlay;
	public Object selected;
	/** what the cell carries (the shutter) */
	public Object attachment;

	public ContainerPanel() {
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "clearOverlay");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), "clearAll");
		getActionMap().put("clearOverlay", new ClearOverlayAction(this));
		getActionMap().put("clearAll", new ClearAction2(this));
	}

	/** the shutter joined or changed */
	public void refreshLayout() {
		attachment = shutter;
		setSize2(getWidth(), getHeight());
		repaint();
	}

	/** removes the shutter */
	public void reset() {
		removeAll();
		shutter = null;
		overlay = null;
		selected = attachment = null;
		repaint();
	}

	/** the cell is emptied */
	public void release() {
		reset();
	}

	/** b: the shutter drawn becomes the attachment of the cell */
	public void setFlag(boolean b) {
		attachment = b ? shutter : null;
	}

	@Override
	public void setSize2(int w, int h) {
		setBounds(0, 0, w, h);
		if (shutter != null) shutter.resizeAll(w, h);
	}

	@Override
	public void setPanelSize(int w, int h) {
		setSize2(w, h);
	}

	@Override
	public int getMode() {
		return 3;
	}
}
