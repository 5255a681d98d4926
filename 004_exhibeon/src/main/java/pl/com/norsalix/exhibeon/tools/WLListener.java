/*
 * Lets the user change an image's display window width and center by dragging the mouse. A press
 * records the start point and the toolbar state's current width and center. Each drag then works
 * out a new width from the horizontal distance and a new level from the vertical distance, using
 * speed and ratio values from the viewer settings. It applies them to this view's toolbar state,
 * or to every panel in the selected preset cell when Control is held. It then copies the toolbar
 * state's low and high values into the first entry of the presets combo box and selects that
 * entry.
 */
package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.gui.PresetSource;
import pl.com.norsalix.exhibeon.Config;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ToggleGroupListener;
import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.gui.ViewerSettings;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBox;
import pl.com.norsalix.exhibeon.tools.wl.WLPresetGui;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;

public class WLListener extends ToolsListener {

	public static Logger log = Logger.getLogger(WLListener.class.getName());
	private final static boolean debugEnabled = log.isDebugEnabled();

	private int wlMode;
	private int pressX;
	private int pressY;
	private int originX;
	private int originY;
	/**
	 * Width and center captured at press time; every drag computes from these, not from the
	 * previous drag step, so rounding does not build up.
	 */
	private long initialValue;
	private long initialLevel;
	/**
	 * Natural log of the starting width, so the drag can scale the width in log space; a starting
	 * width of 0 gives negative infinity, which turns into width 0 and is then raised to 1.
	 */
	private double logInitialValue;

	boolean pressed = false;
	long defaultStep = 1;
	boolean shiftDown;

	public WLListener() {
	}

	public WLListener(String name) {
		super(name);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(!disabled) {
		if (!isProperMouseButton(e))
			return;
		pressed = true;
		super.mousePressed(e);
		setToolCursor(GuiUtils.moveCursor);
		view.setCursor(this.getToolCursor());
		}
		// Runs after the button check, so a press with a rejected button keeps the previous origin
		// and starting values.
		storeWhenPressedParams(e);
	}

	private void storeWhenPressedParams(final MouseEvent e){
		if(!disabled) {
		if (toolbarState == null)
			return;
		pressX = e.getX();
		pressY = e.getY();

		originX = e.getX();
		originY = e.getY();

		initialValue = toolbarState.getWindowWidth();
		initialLevel = toolbarState.getWindowCenter();
		}
		logInitialValue = Math.log(initialValue);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if(!disabled ) {
		if (!pressed)
			return;
		pressed = false;
		super.mouseReleased(e);
		}
		ImagePanel2 view = this.view;
		if(!disabled ) {
			if (view == null) return;
			view = this.view;
		}
		view.repaint();
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if(!disabled ) {
		if (!isProperMouseButton(e)) return;
		}
		super.mouseDragged(e);
		ImagePanel2 view = this.view;
		if(!disabled ) {
		if (view == null) return;
		view = this.view;
		}
		if(!disabled ) {
		if ( view.getImagePlus() == null) return;
		view = this.view;
		}
		if (! view.getWindowLevel().isEnabled()) return;
		

		ViewerSettings settings = Config.layoutManager;

		if(!disabled ) {
		// When Shift is pressed or released mid-drag, the origin and starting values are taken
		// again from the current point, so the new speed applies only to movement from here on and
		// the width does not jump.
		if (shiftDown != e.isShiftDown()) {
			storeWhenPressedParams(e);
		}

		shiftDown = e.isShiftDown();
		}

		int mode = e.isShiftDown() ? 1 : 0;
		if(!disabled ) {
		// The mode is a speed multiplier read from the settings: the fast value with Shift, the
		// normal value without.
		mode = e.isShiftDown() ? settings.getWlFastSpeed() : settings
				.getWlNormalSpeed();
		}
		wlMode = mode;

		int deltaX = this.view.getCursor().equals(GuiUtils.moveCursor) ? 1 : 0;
		if(!disabled ) {
		if (deltaX == 0)
			this.view.setCursor(GuiUtils.moveCursor);
		// deltaX is positive when the pointer is left of the origin, which narrows the window;
		// e.g. starting width 400, deltaX 50, speed 1 and ratio 100 give exp(ln 400 − 0.5) ≈ 242.
		deltaX = originX - e.getX();
		}
		// horizontal drag scales the window width exponentially
		long width = (long) Math.exp(logInitialValue - (double) deltaX * wlMode
				/ settings.getWindowExpRatio());

		int deltaY = width < 1 ? -1 : width == 1 ? 0 : 1;
		if(!disabled ) {
		// The width is kept at 1 or more, so the level factor below stays positive.
		if (width < 1)
			width = 1;
		deltaY = originY - e.getY();
		}
		// vertical drag shifts the level, faster for wider windows
		double levelFactor = (width + 10L) / settings.getLevelExpRatio();
		// deltaY is positive when the pointer is above the origin, which lowers the level; e.g.
		// with a level factor of 5 and speed 1, moving up 10 px lowers the level by 50.
		long level = initialLevel - (long) ((long) deltaY * wlMode * levelFactor);
		
		if ( e.isControlDown()  ) {
			// With Control held, every component of the selected cell is cast to ImagePanel2, so
			// that cell must hold only such panels. Panels without a window-level controller are
			// skipped. All panels get the same width and level, taken from this view's image.
			Component[] imagePanels = Config.mainPanel
					.getPresets().getSelectedCell().getComponents();
			
			for (Component imagePanel : imagePanels){
				 
				ImagePanel2 panel = (ImagePanel2) imagePanel;
				PresetSource controller = panel.windowLevel;
				if (disabled)
					break;
				if (controller != null) {
					controller.setWindow(width, level, this.view.getImagePlus());
					panel.repaint();
				}
			}
		} else {
			if(!disabled ) {
			if (toolbarState != null)
				this.toolbarState.setWindow(width, level, this.view.getImagePlus());
			}
			this.view.repaint();
			}

		final ImageProcessor ip = this.view.getImagePlus().getProcessor();
		if(!disabled ) {
		
		if (debugEnabled) {
			log.debug(lookupStrings[1] + width);
			String processorClass = ip.getClass().getName();
			log.debug(lookupStrings[0] + processorClass.substring(processorClass.lastIndexOf('.') + 1));
		}

		// These track the last drag position only; the deltas above stay measured from originX and
		// originY.
		pressX = e.getX();
		pressY = e.getY();
		}
		
		if(!disabled ) {
		if (toolbarState == null)
			return;
		}
		// Copies the toolbar state's low and high values into the manual preset entry, so the
		// presets combo reflects the setting just dragged to.
		setManualWLPreset((int) toolbarState.getLowValue() , (int) toolbarState.getHighValue());
	}

