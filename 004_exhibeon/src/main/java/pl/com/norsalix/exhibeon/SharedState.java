/*
 * Holds a single public static counter starting at zero, and reset has an empty body.
 */
package pl.com.norsalix.exhibeon;

public class SharedState {
	public static int count = 0;

	public static void reset(){
	};
}
