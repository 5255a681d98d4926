package pl.com.norsalix.exhibeon.examples;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.jar.JarInputStream;

import pl.com.norsalix.exhibeon.ExhibStandalone;
import pl.com.norsalix.med.distribution.preloader.ExhibeonPreloader;

/**
 * Main class of exhibeon.jnlp. icedtea-web 1.8 does not call a progress-class, so this does the host's part
 * for it: it validates the JNLP's jars from the code base, reports each to ExhibeonPreloader, then starts the
 * viewer.
 */
public class WebStartHost {
	public static void main(String[] args) throws Exception {
		ExhibeonPreloader preloader = new ExhibeonPreloader();
		// the loader also lists the jars nested in a jar (x.jar!y.jar): the JNLP's own are the others
		URL[] jars = Arrays.stream(((URLClassLoader) WebStartHost.class.getClassLoader()).getURLs())
				.filter(u -> !u.getPath().contains("!")).toArray(URL[]::new);
		for (int i = 0; i < jars.length; i++) {
			// reading every entry checks it against the jar's signature
			try (JarInputStream in = new JarInputStream(jars[i].openStream(), true)) {
				while (in.getNextJarEntry() != null) {
					in.transferTo(OutputStream.nullOutputStream());
				}
			}
			preloader.validating(jars[i], null, i + 1, jars.length, 98 * (i + 1) / jars.length);
		}
		preloader.progress(null, null, 1, 1, 100);
		ExhibStandalone.main(args);
	}
}
