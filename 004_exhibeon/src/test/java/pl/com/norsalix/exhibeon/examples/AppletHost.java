/*
 * Runs ExhibeonApplet outside a browser, acting as its stub and calling the lifecycle in order:
 * add to a visible frame, init, validate, start, wait, stop, destroy, dispose, exit.
 */
package pl.com.norsalix.exhibeon.examples;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.net.URL;

import javax.swing.JFrame;

import pl.com.norsalix.exhibeon.ExhibeonApplet;

/** Plays the applet host: shows ExhibeonApplet in a frame, calls init, then destroy. */
@SuppressWarnings("deprecation")
public class AppletHost implements AppletStub {
	public static void main(String[] args) throws Exception {
		final ExhibeonApplet applet = new ExhibeonApplet();
		applet.setStub(new AppletHost());
		final JFrame frame = new JFrame("applet host");
		// The frame is built and shown on the event thread before init is called from the main
		// thread.
		EventQueue.invokeAndWait(() -> {
			frame.add(applet);
			frame.setSize(1024, 768);
			frame.setVisible(true);
		});
		applet.init();
		EventQueue.invokeAndWait(frame::validate);
		applet.start();
		// The optional first argument is how many milliseconds to run; without it the wait is
		// 3000.
		Thread.sleep(args.length > 0 ? Long.parseLong(args[0]) : 3000);
		applet.stop();
		applet.destroy();
		EventQueue.invokeAndWait(frame::dispose);
		System.out.println("applet stopped");
		// Ends the process even if AWT threads are still alive.
		System.exit(0);
	}

	public boolean isActive() { return true; }
	/**
	 * The stub hands no document or code base, parameters or context; the applet receives null for
	 * each.
	 */
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }
}
