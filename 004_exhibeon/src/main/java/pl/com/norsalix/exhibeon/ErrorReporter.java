package pl.com.norsalix.exhibeon;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Timer;

import javax.naming.InsufficientResourcesException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * Memory watchdog of the data tree: every period it frees the older half of the decoded frames when the heap is
 * fuller than the limit (percent); out-of-memory errors are reported and free all of them. It also counts the image
 * sets shown in the panels. The element of the user
 * configuration may set the attributes period (ms) and limit.
 */
public class ErrorReporter {
	public static Logger logger = Logger.getLogger(ErrorReporter.class.getName());
	private static ErrorReporter instance;
	private final RootDicomData root;
	private long period = 10000;
	private int limit = 75;
	private Timer timer;
	private final Set<ContentItem> shown = Collections.newSetFromMap(new IdentityHashMap<ContentItem, Boolean>());

	public ErrorReporter(RootDicomData root, Element config) {
		this.root = root;
		if (config != null) {
			if (config.hasAttribute("period")) period = Long.parseLong(config.getAttribute("period"));
			if (config.hasAttribute("limit")) limit = Integer.parseInt(config.getAttribute("limit"));
		}
		instance = this;
	}

	public void initialize() {
		timer = new Timer("memory", true);
		timer.schedule(new GcTask(this), period, period);
	}

	static int usedPercent() {
		Runtime r = Runtime.getRuntime();
		return (int) ((r.totalMemory() - r.freeMemory()) * 100 / r.maxMemory());
	}

	public void releaseMemory() {
		if (usedPercent() > limit) root.freeMemory(false);
	}

	/** a content item shown in a panel: it counts for the memory status until released */
	public synchronized void register(ContentItem item) {
		if (item != null) shown.add(item);
	}

	public synchronized void release(ContentItem item) {
		shown.remove(item);
	}

	/** frees what it can; fails when the heap stays above the limit */
	public void refresh() throws InsufficientResourcesException {
		if (usedPercent() <= limit) return;
		root.freeMemory(false);
		System.gc();
		if (usedPercent() > limit) throw new InsufficientResourcesException(getMemoryStatus(this));
	}

	public void reset() {
		root.freeMemory(true);
	}

	public void shutDown() {
		if (timer != null) timer.cancel();
	}

	public void cleanUp() {
		root.clearChilds();
		System.gc();
	}

	public static void report(String message) {
		reportOutOfMemory(message);
	}

	public static void report(StoppableRunnable task) {
		reportOutOfMemory(String.valueOf(task));
	}

	public static void reportOutOfMemory(String message) {
		AppUtilities.errorLogger.error(message);
		if (instance != null) instance.reset();
		System.gc();
		logger.warn(getMemoryStatus(instance));
	}

	public static String getMemoryStatus(ErrorReporter r) {
		Runtime rt = Runtime.getRuntime();
		return "heap " + usedPercent() + "% used of " + rt.maxMemory() / 1048576 + " MB"
				+ (r == null ? "" : ", " + r.shown.size() + " image sets shown, frames freed above " + r.limit + "%");
	}
}
