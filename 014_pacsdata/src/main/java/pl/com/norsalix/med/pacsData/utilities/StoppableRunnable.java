package pl.com.norsalix.med.pacsData.utilities;

/**
 * A task that can be asked to stop; stopGracefully returns a message for the user or null.
 */
public interface StoppableRunnable extends Runnable {
	String stopGracefully();
}
