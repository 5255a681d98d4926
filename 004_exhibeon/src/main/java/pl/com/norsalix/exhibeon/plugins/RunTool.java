/*
 * Abstract base for tool plugins that holds a tool name settable from outside. It lets subclasses
 * detach every ToolsListener from an image panel while keeping its other listeners.
 */
package pl.com.norsalix.exhibeon.plugins;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.ImagePanel2;
import pl.com.norsalix.exhibeon.tools.ToolsListener;

/**
 * RunTool abstract base for tool plugins, enables removing tool listeners from ImagePanel
 * @see ImagePanel2
 */
public abstract class RunTool implements Plugin {
	public static Logger logger = Logger.getLogger(RunTool.class.getName());
	protected String toolName = "";

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	/**
	 * Checks mouse and mouse-motion listeners separately, since one ToolsListener can be
	 * registered in both lists. Each loop walks the array returned by the getter, so removing
	 * listeners during the loop does not change the array being walked.
	 */
	protected void removeToolListeners(ImagePanel2 imagePanel) {
		MouseListener[] listeners = imagePanel.getMouseListeners();
		
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof ToolsListener) {
				imagePanel.removeMouseListener(listeners[i]);
			}
		}
		MouseMotionListener[] motion_listeners = imagePanel
		.getMouseMotionListeners();
		for (int i = 0; i < motion_listeners.length; i++) {
			if (motion_listeners[i] instanceof ToolsListener) {
				imagePanel.removeMouseMotionListener(motion_listeners[i]);
			}
		}
	}
}
