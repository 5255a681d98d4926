/*
 * Process-wide counter handing out ids 1, 2, 3 and so on. It is synchronized because ++ on a
 * volatile is not atomic.
 */
package pl.com.norsalix.exhibeon;

public final class IdGenerator {

	private static volatile long counter = 0L;

	public synchronized static long next() {
		return ++counter;
	}
}
