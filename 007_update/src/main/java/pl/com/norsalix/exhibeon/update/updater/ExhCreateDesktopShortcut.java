/*
 * Creates a desktop shortcut for the application as one chain step. It first copies the icon
 * resource, then looks for javaws.exe under the Java home and, if found, creates a desktop
 * shortcut that runs it with the JNLP URL as argument, the copied icon and the resource version in
 * its description. A failed icon copy sets error and stops the chain, while a missing javaws.exe
 * is only logged and still counts as success.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.update.updater.utils.Utils;

public class ExhCreateDesktopShortcut extends ExhAbstractUpdater {

	private static final Logger LOGGER = Logger.getLogger(ExhCreateDesktopShortcut.class.getName());
		
	//${java.home}\bin\javaws.exe
	private String javaHome;
	
	public ExhCreateDesktopShortcut() {
		super();
	}
	
	public ExhCreateDesktopShortcut(ExhUpdater next) {
		super(next);
	}

	/**
	 * This constructor leaves next null, so a step built this way ends the chain.
	 */
	public ExhCreateDesktopShortcut(String javaHome) {
		this.javaHome = javaHome;
	}

	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {

		try {
			// An IOException from the icon copy becomes an error message and a false result.
			copyResourceFile(pathICO, ICON_FILE_NAME);
		}
		catch (IOException e) {
			error = "Connection error, file trasfer error or bad URL!";
			return false;
		}

		File file = getJavawsLocation();
		
		if (file.exists()){
			
			String target = file.getAbsolutePath();
			LOGGER.info("Javaws path: " + target);
			String versionFromResourceFile = getVersionFromResourceFile();
			String comment = getShortcutVersionComment(versionFromResourceFile);
					
			Utils.createDesktopShortcut(EXHIBEON_NEW_SHORTCUT_NAME, target, exhJnlpUrl, pathICO + ICON_FILE_NAME, comment);
		}
		else {
			LOGGER.info("Not create shortcut because not found file " + file.getAbsolutePath());
		}

		return true;
	}

	private File getJavawsLocation() {
		
		// Without an explicit location, the Java home of the running JVM is used.
		if (javaHome == null || javaHome.isEmpty()) {
			javaHome = System.getProperty("java.home");
		}

		File file = new File(javaHome);
		
		String bin = "bin";
		// Appends bin unless the path already ends with it, so a Java home or its bin folder both
		// work; for example, C:\jre becomes C:\jre\bin\javaws.exe.
		if (!file.getPath().endsWith(bin)) {
			file = new File(file, bin); 	
		}
		
		return new File(file,  "javaws.exe");
	}
	

	/**
	 * Wersja wpisywana jest do komentarza skrótu.
	 */
	private String getShortcutVersionComment(String versionFromResourceFile) {
		// A null version gives an empty description instead of text containing null.
		if (versionFromResourceFile == null) {
			return "";
		}
		return VERSION_KEY + versionFromResourceFile + VERSION_KEY_CLOSE;
	}

}
