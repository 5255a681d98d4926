/*
 * Runs a viewer plugin on a worker thread, given a setting name. setStatus stores the name and
 * starts a thread whose run passes it to setMessage. setMessage looks up the XmlSetting in
 * Config.viewerRegistry.toggles, applies the flags stored by setProgress and calls handleEvent.
 * handleEvent instantiates the class named by the setting's code and, if it is a Plugin, calls
 * execute or undo on it according to the setting's mode. Log texts come from a table decoded at
 * class load.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.domComponents.DomPopupMenuRecursive;
import pl.com.norsalix.exhibeon.plugins.Plugin;

public class PluginLoader extends BackgroundTask2 {

	@Override
	public void setProgress(int state) {
		// Kept until setMessage passes it to setFlags.
		this.state = state;
	}

	@Override
	public void setStatus(String string, boolean b) {
		logger.info(PluginLoader.messages[7] + string);
		label = string;
		name = string;
		// With counter 0, a new thread is named after the setting; it gets priority 6 if the name
		// equals messages[6], else its inherited priority minus 2, floored at 1 (5 becomes 3, 2
		// becomes 1). Otherwise the existing worker's priority is lowered the same way.
		if (XmlSetting.counter == 0) {
			worker = new Thread(null, this, string);
			if (string.equals(PluginLoader.messages[6])) {
				worker.setPriority(6);
				if (XmlSetting.counter != 0) worker.setPriority(Math.max(worker.getPriority() - 2, 1));
			} else worker.setPriority(Math.max(worker.getPriority() - 2, 1));
		} else worker.setPriority(Math.max(worker.getPriority() - 2, 1));
		worker.start();
		if (XmlSetting.counter == 0) {
			// When b is true the caller blocks until the plugin has been handled.
			if (b) {
				try {
					worker.join();
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {
		if (XmlSetting.counter == 0) {
			// A null label ends the run with nothing logged.
			if (label == null) return;
		}
		setMessage(label);
	}

	@Override
	public void setMessage(String string) {
		XmlSetting viewerSetting = Config.viewerRegistry.toggles.get(string);
		Logger log = logger;
		String message = PluginLoader.messages[4] + string + PluginLoader.messages[3] + viewerSetting;
		// After a successful lookup the method returns following the debug log; the error is
		// logged only when no setting exists, or when counter is nonzero.
		if (XmlSetting.counter == 0) {
			log.debug(message);
			if (XmlSetting.counter == 0) {
				if (viewerSetting != null) {
					viewerSetting.setFlags(state);
					handleEvent(viewerSetting);
					Config.mainPanel.getPresets().repaint();
					if (XmlSetting.counter == 0) return;
				}
			}
			log = logger;
			message = PluginLoader.messages[5] + string;
		}
		log.error(message);
	}

	@Override
	public void handleEvent(XmlSetting viewerSetting) {
		int counter = XmlSetting.counter;
		Object object = null;
		try {
			// Reflective no-arg construction; a non-Plugin object is silently ignored, and each
			// reflection failure is only logged as a warning.
			object = Class.forName(viewerSetting.code).newInstance();
			if (object instanceof Plugin) {
				if (counter == 0) {
					// wait until the main panel has been created
					if (Config.mainPanel == null) {
						// counter is a local copy, so in this branch the loop ends only once
						// mainPanel is set, polling every 50 ms.
						while (Config.mainPanel == null) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException interruptedException) {
								interruptedException.printStackTrace();
								if (counter != 0) {
									break;
								}
								continue;
							}
							if (counter != 0) {
								break;
							}
						}
					}
					// The presets popup menu is hidden before the plugin runs.
					if (Config.mainPanel != null && Config.mainPanel.getPresets() != null) {
						DomPopupMenuRecursive popupMenu = Config.mainPanel.getPresets().getPopupMenu();
						if (popupMenu != null) {
							popupMenu = Config.mainPanel.getPresets().getPopupMenu();
							popupMenu.setVisible(false);
						}
					}
				} else {
					Config.mainPanel.getPresets().getPopupMenu().setVisible(false);
				}
				if (counter == 0) {
					// mode 3 toggles the plugin on and off
					if (viewerSetting.mode == 3) {
						viewerSetting.setEnabled(!viewerSetting.isEnabled());
						if (viewerSetting.isEnabled()) {
							Config.viewerRegistry.select(viewerSetting.label);
							onEventDone(viewerSetting, object);
							return;
						}
						onEvent(viewerSetting, object);
						return;
					}
					// Mode 2 is forced on, other modes keep their state; the plugin is executed
					// and then its label is selected.
					if (viewerSetting.mode == 2) viewerSetting.setEnabled(true);
				} else if (viewerSetting.mode == 3) {
					viewerSetting.setEnabled(true);
				}
				onEventDone(viewerSetting, object);
				Config.viewerRegistry.select(viewerSetting.label);
			}
		} catch (ClassNotFoundException classNotFoundException) {
			logger.warn(PluginLoader.messages[1] + viewerSetting);
		} catch (InstantiationException instantiationException) {
			logger.warn(PluginLoader.messages[2]);
		} catch (IllegalAccessException illegalAccessException) {
			logger.warn(PluginLoader.messages[0]);
		}
	}

	@Override
	public void onEvent(XmlSetting viewerSetting, Object object) {
		((Plugin) object).undo(viewerSetting);
	}

	@Override
	public void onEventDone(XmlSetting viewerSetting, Object object) {
		((Plugin) object).execute(viewerSetting);
	}

	@Override
	public String getTitle() {
		return name;
	}

	/**
	 * Decoded once at class load and indexed directly by the log calls.
	 */
	private static final String[] messages;
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			messages[i] = decode(encoded[i]);
		}
	}

	/**
	 * Same XOR scheme as above, with its own five-key cycle chosen by position mod 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