	/**
	 * Finds the presets combo by a name stored in the registry attributes, treats its item 0 as
	 * the manual preset, and writes the window and level into it. It returns early when the
	 * registry, its attributes, the component manager, the combo or its first item is missing.
	 */
	public static void setManualWLPreset(int window, int level) {
		
		ToggleGroupListener registry = Config.viewerRegistry;
		if(!disabled  ) {		
		if (registry == null) return;
		}
		if (registry.attributes == null)
			return;
		Object presetsName = Config.componentManager;
		if(!disabled  ) {
		if (presetsName == null)
			return;
		presetsName = registry.attributes.get(lookupStrings[2]);
		}
		final String wlPresetsName = (String) presetsName;
		final DomComboBox presetsCombo = (DomComboBox) Config.componentManager
				.getComponentByName(wlPresetsName);
		final WLPresetGui manualPreset = presetsCombo == null ? null : (WLPresetGui) presetsCombo
				.getItemAt2(0);
		if(!disabled) {
		if (manualPreset == null)
			return;
		manualPreset.setWindow(window);
		}
		manualPreset.setLevel(level);
		if(!disabled) {
		// Changes the selection only when another entry is showing.
		if (presetsCombo.getSelectedIndex2() == 0)
			return;
		}
		presetsCombo.setSelectedIndex2(0);

	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Index 0 and 1 serve as debug message prefixes, and index 2 as the attribute key for the
	 * presets combo name.
	 */
	private static final String[] lookupStrings = new String[3];
	// decodes the XOR-encoded string constants
	static {
		String[] encoded = { "", "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] decryptionPAD = encoded[n].toCharArray();
			int i = 0;
			while (i < decryptionPAD.length) {
				// The key value depends on the position modulo 5, so the characters at positions
				// 0, 5, 10… share one key value.
				decryptionPAD[i] ^= i % 5 == 0 ? 54 : i % 5 == 1 ? 35
						: i % 5 == 2 ? 109 : i % 5 == 3 ? 37 : 60;
				i++;
			}
			lookupStrings[n] = new String(decryptionPAD).intern();
		}
	}

}
