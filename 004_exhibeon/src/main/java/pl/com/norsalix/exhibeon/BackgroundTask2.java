/*
 * Abstract base for a runnable background job; subclasses implement run and the callbacks for
 * progress, status, messages and XML-setting events.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

public abstract class BackgroundTask2 implements Runnable {
	public static Logger logger = Logger.getLogger(BackgroundTask2.class
			.getName());
	/**
	 * Static, so one name is shared by every subclass instance, unlike the per-instance label.
	 */
	public static String name;
	public String label;

	public int state;
	public Thread worker;

	public abstract void setProgress(int progress);

	public abstract void setStatus(String status, boolean full);

	public abstract void setMessage(String msg);

	public abstract void handleEvent(XmlSetting xml);

	public abstract void onEvent(XmlSetting xml, Object object);

	public abstract void onEventDone(XmlSetting xml, Object result);

	public abstract String getTitle();

	@Override
	public abstract void run();
}
