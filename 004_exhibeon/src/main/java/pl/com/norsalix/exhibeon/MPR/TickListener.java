/*
 * Callback that PlaybackTimer calls when a started countdown reaches its limit.
 */
package pl.com.norsalix.exhibeon.MPR;

public interface TickListener {
	void onTick();
}
