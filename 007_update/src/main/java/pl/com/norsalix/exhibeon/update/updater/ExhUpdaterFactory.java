/*
 * Builds the update chain from JVM system properties. With jnlp.Klient.clean=true, which is
 * checked first, cached Java apps are uninstalled before the usual steps. With
 * jnlp.create.shortcut=false, only the version is stored. Otherwise old links are removed, the
 * shortcut is created and the version is stored.
 */
package pl.com.norsalix.exhibeon.update.updater;

public class ExhUpdaterFactory {

	
	public ExhUpdater getNeedUpdateUpdater() {
		String force_clean = System.getProperty("jnlp.Klient.clean");
		String createShortcut = System.getProperty("jnlp.create.shortcut");
		
		if (force_clean != null && force_clean.equalsIgnoreCase("true")) {
			return new ExhUninstallAllJavaAppsUpdater(new ExhRemoveOldLinks(new ExhCreateDesktopShortcut(new ExhStoreActualVersion(null))));
		}
		else if (createShortcut != null && createShortcut.equalsIgnoreCase("false")) {
			return new ExhStoreActualVersion(null);
		}
		else {
			return new ExhRemoveOldLinks(new ExhCreateDesktopShortcut(new ExhStoreActualVersion(null)));
		}
	}

	public ExhUpdater getActualUpdater() {
		return new ExhActualVersion();
	}
	

}
