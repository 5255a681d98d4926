/*
 * A no-argument, no-result hook that callers implement so it can be invoked later.
 */
package pl.com.norsalix.exhibeon;

public interface Callback {
	public void invoke();

}
