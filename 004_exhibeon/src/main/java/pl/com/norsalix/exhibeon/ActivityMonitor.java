package pl.com.norsalix.exhibeon;

import java.util.Timer;
import java.util.TimerTask;

import pl.com.norsalix.exhibeon.tools.JP2;

/**
 * Licence state: active when the licence library reports its components; otherwise the viewer runs as a trial
 * counted from the first start kept by {@link TrialTimeStore}.
 */
public class ActivityMonitor {
	static final int TRIAL_DAYS = 30;
	private static volatile boolean active;
	private static Timer timer;

	public static synchronized void start() {
		check();
		if (timer == null) {
			timer = new Timer("licence", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					check();
				}
			}, 60000L, 60000L);
		}
	}

	static void check() {
		JP2 jp2 = JP2.getInstance();
		active = jp2 != null && jp2.getNumComps() > 0;
	}

	public static boolean isActive() {
		return active;
	}

	/** nothing when licensed, else the trial days left */
	public static String getStatusText() {
		if (active) return "";
		long left = TRIAL_DAYS - (System.currentTimeMillis() - TrialTimeStore.getTrialTime()) / 86400000L;
		return left > 0 ? "(trial, " + left + " days left)" : "(trial expired)";
	}
}
