/*
 * Runs javaws -uninstall from the running JVM's bin folder and waits for it to finish. It returns
 * true whatever the process exit code is.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.IOException;

public class ExhUninstallAllJavaAppsUpdater extends ExhAbstractUpdater {

	public ExhUninstallAllJavaAppsUpdater(ExhUpdater next) {
		super(next);
	}

	public ExhUninstallAllJavaAppsUpdater() {
	}

	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {
     	
		String property = System.getProperty("java.home");
    	Process process = new ProcessBuilder(property + "\\bin\\javaws","-uninstall").start();
    	process.waitFor();
    	
		return true;
	}



}
