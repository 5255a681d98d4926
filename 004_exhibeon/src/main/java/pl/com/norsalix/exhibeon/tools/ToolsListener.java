/*
 * Base for mouse tools that act on image cells. mousePressed takes the pressed ImagePanel2 from
 * the event source and stores it, with its frame image's panel, cell model, windowLevel and
 * viewport, in protected fields that subclass drag and release handlers use. mouseReleased
 * restores the default cursor and clears that panel's selection. The public static disabled flag
 * is shared by all tools and, when set, skips their null and button checks.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.gui.PresetSource;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.ImageViewport;
import pl.com.norsalix.exhibeon.gui.ContainerPanel;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.PageContainer;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public abstract class ToolsListener implements MouseListener,
		MouseMotionListener, ActionListener {
	public static Logger logger = Logger
			.getLogger(ToolsListener.class.getName());

	protected ImagePanel2 view;
	protected PageContainer toolSession;
	protected ContainerPanel overlay;
	protected PresetSource toolbarState;
	protected String mode;
	protected ImageViewport toolOptions;
	/**
	 * Set by configureOptions; until then it is 0, which matches only events with no mouse button
	 * held.
	 */
	protected int buttonMask;
	private Cursor toolCursor;
	Cursor unavailableCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public static boolean disabled;

	public ToolsListener() {

	}

	public ToolsListener(String mode) {
		this.mode = mode;
	}

	public void configureOptions(String mode, int buttonMask) {
		this.mode = mode;
		this.buttonMask = buttonMask;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() instanceof ImagePanel2) {
			view = (ImagePanel2) e.getSource();
			FrameImage frameImage = view.getFrameImage();
			if (!disabled) {
				// view is already replaced here, but the session, overlay and window level from
				// the previous press are kept.
				if (frameImage == null)
					return;
				toolSession = frameImage.getPanel();
				overlay = view.getCellModel();
				toolbarState = view.windowLevel;
			}
			toolOptions = view.viewport;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!disabled) {
			if (view == null)
				return;
		}
		view.setCursor(AppUtilities.defaultCursor);
		if (!disabled) {
			if (toolSession == null)
				return;
		}
		toolSession.clearSelection();
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
		if (!disabled) {
			if (view == null)
				return;
			if (toolCursor == null)
				return;
		}
		view.setCursor(toolCursor);
	}

	public boolean isProperMouseButton(InputEvent e) {
		// 7168 is the sum of the InputEvent BUTTON1, BUTTON2 and BUTTON3 down masks. The button
		// bits must equal buttonMask exactly, so with mask 1024 a left drag passes but a
		// left-plus-right drag (5120) fails.
		final int mouseMask = 7168;
		int ex = e.getModifiersEx() & mouseMask;
		int h = buttonMask;
		if (!disabled) {
			if (h == ex)
				return true;
			h = 0;
		}
		return (h & 1) != 0;
	}

	public void setUnavailableCursor() {
		if (!disabled) {
			if (view == null)
				return;
		}
		view.setCursor(unavailableCursor);
	}

	public Cursor getToolCursor() {
		return toolCursor;
	}

	public void setToolCursor(Cursor toolCursor) {
		this.toolCursor = toolCursor;
	}

	public void switchOff() {
	}
}
