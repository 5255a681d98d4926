package pl.com.norsalix.exhibeon;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

import pl.com.norsalix.exhibeon.user.User;

/**
 * The user's session: who works (for the title and the PACS credentials) and when the mouse was last used.
 */
public class AppEventListener implements AWTEventListener {
	static final long IDLE_MILLIS = 10 * 60 * 1000L;
	private volatile long lastEvent = System.currentTimeMillis();
	private User user;

	@Override
	public void eventDispatched(AWTEvent event) {
		lastEvent = System.currentTimeMillis();
	}

	/** the mouse was used within the idle time */
	public boolean isActive() {
		return System.currentTimeMillis() - lastEvent < IDLE_MILLIS;
	}

	public synchronized User getUser() {
		if (user == null) {
			user = new User(System.getProperty("user.name"), null);
			user.setPasswordCh(new char[0]);
		}
		return user;
	}

	public String getTitleText() {
		return " - " + getUser().getLogin();
	}

	/** where the user's own configuration is kept (null: none) */
	public String getConfigLocation() {
		return getUser().getConfig();
	}
}
