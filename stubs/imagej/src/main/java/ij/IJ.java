// Stands in for ImageJ's ij.IJ as patched for the viewer: the session's host applet, plugins folder, source of the
// current image and registered plugin classes.
package ij;

import java.applet.Applet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("removal")
public class IJ {
	/** Supplies the image the user works on. */
	public interface CurrentImagePlusFeeder {
		ImagePlus getCurrentImagePlus();
	}

	private static Applet applet;
	private static String pluginsPath;
	private static CurrentImagePlusFeeder feeder;
	/** Plugin classes kept loaded, with their static settings, for the session. */
	private static final Set<Class<?>> registered = ConcurrentHashMap.newKeySet();

	public static void setApplet(Applet a) {
		applet = a;
	}

	public static void setPluginsPath(String path) {
		pluginsPath = path;
	}

	public static void setCurrentImagePlusFeeder(CurrentImagePlusFeeder f) {
		feeder = f;
	}

	public static void register(Class<?> c) {
		registered.add(c);
	}
}
